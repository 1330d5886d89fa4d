// Stand-in for the Facebook SDK's configuration: the Facebook application id the app sets at start-up.
package app.facebook;

public class FacebookConfig {
    /** The Facebook application id; app events fall back to it when activated without one. */
    public static String applicationId;

    private FacebookConfig() {
    }
}

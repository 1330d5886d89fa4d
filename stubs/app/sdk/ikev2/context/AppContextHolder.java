// Stand-in for the strongSwan IKEv2 engine's application context holder (the real engine needs a device tunnel and native code this host lacks).
package app.sdk.ikev2.context;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;
}

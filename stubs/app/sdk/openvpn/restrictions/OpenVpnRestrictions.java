// Stand-in for the OpenVPN engine's managed-configuration support (the real engine needs a device tunnel and native code this host lacks): reads the app restrictions.
package app.sdk.openvpn.restrictions;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;

public class OpenVpnRestrictions {

    public static OpenVpnRestrictions instance;
    public static boolean registered;

    public OpenVpnRestrictionsReceiver receiver;
    public Bundle restrictions = new Bundle();

    public void applyRestrictions(Context context) {
        RestrictionsManager manager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        if (manager != null) {
            Bundle bundle = manager.getApplicationRestrictions();
            restrictions = bundle != null ? bundle : new Bundle();
        }
    }
}

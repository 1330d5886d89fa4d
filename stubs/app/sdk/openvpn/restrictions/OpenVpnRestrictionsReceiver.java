// Stand-in for the OpenVPN engine's restrictions receiver (the real engine needs a device tunnel and native code this host lacks): re-reads the restrictions on change.
package app.sdk.openvpn.restrictions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenVpnRestrictionsReceiver extends BroadcastReceiver {

    private final OpenVpnRestrictions restrictions;

    public OpenVpnRestrictionsReceiver(OpenVpnRestrictions restrictions) {
        this.restrictions = restrictions;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        restrictions.applyRestrictions(context);
    }
}

// Stand-in for the OpenVPN engine's OpenVPNStatusService (the real engine needs a device tunnel and native code this host lacks): a bindable service; the engine's state itself is in VpnStatus.
package com.module.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class OpenVPNStatusService extends Service {

    /**
     * A plain Binder offering no status interface, unlike the engine's.
     */
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

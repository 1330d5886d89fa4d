// Stand-in for the OpenVPN engine's status-service binding (the real engine needs a device tunnel and native code this host lacks): holds the bound status service.
package app.sdk.openvpn.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.File;

public class OpenVpnServiceBinder {

    public File cacheDir;
    public Context context;
    public IBinder statusService;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            statusService = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            statusService = null;
        }
    };
}

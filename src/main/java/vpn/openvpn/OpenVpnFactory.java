/*
 * Factory the SDK uses for the OpenVPN type. init must run before controllers are used. It loads
 * PRNGFixes and binds OpenVPNStatusService with a new service binder that holds the cache
 * directory and application context. It also registers a receiver for application-restriction
 * changes and applies the current restrictions once. Each createVpn call returns a new controller.
 */
package vpn.openvpn;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.module.openvpn.core.OpenVPNStatusService;
import com.module.openvpn.core.PRNGFixes;
import com.module.vpncore.VpnType;
import com.module.vpncore.base.VPN;

import app.sdk.core.factory.spi.VpnFactory;
import app.sdk.openvpn.restrictions.OpenVpnRestrictions;
import app.sdk.openvpn.restrictions.OpenVpnRestrictionsReceiver;
import app.sdk.openvpn.service.OpenVpnServiceBinder;

public class OpenVpnFactory implements VpnFactory {

    @Override
    public String getVpnType() {
        return VpnType.OpenVPN.getName();
    }

    @Override
    public VPN createVpn() {
        return new OpenVpnController();
    }

    @Override
    public void init(Context context) {
        registerGlobals(context);
        registerRestrictions(context);
    }

    private void registerRestrictions(Context context) {
        if (OpenVpnRestrictions.instance == null) {
            // The restrictions object is created on first init and reused by later calls.
            OpenVpnRestrictions.instance = new OpenVpnRestrictions();
        }
        OpenVpnRestrictions restrictions = OpenVpnRestrictions.instance;
        // the receiver is registered only once
        if (!OpenVpnRestrictions.registered) {
            OpenVpnRestrictions.registered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
            context.registerReceiver(restrictions.receiver = new OpenVpnRestrictionsReceiver(restrictions), filter);
            // Current restrictions are applied now, because the receiver only reacts to later
            // change broadcasts.
            restrictions.applyRestrictions(context);
        }
    }

    private void registerGlobals(Context context) {
        // reading the field loads the PRNGFixes class
        byte[] seedBytes = PRNGFixes.seedBytes;

        OpenVpnServiceBinder serviceBinder = new OpenVpnServiceBinder();

        Context appContext = context.getApplicationContext();

        Intent serviceIntent = new Intent(appContext, OpenVPNStatusService.class);
        serviceIntent.setAction("com.module.openvpn.START_SERVICE");

        serviceBinder.cacheDir = appContext.getCacheDir();

        // Binding through the application context ties the connection to the application rather
        // than to the context the caller passed in.
        appContext.bindService(serviceIntent, serviceBinder.connection, Context.BIND_AUTO_CREATE);

        serviceBinder.context = appContext;
    }
}

/*
 * Factory the SDK uses for the IKEv2 VPN type. Loading the class registers the local certificate
 * key store provider and loads the native bridge library. init stores the application context in a
 * global holder, and each createVpn call returns a new controller.
 */
package vpn.ikev2;

import android.content.Context;

import com.module.ikev2.security.LocalCertificateKeyStoreProvider;
import com.module.vpncore.VpnType;
import com.module.vpncore.base.VPN;

import app.sdk.core.factory.spi.VpnFactory;
import app.sdk.ikev2.context.AppContextHolder;

import java.security.Security;

public class Ikev2VpnFactory implements VpnFactory {

    static {
        Security.addProvider(new LocalCertificateKeyStoreProvider());
        System.loadLibrary("androidbridge");
    }

    @Override
    public String getVpnType() {
        return VpnType.IKEV2.getName();
    }

    @Override
    public void init(Context context) {
        registerGlobals(context);
    }

    @Override
    public VPN createVpn() {
        return new Ikev2VpnController();
    }

    private void registerGlobals(Context context) {
        AppContextHolder.appContext = context.getApplicationContext();
    }
}

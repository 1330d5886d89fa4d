/*
 * VpnCore.init loads each engine's factory and initialises it once, then keys it by getVpnType so
 * that createVpn can find it.
 */
package app.sdk.core.factory.spi;

import android.content.Context;

import com.module.vpncore.base.VPN;

/**
 * Makes the controllers of one VPN engine. Implementations are listed in
 * META-INF/services/app.sdk.core.factory.spi.VpnFactory, where VpnCore finds them.
 */
public interface VpnFactory {

    /** The engine's name, as VpnType.getName() gives it. */
    String getVpnType();

    void init(Context context);

    VPN createVpn();
}

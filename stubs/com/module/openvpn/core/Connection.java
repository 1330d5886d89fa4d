// Stand-in for the OpenVPN engine's Connection (the real engine needs a device tunnel and native code this host lacks): one remote to try.
package com.module.openvpn.core;

public class Connection {
    public String mServerName;
    /**
     * Null until a port is given, unlike the engine's default of 1194.
     */
    public String mServerPort;
    public boolean mUseUdp = true;
    public int mConnectTimeout;
}

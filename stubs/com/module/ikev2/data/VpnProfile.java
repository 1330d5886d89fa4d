// Stand-in for the strongSwan IKEv2 engine's VpnProfile (the real engine needs a device tunnel and native code this host lacks): gateway, port and credentials.
package com.module.ikev2.data;

public class VpnProfile {
    public long id;
    public int flags;
    public VpnType vpnType;
    public String name;
    public String gateway;
    public Integer port;
    public String username;
    public String password;
    public String pkcs12Password;
}

// Stand-in for the strongSwan IKEv2 engine's VpnType (the real engine needs a device tunnel and native code this host lacks).
package com.module.ikev2.data;

public enum VpnType {
    IKEV2_EAP
}

/*
 * Lists the engine types; getName returns the declared constant name unchanged, so OpenVPN keeps
 * its mixed case.
 */
package com.module.vpncore;

/**
 * The engines the core can run; a VpnFactory answers for each by its name.
 */
public enum VpnType {
    OpenVPN,
    IKEV2;

    public String getName() {
        return name();
    }
}

// Stand-in for the OpenVPN engine's PRNGFixes (the real engine needs a device tunnel and native code this host lacks): seeds the random source once on class load.
package com.module.openvpn.core;

import java.security.SecureRandom;

public final class PRNGFixes {

    public static final byte[] seedBytes = new byte[32];

    static {
        new SecureRandom().nextBytes(seedBytes);
    }

    private PRNGFixes() {
    }
}

// Stand-in for the strongSwan IKEv2 engine's LocalCertificateKeyStoreProvider (the real engine needs a device tunnel and native code this host lacks): registers the "LocalCertificateStore" KeyStore.
package com.module.ikev2.security;

import java.security.Provider;

public class LocalCertificateKeyStoreProvider extends Provider {

    public LocalCertificateKeyStoreProvider() {
        super("LocalCertificateKeyStoreProvider", "1.0", "KeyStore for local certificates");
        put("KeyStore.LocalCertificateStore", LocalCertificateKeyStoreSpi.class.getName());
    }
}

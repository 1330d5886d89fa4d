// Stand-in for the strongSwan IKEv2 engine's TrustedCertificateManager (the real engine needs a device tunnel and native code this host lacks): the CA certificates of the local certificate store.
package com.module.ikev2.logic;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class TrustedCertificateManager {

    private Map<String, X509Certificate> certificates = Collections.emptyMap();

    public static class InstanceHolder {
        public static final TrustedCertificateManager instance = new TrustedCertificateManager();
    }

    /**
     * Reloads the certificates from the local certificate store.
     */
    public synchronized TrustedCertificateManager reload() {
        Map<String, X509Certificate> loaded = new HashMap<>();
        try {
            // Only the local store is read in this stub, while the engine's manager also loads the
            // system CA store.
            KeyStore store = KeyStore.getInstance("LocalCertificateStore");
            store.load(null, null);
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate certificate = store.getCertificate(alias);
                if (certificate instanceof X509Certificate) {
                    loaded.put(alias, (X509Certificate) certificate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        certificates = loaded;
        return this;
    }
}

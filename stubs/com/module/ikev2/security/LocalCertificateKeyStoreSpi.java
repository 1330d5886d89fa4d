// Stand-in for the strongSwan IKEv2 engine's local certificate KeyStore (the real engine needs a device tunnel and native code this host lacks): certificates kept in memory under "local:" plus their SHA-1 hash.
package com.module.ikev2.security;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalCertificateKeyStoreSpi extends KeyStoreSpi {

    private static final Map<String, Certificate> store = new ConcurrentHashMap<>();
    private static final Date created = new Date();

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        return store.get(alias);
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        return store.containsKey(alias) ? created : null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new UnsupportedOperationException();
    }

    /**
     * The alias given is ignored: each certificate is stored under its own hash.
     */
    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        if (cert == null) {
            throw new KeyStoreException("No certificate");
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
            StringBuilder key = new StringBuilder("local:");
            for (byte b : hash) {
                key.append(String.format("%02x", b));
            }
            store.put(key.toString(), cert);
        } catch (Exception e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public void engineDeleteEntry(String alias) {
        store.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(store.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return store.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return store.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return store.containsKey(alias);
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (Map.Entry<String, Certificate> entry : store.entrySet()) {
            if (entry.getValue().equals(cert)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException();
    }

    /**
     * Loading does nothing here, and entries live only in the static in-memory map until the
     * process ends, unlike the engine's store, which keeps its certificates as files of the app.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }
}

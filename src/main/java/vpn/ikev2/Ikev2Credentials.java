/*
 * Holds static credentials that the IKEv2 controller reads on each connect. It also installs an
 * X.509 certificate given as text into the LocalCertificateStore key store, then reloads the
 * trusted-certificate manager.
 */
package vpn.ikev2;

import com.module.ikev2.logic.TrustedCertificateManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class Ikev2Credentials {

    public static String username;
    public static String password;
    public static String remoteId;

    public static void installCertificate(String certificateData) {
        X509Certificate cert = null;
        // The text is encoded with the platform default charset. If parsing fails, the trace is
        // printed and cert stays null, and the store block below runs either way.
        try (ByteArrayInputStream is = new ByteArrayInputStream(certificateData.getBytes())) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) cf.generateCertificate(is);
        } catch (CertificateException | IOException e) {
            e.printStackTrace();
        }

        try {
            KeyStore keyStore = KeyStore.getInstance("LocalCertificateStore");
            // A KeyStore must be loaded before entries are set. A null stream and password ask the
            // provider to initialize without reading any data.
            keyStore.load(null, null);
            keyStore.setCertificateEntry(null, cert);
            TrustedCertificateManager.InstanceHolder.instance.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.talvetra.mmhttp.https;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds TLS settings that trust given certificates, optionally with a client key.
 */
public class HttpsUtil {

    /**
     * The socket factory and the trust manager it checks servers with.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Trusts the X.509 certificates in certificates (the system's when there are none) and, when
     * bksFile is given, presents its key (a keystore of the default type opened with password).
     */
    public static SSLParams getSslSocketFactory(X509TrustManager trustManager, InputStream bksFile, InputStream[] certificates,
                                                String password, String keystoreType) {
        try {
            SSLParams params = new SSLParams();
            params.trustManager = trustManager != null ? trustManager : createTrustManager(certificates);
            KeyManager[] keyManagers = null;
            if (bksFile != null && password != null) {
                KeyStore clientKeyStore = KeyStore.getInstance(keystoreType != null ? keystoreType : KeyStore.getDefaultType());
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeyStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{params.trustManager}, null);
            params.sSLSocketFactory = sslContext.getSocketFactory();
            return params;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509TrustManager createTrustManager(InputStream[] certificates) throws Exception {
        KeyStore keyStore = null;
        if (certificates != null && certificates.length > 0) {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            int index = 0;
            try {
                for (InputStream in : certificates) {
                    Certificate certificate = factory.generateCertificate(in);
                    keyStore.setCertificateEntry(Integer.toString(index++), certificate);
                    in.close();
                }
            } finally {
                for (InputStream in : certificates) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        for (TrustManager manager : tmf.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }
}

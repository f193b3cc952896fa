/*
 * Keeps process-wide TLS settings in static fields: a trust manager, and a socket factory built
 * from it by CertificatesParser when the class loads. setCertificates can replace both with ones
 * built from given certificate streams. A certificate-check flag sits beside them and defaults to
 * true.
 */
package com.talvetra.live.core.api;

import com.talvetra.live.core.api.http.CertificatesParser;

import java.io.InputStream;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class ApiSettings {

    private static boolean certificateCheck = true;

    private static X509TrustManager trustManager = CertificatesParser.createTrustManager();

    private static SSLSocketFactory sslSocketFactory = CertificatesParser.createSslSocketFactory(trustManager);

    /**
     * The factory is rebuilt from the new trust manager so the two stay paired. HttpClientManager
     * reads them only when it builds its client, so a change made after that does not reach the
     * client.
     */
    public static void setCertificates(InputStream... certificates) {
        trustManager = CertificatesParser.createTrustManager(certificates);
        sslSocketFactory = CertificatesParser.createSslSocketFactory(trustManager);
    }

    public static X509TrustManager getTrustManager() {
        return trustManager;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public static void setCertificateCheck(boolean certificateCheck) {
        ApiSettings.certificateCheck = certificateCheck;
    }

    public static boolean isCertificateCheck() {
        return certificateCheck;
    }
}

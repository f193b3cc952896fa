package com.talvetra.live.core.api;

import com.talvetra.live.core.api.http.CertificatesParser;

import java.io.InputStream;

import javax.net.ssl.SSLSocketFactory;

public class ApiSettings {

    /**
     * Defaults to true.
     */
    private static boolean certificateCheck = true;

    private static SSLSocketFactory sslSocketFactory;

    /**
     * HttpClientManager reads the factory only when it first builds its single client, so this
     * must run before the first getInstance() call.
     */
    public static void setCertificates(InputStream... certificates) {
        sslSocketFactory = CertificatesParser.createSslSocketFactory(certificates);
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

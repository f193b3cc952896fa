package com.talvetra.momodns.utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The DNS service's own http calls, when the app gives it no IHttpRequester.
 */
public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Posts params to url (a GET without params) with hostHeader as the Host header (url may name an ip), and answers the
     * body; null for a status other than 2xx.
     */
    public static String request(String hostHeader, String url, Map<String, String> params) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (hostHeader != null) {
            builder.header("Host", hostHeader);
        }
        if (params != null) {
            builder.post(body.build());
        }
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        }
    }

    /**
     * A socket factory that trusts the X.509 certificates in cer and localCerts; the system's
     * trust when none are given. The host and suffix name whom the certificates are for, and the
     * password opens a keystore, which plain certificates don't need.
     */
    public static SSLSocketFactory createSSLSocketFactory(InputStream cer, String password, String host, String suffix,
                                                          InputStream[] localCerts) {
        try {
            KeyStore keyStore = null;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            int index = 0;
            if (cer != null || (localCerts != null && localCerts.length > 0)) {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                if (cer != null) {
                    keyStore.setCertificateEntry(host + index++, factory.generateCertificate(cer));
                }
                if (localCerts != null) {
                    for (InputStream in : localCerts) {
                        keyStore.setCertificateEntry(host + index++, factory.generateCertificate(in));
                    }
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            DnsLogger.logException(e);
            return null;
        }
    }
}

// Stand-in for okhttputils (com.zhy.http.okhttp, not served by any registry), in the shortened
// member names that its callers use. It hands every request on to okhttp3: d() starts a GET,
// g() a form POST; results come back to the callbacks on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    public static final long DEFAULT_MILLISECONDS = 10_000L;

    private static volatile OkHttpUtils instance;

    private volatile OkHttpClient client;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpUtils a() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .build());
                }
            }
        }
        return instance;
    }

    /** Adds the interceptors to the client that every later request goes through. */
    public static void a(List<Interceptor> interceptors) {
        OkHttpUtils utils = a();
        OkHttpClient.Builder builder = utils.client.newBuilder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        utils.client = builder.build();
    }

    public static GetBuilder d() {
        return new GetBuilder();
    }

    public static PostFormBuilder g() {
        return new PostFormBuilder();
    }

    /** HTTPS trusts only the X.509 certificates read from the streams; each stream is closed. */
    public void a(InputStream... certificates) throws GeneralSecurityException, IOException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            try {
                keyStore.setCertificateEntry(Integer.toString(index++), factory.generateCertificate(certificate));
            } finally {
                certificate.close();
            }
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        client = client.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void post(Runnable runnable) {
        delivery.post(runnable);
    }
}

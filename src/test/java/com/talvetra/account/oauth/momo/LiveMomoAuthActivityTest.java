package com.talvetra.account.oauth.momo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * G1: the OAuth web screen checks the app, loads the sign-in page and trades the code of the
 * redirect for a token. The sign-in service is played on 127.0.0.1: the JVM's proxy setting
 * sends the https calls through a local tunnel that answers with a test certificate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveMomoAuthActivityTest {

    private static final String REDIRECT = "https://app.example/oauth/back";

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private ServerSocket server;
    private ProxySelector oldProxy;
    private SSLSocketFactory oldFactory;

    @Before
    public void setUp() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("local-tls.p12")) {
            keys.load(in, "testpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "testpass".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        final SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);

        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getLocalPort()));
        oldProxy = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket tunnel = server.accept()) {
                        readHead(tunnel.getInputStream());
                        tunnel.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("utf-8"));
                        SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(tunnel, "127.0.0.1", tunnel.getPort(), false);
                        tls.setUseClientMode(false);
                        String head = readHead(tls.getInputStream());
                        String path = head.split(" ")[1];
                        int length = 0;
                        for (String line : head.split("\r\n")) {
                            if (line.toLowerCase().startsWith("content-length:")) {
                                length = Integer.parseInt(line.substring(15).trim());
                            }
                        }
                        byte[] body = new byte[length];
                        int read = 0;
                        while (read < length) {
                            read += tls.getInputStream().read(body, read, length - read);
                        }
                        requests.put(path, new String(body, "utf-8"));
                        byte[] answer = answers.get(path).getBytes("utf-8");
                        OutputStream out = tls.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + answer.length
                                + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
                        out.write(answer);
                        out.flush();
                        tls.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() throws Exception {
        ProxySelector.setDefault(oldProxy);
        HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
        server.close();
    }

    @Test
    public void theRedirectCodeIsTradedForATokenThatIsReturned() throws Exception {
        answers.put("/oauth/check_app", "{\"ec\":0,\"em\":\"\",\"data\":{}}");
        answers.put("/oauth/access_token", "{\"ec\":0,\"data\":{\"access_token\":\"tok-1\",\"expires_in\":7200,"
                + "\"scope\":\"user_info\",\"advanced_scope\":\"live\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = start().get();

        WebView webView = activity.findViewById(activity.getResources().getIdentifier("webview", "id", activity.getPackageName()));
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://oauth.provider.example/authorize?response_type=code&client_id=app-key&redirect_uri="
                + "https%3A%2F%2Fapp.example%2Foauth%2Fback&scope=user_info&advanced_scope=live&state="));
        waitFor(activity, "/oauth/check_app");
        assertTrue(requests.get("/oauth/check_app").contains("name=\"package_name\"\r\n\r\ncom.example.host\r\n"));
        assertTrue(!activity.isFinishing());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, REDIRECT + "?code=code-9&state=x"));
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(requests.get("/oauth/access_token").contains("name=\"code\"\r\n\r\ncode-9\r\n"));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(0, result.getIntExtra("result_code", -9));
        assertEquals("tok-1", result.getStringExtra("access_token"));
        assertEquals(7200L, result.getLongExtra("expires_in", 0));
        assertEquals("live", result.getStringExtra("advanced_scope"));
    }

    @Test
    public void anAppTheServiceRefusesEndsTheScreenWithAFailure() throws Exception {
        answers.put("/oauth/check_app", "{\"ec\":40001,\"em\":\"unknown app\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = start().get();

        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(-1, shadowOf(activity).getResultIntent().getIntExtra("result_code", -9));
    }

    @Test
    public void refusingThePhonePermissionCancelsWithoutLoadingThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LiveMomoAuthActivity activity = start().get();
        assertTrue(!activity.isFinishing());

        activity.onRequestPermissionsResult(998, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(-2, shadowOf(activity).getResultIntent().getIntExtra("result_code", -9));
        assertTrue(requests.isEmpty());
    }

    private ActivityController<LiveMomoAuthActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMomoAuthActivity.class);
        intent.putExtra(LiveMomoAuthActivity.APP_KEY_KEY, "app-key");
        intent.putExtra(LiveMomoAuthActivity.APP_SECRET_KEY, "app-secret");
        intent.putExtra(LiveMomoAuthActivity.REDIRECT_URI_KEY, REDIRECT);
        intent.putExtra(LiveMomoAuthActivity.AUTH_WEB_URL_KEY, "https://oauth.provider.example/authorize");
        intent.putExtra(LiveMomoAuthActivity.SCOPE_KEY, "user_info");
        intent.putExtra(LiveMomoAuthActivity.ADVANCED_SCOPE_KEY, "live");
        intent.putExtra(LiveMomoAuthActivity.PACKAGE_NAME_KEY, "com.example.host");
        intent.putExtra(LiveMomoAuthActivity.KEYSTORE_MD5_KEY, "0123456789abcdef0123456789abcdef");
        return Robolectric.buildActivity(LiveMomoAuthActivity.class, intent).setup();
    }

    private void waitFor(Activity activity, String path) throws InterruptedException {
        for (int i = 0; i < 500 && !requests.containsKey(path); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            if (head.toString("utf-8").endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString("utf-8");
    }
}

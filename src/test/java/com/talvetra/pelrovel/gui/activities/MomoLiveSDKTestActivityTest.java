package com.talvetra.pelrovel.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveSDK;
import com.talvetra.pelrovel.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * E4: the host page of the embedded screen-record SDK asks the server (played on 127.0.0.1)
 * whether a live may start; a room not ready is told to the user, and with no live session back
 * closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MomoLiveSDKTestActivityTest {

    private ServerSocket server;
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        DataInputStream in = new DataInputStream(s.getInputStream());
                        StringBuilder head = new StringBuilder();
                        while (head.indexOf("\r\n\r\n") < 0) {
                            head.append((char) in.read());
                        }
                        String h = head.toString().toLowerCase();
                        int at = h.indexOf("content-length:");
                        byte[] body = new byte[at < 0 ? 0 : Integer.parseInt(h.substring(at + 15, h.indexOf("\r\n", at)).trim())];
                        in.readFully(body);
                        byte[] answer = "{\"ec\":0,\"em\":\"\",\"data\":{\"isReady\":false,\"action\":\"\"}}".getBytes("utf-8");
                        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                                + answer.length + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
                        s.getOutputStream().write(answer);
                        sent.put(head.toString().split(" ")[1], new String(body, "utf-8"));
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        ApiConfig.API_HOST = "http://127.0.0.1:" + server.getLocalPort();
        ApiConfig.LOG_HOST = ApiConfig.API_HOST;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        if (!MomoLiveInnerSDK.getInstance().isInitialized()) {
            MomoLiveSDK.getInstance().init(RuntimeEnvironment.getApplication(), "id", "secret", true);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aStartNotReadyIsToldAndBackCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(MomoLiveSDKTestActivity.class).setup().get();
        activity.findViewById(R.id.tv_start).performClick();
        for (int i = 0; i < 150 && !"开播失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("开播失败，稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(sent), sent.get("/v3/live/check").contains("pub_type"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

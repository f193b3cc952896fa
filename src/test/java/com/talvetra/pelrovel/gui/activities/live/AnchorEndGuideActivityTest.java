package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * F9: after a live the anchor's end card asks the server (played on 127.0.0.1) for the summary of
 * the room and shows the card; a refused answer or a missing room id closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnchorEndGuideActivityTest {

    private ServerSocket server;
    private final Map<String, String> sent = new ConcurrentHashMap<>();
    private volatile String answer;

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
                        String path = head.toString().split(" ")[1];
                        byte[] bytes = (path.endsWith("/room/p/anchorEndGuide") ? answer : "{\"ec\":0,\"data\":{}}").getBytes("utf-8");
                        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
                        s.getOutputStream().write(bytes);
                        sent.put(path, new String(body, "utf-8"));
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
    public void theAnchorsSummaryShowsTheCard() throws Exception {
        answer = "{\"ec\":0,\"em\":\"\",\"data\":{\"showSerial\":\"42\"}}";
        Activity activity = start("room-7");
        String expected = activity.getString(R.string.hani_author_live_cuont, "42");
        for (int i = 0; i < 150 && !shows(activity.getWindow().getDecorView(), expected); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(activity.getWindow().getDecorView(), expected));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_card_layout_card).getVisibility());
        assertTrue(sent.get("/v3/room/p/anchorEndGuide"), sent.get("/v3/room/p/anchorEndGuide").contains("room-7"));
        assertFalse(activity.isFinishing());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRefusedSummaryOrNoRoomClosesTheScreen() throws Exception {
        answer = "{\"ec\":400,\"em\":\"no such show\"}";
        Activity activity = start("room-8");
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertTrue(start(null).isFinishing());
    }

    private Activity start(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorEndGuideActivity.class);
        intent.putExtra(AnchorEndGuideActivity.KEY_ROOM_ID, roomId);
        return Robolectric.buildActivity(AnchorEndGuideActivity.class, intent).setup().get();
    }
}

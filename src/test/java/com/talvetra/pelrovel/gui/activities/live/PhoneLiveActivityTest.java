package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * F1: the dispatcher opens the live room for a room id; the room asks the server (played on
 * 127.0.0.1) for the room profile and shows its first state: the server's refusal, whose confirm closes the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneLiveActivityTest {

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
                        String path = head.toString().split(" ")[1];
                        String answer = path.endsWith("/room/profile/full")
                                ? "{\"ec\":20404,\"em\":\"room gone\"}" : "{\"ec\":0,\"data\":{}}";
                        byte[] bytes = answer.getBytes("utf-8");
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
    public void theRoomAsksForItsProfileAndShowsTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityDispatcher.startQuickPhoneLive(app, "room-5", "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PhoneLiveActivity.class, intent).setup().get();
        String profile = "/v3/room/profile/full";
        for (int i = 0; i < 150 && (ShadowDialog.getLatestDialog() == null || !sent.containsKey(profile)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sent.keySet().toString(), sent.containsKey(profile));
        assertTrue(sent.get(profile), sent.get(profile).contains("room-5"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "room gone"));
        assertFalse(activity.isFinishing());
        find(dialog.getWindow().getDecorView(), activity.getString(R.string.dialog_btn_confim)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package com.talvetra.pelrovel.livesdk.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveSDK;
import com.talvetra.pelrovel.livesdk.ui.home.LiveMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * F12: the live home shows its page, and search lists the recently watched rooms the server
 * returns (played on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveSearchActivityTest {

    private ServerSocket server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        String head = readHead(s.getInputStream());
                        String path = head.split(" ")[1];
                        paths.add(path);
                        String body = path.endsWith("/search/recent")
                                ? "{\"ec\":0,\"em\":\"\",\"data\":{\"lists\":[{\"first_title\":\"Room Anna\",\"type\":1,\"action\":\"\"}]}}"
                                : "{\"ec\":0,\"em\":\"\",\"data\":{}}";
                        byte[] bytes = body.getBytes("utf-8");
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                                + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
                        out.write(bytes);
                        out.flush();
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
    public void homeShowsAndSearchListsTheRecentRooms() throws Exception {
        Activity home = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        assertTrue(((ViewGroup) home.findViewById(android.R.id.content)).getChildCount() > 0);

        Activity search = Robolectric.buildActivity(LiveSearchActivity.class).setup().get();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 200 && shown.indexOf("Room Anna") < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            View root = search.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            shown.setLength(0);
            collectText(root, shown);
        }
        assertTrue(paths + " " + shown, shown.indexOf("Room Anna") >= 0);
    }

    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String readHead(InputStream in) throws Exception {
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

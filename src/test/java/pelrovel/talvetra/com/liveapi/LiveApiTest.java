package pelrovel.talvetra.com.liveapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pelrovel.talvetra.com.liveapi.base.ApiConfig;
import pelrovel.talvetra.com.liveapi.callback.PushUrlCallback;
import pelrovel.talvetra.com.liveapi.delegate.IMomoSessionDelegate;

/** E2: a push URL asked for before login is held until the login succeeds, then checked and queried. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveApiTest {

    // one reply that both the live check and the publish query read their fields from
    private static final String REPLY = "{\"ec\":0,\"em\":\"\",\"data\":{\"is_ready\":true,\"roomid\":\"r7\","
            + "\"action\":\"[go|goto_live|{\\\"src\\\":\\\"game\\\"}]\","
            + "\"pub\":{\"provider\":2,\"rtmp_pub_link\":\"rtmp://127.0.0.1/live/r7\"}}}";

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void aPushUrlRequestWaitsForLoginThenChecksAndQueriesTheServer() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        Thread serving = new Thread(() -> serve(server));
        try {
            serving.start();
            ApiConfig.apiBaseUrl = "http://127.0.0.1:" + server.getLocalPort();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // a device id is part of every request; Robolectric's device has no ANDROID_ID of its own
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
            LiveApi api = LiveApi.getInstance();
            api.onInitFailed(null);
            api.initWithAuth(activity, "app", "secret", "code", "sign", new Session(), null);

            api.requestPushUrl(new PushUrlCallback() {
                @Override public void onCheckSucceed() { events.add("check"); }
                @Override public void onQuerySucceed(String pushUrl) { events.add(pushUrl); }
                @Override public void onError(int code, int stat, String msg) { events.add("error " + code); }
            });
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(events.toString(), events.isEmpty());

            api.onInitSucceed();
            for (int i = 0; i < 300 && events.size() < 2; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("[check, rtmp://127.0.0.1/live/r7]", events.toString());
            assertEquals("r7", api.getRoomId());
            assertEquals(2, paths.size());
            assertTrue(paths.toString(), paths.get(1).contains("SESSIONID=s1"));
        } finally {
            server.close();
            serving.join(2000);
        }
    }

    private void serve(ServerSocket server) {
        for (int n = 0; n < 2; n++) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder head = new StringBuilder(in.readLine());
                int length = 0;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                    if (line.startsWith("Cookie:")) head.append(' ').append(line);
                }
                char[] body = new char[length];
                for (int read = 0; read < length; ) read += in.read(body, read, length - read);
                paths.add(head.toString());
                byte[] reply = REPLY.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\nContent-Length: "
                        + reply.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(reply);
                out.flush();
            } catch (Exception e) {
                return;
            }
        }
    }

    private static class Session implements IMomoSessionDelegate {
        @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
        @Override public String getSession() { return "s1"; }
        @Override public String getUserId() { return "u1"; }
        @Override public void login() { }
        @Override public void logout() { }
    }
}

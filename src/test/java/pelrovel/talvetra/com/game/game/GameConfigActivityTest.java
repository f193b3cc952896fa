package pelrovel.talvetra.com.game.game;

import static org.junit.Assert.assertEquals;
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

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.delegate.IMomoSessionDelegate;

/** D2: opening the game room checks the room; a refused room shows the server's message and blocks the push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameConfigActivityTest {

    private volatile String reply;
    private volatile int requests;

    @Test
    public void aRoomTheServerRefusesShowsItsMessageAndBlocksThePush() throws Exception {
        reply = "{\"ec\":0,\"data\":{\"is_ready\":false,\"msg\":\"verify your identity first\",\"action\":\"\"}}";
        Activity activity = openRoom("verify your identity first");
        activity.findViewById(pelrovel.talvetra.com.game.R.id.start_push).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            assertTrue(next.toString(), next.getComponent() == null); // only the system's permission prompt
        }
        assertTrue(LiveApi.getInstance().getRoomId().isEmpty());
    }

    @Test
    public void aFailingCheckIsTriedThreeTimesThenReported() throws Exception {
        reply = "{\"ec\":500,\"em\":\"busy\"}";
        openRoom("开播失败");
        assertEquals(3, requests);
    }

    private Activity openRoom(String shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> serve(server));
        try {
            serving.start();
            ApiConfig.API_HOST = "http://127.0.0.1:1"; // the SDK's own requests fail locally
            pelrovel.talvetra.com.liveapi.base.ApiConfig.apiBaseUrl = "http://127.0.0.1:" + server.getLocalPort();
            AppManager.getInstance();
            com.talvetra.baseutil.ContextHolder.init(app);
            com.talvetra.pelrovel.foundation.util.Toaster.init(app);
            MomoLiveSDK.getInstance().init(app, "id", "secret", false);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            LiveApi.getInstance().initWithAuth(home, "app", "secret", "code", "sign", new Session(), null);
            LiveApi.getInstance().onInitSucceed();
            LiveApi.getInstance().clearRoomId();

            Activity activity = Robolectric.buildActivity(GameConfigActivity.class,
                    new Intent(app, GameConfigActivity.class)).setup().get();
            Dialog dialog = null;
            for (int i = 0; i < 300 && dialog == null; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
            }
            assertTrue(dialog != null && dialog.isShowing());
            assertTrue(find(dialog.getWindow().getDecorView(), shown));
            return activity;
        } finally {
            server.close();
            serving.join(2000);
        }
    }

    private void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                byte[] buf = new byte[8192];
                in.read(buf); // one small form post: head and body
                requests++;
                byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\nContent-Length: "
                        + answer.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(answer);
                out.flush();
            } catch (Exception e) {
                return;
            }
        }
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static class Session implements IMomoSessionDelegate {
        @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
        @Override public String getSession() { return "s1"; }
        @Override public String getUserId() { return "u1"; }
        @Override public void login() { }
        @Override public void logout() { }
    }
}

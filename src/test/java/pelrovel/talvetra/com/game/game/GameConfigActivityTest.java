package pelrovel.talvetra.com.game.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.liveaid.app.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.delegate.IMomoSessionDelegate;

/**
 * Opening the game room checks the room with the server (played on 127.0.0.1); a failing check
 * is tried three times, and a refused room shows the server's message and blocks the push.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GameConfigActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aFailingCheckIsTriedThreeTimesAndARefusedRoomShowsItsMessageAndBlocksThePush() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LiveApi.getInstance().initWithAuth(home, "app", "secret", "code", "sign", new Session(), null);
        LiveApi.getInstance().onInitSucceed();
        LiveApi.getInstance().clearRoomId();

        server.answer("/room/gameaid/check", "{\"ec\":500,\"em\":\"busy\"}");
        openRoom("开播失败");
        int checks = 0;
        for (String path : server.paths) {
            checks += path.contains("/room/gameaid/check") ? 1 : 0;
        }
        assertEquals(server.paths.toString(), 3, checks);

        server.answer("/room/gameaid/check", "{\"ec\":0,\"data\":{\"is_ready\":false,\"msg\":\"verify your identity first\",\"action\":\"\"}}");
        Activity activity = openRoom("verify your identity first");
        activity.findViewById(pelrovel.talvetra.com.game.R.id.start_push).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            assertTrue(next.toString(), next.getComponent() == null); // only the system's permission prompt
        }
        assertTrue(LiveApi.getInstance().getRoomId().isEmpty());
    }

    private Dialog shownDialog;

    /** Opens the room screen and waits for a new dialog, which shows the text. */
    private Activity openRoom(String shown) throws Exception {
        Activity activity = Robolectric.buildActivity(GameConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameConfigActivity.class)).setup().get();
        Dialog dialog = null;
        for (int i = 0; i < 300 && (dialog == null || dialog == shownDialog); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(server.paths.toString(), dialog != null && dialog != shownDialog && dialog.isShowing());
        assertTrue(server.paths.toString(), find(dialog.getWindow().getDecorView(), shown));
        shownDialog = dialog;
        return activity;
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

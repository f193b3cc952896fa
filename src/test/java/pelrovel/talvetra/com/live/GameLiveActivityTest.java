package pelrovel.talvetra.com.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrovel.talvetra.com.game.game.GameConfig;
import pelrovel.talvetra.com.live.floatWindow.FloatWindowService;
import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.delegate.IMomoSessionDelegate;
import pelrovel.talvetra.com.pushsdk.push.PushSdk;

/**
 * With a push URL the live screen starts its floating window in the foreground and asks for
 * screen capture through PushSdk; refusing it ends the live.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GameLiveActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(); // room requests are answered by the local server
        Application app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LiveApi.getInstance().initWithAuth(home, "app", "secret", "code", "sign", new Session(), null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void startingAsksForScreenCaptureAndARefusalEndsTheLive() {
        GameConfig.Companion.getInstance().setPushUrl("rtmp://127.0.0.1/live/r7");
        Activity activity = Robolectric.buildActivity(GameLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameLiveActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog overlay = ShadowDialog.getLatestDialog();
        if (overlay != null && overlay.isShowing()) {
            // no overlay permission: "not now" still starts the live
            click(overlay.getWindow().getDecorView(), "暂不开启");
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the live's floating window service runs in the foreground with the intent the screen sent
        Intent window = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (FloatWindowService.class.getName().equals(next.getComponent().getClassName())) {
                window = next;
            }
        }
        assertNotNull(window);
        FloatWindowService service = Robolectric.buildService(FloatWindowService.class, window).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertNotNull(capture);
        assertEquals(PushSdk.REQUEST_SCREEN_CAPTURE, capture.requestCode);

        shadow.receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("您未授予录屏权限，无法开播", ShadowToast.getTextOfLatestToast());
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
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

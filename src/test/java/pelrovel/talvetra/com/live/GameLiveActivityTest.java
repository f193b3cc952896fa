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

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrovel.talvetra.com.game.game.GameConfig;
import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.delegate.IMomoSessionDelegate;
import pelrovel.talvetra.com.pushsdk.push.PushSdk;

/** D4: with a push URL the live screen asks for screen capture through PushSdk; refusing it ends the live. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameLiveActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ApiConfig.API_HOST = "http://127.0.0.1:1"; // nothing listens: room requests fail locally
        pelrovel.talvetra.com.liveapi.base.ApiConfig.apiBaseUrl = "http://127.0.0.1:1";
        AppManager.getInstance();
        com.talvetra.baseutil.ContextHolder.init(app);
        com.talvetra.pelrovel.foundation.util.Toaster.init(app);
        MomoLiveSDK.getInstance().init(app, "id", "secret", false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LiveApi.getInstance().initWithAuth(home, "app", "secret", "code", "sign", new Session(), null);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        com.talvetra.lib_permission.PermissionCheckerManager.getInstance().registerLifecycle(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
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

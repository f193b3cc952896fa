package pelrovel.talvetra.com.pushsdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import com.dorviria.piplineext.config.LinkMicParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import pelrovel.talvetra.com.pushsdk.builder.ScreenPusherBuilder;
import pelrovel.talvetra.com.pushsdk.listener.PushSdkStateListener;

/** The game live screen builds a screen pusher, starts recording and hands the capture result back: a refusal stops with an error, a grant pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {

    private final List<String> events = new ArrayList<>();

    private final PushSdkStateListener listener = new PushSdkStateListener() {
        @Override
        public void onError(int what, int extra, String msg, boolean willAutoReconnect) {
            events.add("error " + what);
        }

        @Override
        public void onConnectError(int what, int extra, String msg, boolean willAutoReconnect) {
            events.add("connectError " + what);
        }

        @Override
        public void onStop() {
            events.add("stop");
        }

        @Override
        public void onReconnect(int count) {
            events.add("reconnect " + count);
        }
    };

    @Test
    public void recordingAsksForCaptureARefusalStopsWithAnErrorAndAGrantPushes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushSdk sdk = PushSdk.getInstance();
        sdk.newScreenPusher(activity).setStreamUrl("rtmp://127.0.0.1/live/room").setStateListener(listener);

        sdk.startRecording();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushSdk.PushState.RECORD_SCREEN, sdk.getState());
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(capture);
        assertEquals(PushSdk.REQUEST_SCREEN_CAPTURE, capture.requestCode);

        sdk.onScreenCaptureResult(activity, PushSdk.REQUEST_SCREEN_CAPTURE, Activity.RESULT_CANCELED, null);
        waitForIdle(sdk);
        assertTrue(events.toString(), events.contains("error " + PushSdk.ERROR_SCREEN_CAPTURE));
        assertTrue(events.toString(), events.contains("stop"));

        // a granted capture starts pushing with the chosen preset and rotation
        events.clear();
        ScreenPusherBuilder builder = sdk.newScreenPusher(activity)
                .setStreamUrl("rtmp://127.0.0.1/live/room")
                .setLevel(ScreenPusherBuilder.LEVEL_MID)
                .setRetryCount(1)
                .setStateListener(listener);
        // capture was granted before: the stored manager and projection let recording go straight to pushing
        builder.setProjectionManager((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE));
        builder.setMediaProjection(new MediaProjection(activity, (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class}, (p, m, a) -> null), null));

        sdk.startRecording();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events.toString(), PushSdk.PushState.PUSHING, sdk.getState());
        assertEquals(90, sdk.getRotation());
        LinkMicParameters params = builder.getLinkMicParams();
        // the mid preset is 528 x 960 at 20 fps; turned by 90 degrees its sides swap
        assertEquals(960, params.M);
        assertEquals(528, params.N);
        assertEquals(20, params.ae);
        assertEquals(1000 * 1000, params.ag);

        sdk.stopPush();
        waitForIdle(sdk);
        assertTrue(events.toString(), events.contains("stop"));
        assertTrue(events.toString(), !events.toString().contains("error"));
    }

    private static void waitForIdle(PushSdk sdk) throws InterruptedException {
        for (int i = 0; i < 700 && sdk.getState() != PushSdk.PushState.IDLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushSdk.PushState.IDLE, sdk.getState());
    }
}

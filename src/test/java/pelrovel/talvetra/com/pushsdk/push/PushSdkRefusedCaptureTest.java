package pelrovel.talvetra.com.pushsdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A capture that was refused, or answered after the push had stopped, is asked for again at the next recording. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkRefusedCaptureTest {

    @Test
    public void afterARefusalRecordingAsksForCaptureAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushSdk sdk = PushSdk.getInstance();
        sdk.newScreenPusher(activity).setStreamUrl("rtmp://127.0.0.1/live/room");
        assertCaptureAsked(sdk, activity);

        sdk.onScreenCaptureResult(activity, PushSdk.REQUEST_SCREEN_CAPTURE, Activity.RESULT_CANCELED, null);
        waitForIdle(sdk);
        assertCaptureAsked(sdk, activity);

        // the push is stopped while the capture is asked for, and the answer comes afterwards
        sdk.stopPush();
        waitForIdle(sdk);
        sdk.onScreenCaptureResult(activity, PushSdk.REQUEST_SCREEN_CAPTURE, Activity.RESULT_CANCELED, null);
        assertCaptureAsked(sdk, activity);
    }

    private static void assertCaptureAsked(PushSdk sdk, Activity activity) {
        sdk.startRecording();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushSdk.PushState.RECORD_SCREEN, sdk.getState());
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(capture);
        assertEquals(PushSdk.REQUEST_SCREEN_CAPTURE, capture.requestCode);
    }

    private static void waitForIdle(PushSdk sdk) throws InterruptedException {
        for (int i = 0; i < 700 && sdk.getState() != PushSdk.PushState.IDLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PushSdk.PushState.IDLE, sdk.getState());
    }
}

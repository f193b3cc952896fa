package pelrovel.talvetra.com.live.floatWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.talvetra.liveaid.module.screenrecord.ScreenRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The screen push starts the floating window service, which posts its live notification in the
 * foreground and shows the floating window; stopping removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    @Test
    public void theScreenPushStartsTheWindowInTheForegroundAndStopRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(ScreenRecordActivity.class, new Intent()).setup();
        Intent start = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (FloatWindowService.class.getName().equals(next.getComponent().getClassName())) {
                start = next;
            }
        }
        assertNotNull(start);
        ServiceController<FloatWindowService> controller = Robolectric.buildService(FloatWindowService.class, start);
        try {
            FloatWindowService service = controller.create().startCommand(0, 1).get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(shadowOf(service).getLastForegroundNotification());
            assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
            assertEquals(1, floatingViews(app));

            controller.startCommand(0, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, floatingViews(app));
        } finally {
            controller.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, floatingViews(app));
    }

    private static int floatingViews(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int count = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof FloatWindowSmallView) {
                count++;
            }
        }
        return count;
    }
}

package com.talvetra.liveaid.module.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.talvetra.liveaid.R;
import com.talvetra.pelrovel.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil.MediaMuxerRunnable;

import org.robolectric.shadows.ShadowActivity;

/** C3: the screen push asks the system for screen capture; a refusal closes the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenRecordActivityTest {

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The init calls of App.onCreate that this screen rests on.
        com.talvetra.liveaid.utils.base.Utils.init(app);
        com.talvetra.pelrovel.aidfoundation.util.AidKit.setContext(app);
        AppManager.getInstance().onAppCreate((Application) app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "testdevice");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    @Test
    public void asksForScreenCaptureAndClosesWhenRefused() {
        Activity activity = Robolectric.buildActivity(ScreenRecordActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(MediaMuxerRunnable.requestCode, request.requestCode);
        assertTrue(!activity.isFinishing());

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

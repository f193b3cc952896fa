package com.talvetra.liveaid.module.community;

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


import java.time.Duration;

/** C4: the cast screen opens on the community tab, switches to photos, and shows its guide once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommunityActivityTest {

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
    public void opensOnCommunitySwitchesToPhotosAndShowsTheGuide() {
        Activity activity = Robolectric.buildActivity(CommunityActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_community).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bg_photo).getVisibility());

        activity.findViewById(R.id.tv_photo).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bg_community).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_photo).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
    }
}

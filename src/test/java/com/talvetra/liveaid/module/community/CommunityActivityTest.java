package com.talvetra.liveaid.module.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.StreamDisconnectEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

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

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * C4: the cast screen opens on the community tab, switches to photos (an empty gallery shows an
 * empty list) and shows its guide once; a stalled stream gets a new publish view.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CommunityActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void opensOnCommunitySwitchesToPhotosShowsTheGuideAndRebuildsAStalledStream() throws Exception {
        Activity activity = Robolectric.buildActivity(CommunityActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_community).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bg_photo).getVisibility());

        activity.findViewById(R.id.tv_photo).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bg_community).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_photo).getVisibility());

        for (int i = 0; i < 20; i++) {
            Thread.sleep(10); // the gallery scan runs on its own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        assertTrue(guide.isShowing());

        // a stalled stream is posted from the stream watcher's thread, as WidgetStream does after
        // about 6 s without bytes: the publish view is rebuilt on the main thread
        Field field = CommunityBusiness.class.getDeclaredField("publishView");
        field.setAccessible(true);
        Object before = field.get(CommunityBusiness.getInstance());
        Thread stream = new Thread(() -> NotifyDispatcher.dispatch(new StreamDisconnectEvent(1)));
        stream.start();
        stream.join();
        shadowOf(Looper.getMainLooper()).idle();
        Object after = field.get(CommunityBusiness.getInstance());
        assertNotNull(after);
        assertNotSame(before, after);
    }
}

package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.gesture.GenericFlipLiveHelper;
import com.talvetra.pelrovel.gui.common.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The room flip of a video room, after a quick, short vertical fling, asks the server
 * (played on 127.0.0.1) for the next room instead of springing back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LiveVerticalFlingFlipsRoomTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/room/profile/full", "{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"room-5\","
                        + "\"showid\":\"show-5\",\"rtype\":1,\"live\":true,\"master_live\":1,"
                        + "\"stars\":[{\"starid\":\"star-anna\",\"name\":\"Anna Host\",\"avatar\":\"\",\"thumbs\":100}]}}")
                .answer("/index/config", "{\"ec\":0,\"em\":\"\",\"data\":{\"chase_delay\":{\"fast_dns_enable\":0}}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aQuickShortFlingAsksForTheNextRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityDispatcher.startPhoneLive(app, "room-5", "test");
        Activity room = Robolectric.buildActivity(PhoneLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(server.await("/room/profile/full").contains("index=0"));
        shadowOf(Looper.getMainLooper()).idle();
        View layout = new View(room);
        layout.layout(0, 0, 480, 1600);
        GenericFlipLiveHelper helper = new GenericFlipLiveHelper((BaseActivity) room, layout);
        helper.setData("room-5", "test");

        // Down 250 px in 45 ms with no sideways movement: past a tenth of the height, short of a
        // third.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0);
        helper.onDragBegin(down, down);
        for (int i = 1; i <= 4; i++) {
            helper.onDragProcess(down, MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 500 + 60 * i, 0));
        }
        helper.onDragEnd(down, MotionEvent.obtain(t, t + 45, MotionEvent.ACTION_UP, 100, 750, 0));
        for (int i = 0; i < 200 && !server.request("/room/profile/full").contains("index=1"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.paths.toString(), server.request("/room/profile/full").contains("index=1"));
    }
}

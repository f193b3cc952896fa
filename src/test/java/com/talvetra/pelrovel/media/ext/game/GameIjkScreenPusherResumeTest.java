package com.talvetra.pelrovel.media.ext.game;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talvetra.liveaid.app.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A screen push keeps its streamer when its page comes back to the foreground. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GameIjkScreenPusherResumeTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/room/p/querypub", "{\"ec\":0,\"em\":\"\",\"timesec\":5,\"data\":{"
                + "\"logup_intsec\":30,\"logcol_intsec\":5,\"pub\":{\"provider\":1,"
                + "\"rtmp_pub_link\":\"rtmp://127.0.0.1/live/room-1\",\"frame_rate\":20,\"vbit_rate\":800}}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void streamingGoesOnWhenThePageComesBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameIjkScreenPusher pusher = new GameIjkScreenPusher(activity);
        pusher.setRoomId("room-1");
        pusher.start();
        server.await("/room/p/querypub");
        for (int i = 0; i < 300 && pusher.mediaStreamer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(pusher.mediaStreamer);

        pusher.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(pusher.mediaStreamer);
    }
}

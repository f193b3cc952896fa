package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.sdk.R;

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
 * F2: the dispatcher opens the anchor's own room (rtype 12); the room builds its anchor tools
 * (link-mic manager, more menu), the start button sends the live's tags for the room, and back
 * ends the room.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AnchorPhoneLiveTest {

    static final String ANCHOR = "{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"room-7\",\"showid\":\"show-7\",\"rtype\":12,"
            + "\"live\":true,\"master_live\":1,\"online\":12,\"title\":\"My show\",\"cover\":\"http://127.0.0.1:9/cover.jpg\","
            + "\"stars\":[{\"starid\":\"star-me\",\"name\":\"Me Host\",\"avatar\":\"\",\"thumbs\":5}],"
            + "\"urls\":[{\"urlid\":\"u1\",\"provider\":1,\"type\":1,\"quality\":0,\"url\":\"rtmp://127.0.0.1:9/live/room-7\"}]}}";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = anchorServer();
    }

    static LocalServer anchorServer() throws Exception {
        return LocalServer.start().answer("/room/profile/full", ANCHOR)
                .answer("/room/emoticon/lists", "{\"ec\":0,\"em\":\"\",\"data\":{\"emotions\":[]}}")
                .answer("/index/config", "{\"ec\":0,\"em\":\"\",\"data\":{\"chase_delay\":{\"fast_dns_enable\":0}}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theAnchorRoomStartsItsLiveAndEnds() throws Exception {
        PhoneLiveActivity room = openAnchorRoom(server);
        assertTrue(room.mUIHelper instanceof AuthorPhoneLiveHelper);
        room.findViewById(R.id.tag_btn_live).performClick();
        assertTrue(server.await("/room/p/update_tag").contains("room-7"));
        room.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
    }

    /** Opens the anchor's room through the dispatcher, camera and storage granted, as a host does. */
    static PhoneLiveActivity openAnchorRoom(LocalServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityDispatcher.startPhoneLive(app, "room-7", "test");
        PhoneLiveActivity room = Robolectric.buildActivity(PhoneLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        server.await("/room/profile/prepare");
        return room;
    }
}

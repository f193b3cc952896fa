package com.talvetra.pelrovel.gui.activities.radiolive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveActivityTest;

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
 * The dispatcher opens an audio room with its profile; the room sets itself up (helper, host
 * header). A room whose show has ended opens without a crash.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RadioLiveActivityTest {

    static String profile(String roomId, int masterLive) {
        return "{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"" + roomId + "\",\"showid\":\"show-9\",\"rtype\":2,"
                + "\"live\":true,\"master_live\":" + masterLive + ",\"master_push_mode\":1,\"online\":77,"
                + "\"title\":\"Night radio\",\"cover\":\"http://127.0.0.1:9/cover.jpg\","
                + "\"stars\":[{\"starid\":\"star-ruth\",\"name\":\"Ruth Radio\",\"avatar\":\"\",\"thumbs\":3}],"
                + "\"urls\":[{\"urlid\":\"u1\",\"provider\":1,\"type\":1,\"quality\":0,"
                + "\"url\":\"http://127.0.0.1:9/live/" + roomId + ".flv\"}]}}";
    }

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start()
                .answer("/index/config", "{\"ec\":0,\"em\":\"\",\"data\":{\"chase_delay\":{\"fast_dns_enable\":0}}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theAudioRoomSetsUpAndAnEndedShowOpens() throws Exception {
        RadioLiveActivity room = open("room-9", 1);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 50 && shown.indexOf("Ruth Radio") < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown.setLength(0);
            PhoneLiveActivityTest.collectText(room.getWindow().getDecorView(), shown);
        }
        assertTrue(room.phoneLiveHelper instanceof AudiencePhoneLiveHepler);
        assertTrue(shown.toString(), shown.indexOf("Ruth Radio") >= 0);
        assertFalse(shown.toString(), shown.indexOf("Radio live") >= 0);
        assertFalse(room.isFinishing());

        RadioLiveActivity ended = open("room-10", 0);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ended.phoneLiveHelper);
        assertFalse(ended.isFinishing());
    }

    private RadioLiveActivity open(String roomId, int masterLive) {
        Application app = RuntimeEnvironment.getApplication();
        server.answer("/room/profile/full", profile(roomId, masterLive));
        ActivityDispatcher.startRadioLiveWithProfile(app, roomId,
                new Gson().fromJson(profile(roomId, masterLive), RoomPProfile.class), "test", "test");
        return Robolectric.buildActivity(RadioLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}

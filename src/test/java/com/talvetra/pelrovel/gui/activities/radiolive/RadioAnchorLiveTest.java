package com.talvetra.pelrovel.gui.activities.radiolive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.api.beans.RadioProfile;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.media.publish.PublishView;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Anchor side: the video anchor's switch to voice opens the audio room (rtype 12) through the
 * dispatcher with delivery 2; the room builds the anchor helper, starts the live by itself and the
 * audio pusher pushes once the server's querypub answered; room settings that come after that fill
 * the anchor's more menu, whose "Tune voice" opens the sound panel; ending the live stops it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RadioAnchorLiveTest {

    static final String PROFILE = "{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"room-12\",\"showid\":\"show-12\",\"rtype\":12,"
            + "\"live\":true,\"master_live\":1,\"fulltime_mode\":0,\"online\":3,\"title\":\"My radio\","
            + "\"cover\":\"http://127.0.0.1:9/cover.jpg\",\"agora\":{\"push_type\":0,\"pull_vendor_enable\":0},"
            + "\"stars\":[{\"starid\":\"star-me\",\"name\":\"Me Host\",\"avatar\":\"\",\"thumbs\":5}],"
            + "\"urls\":[{\"urlid\":\"u1\",\"provider\":1,\"type\":1,\"quality\":0,\"url\":\"rtmp://127.0.0.1:9/live/room-12\"}]}}";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/room/profile/full", PROFILE)
                .answer("/index/config", "{\"ec\":0,\"em\":\"\",\"data\":{\"chase_delay\":{\"fast_dns_enable\":0}}}")
                // The anchor's start data: with a spread, the hidden start guide ends at once.
                .answer("/room/profile/prepare", "{\"ec\":0,\"em\":\"\",\"data\":{\"room\":{\"roomid\":\"room-12\"},\"spread\":{}}}")
                .answer("/room/p/querypub", "{\"ec\":0,\"em\":\"\",\"data\":{\"logcol_intsec\":5,"
                        + "\"pub\":{\"provider\":1,\"rtmp_pub_link\":\"rtmp://127.0.0.1:9/live/push-12\",\"agora\":{\"push_type\":0}}}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theAudioAnchorStartsItsLiveAndEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RadioProfile radio = new RadioProfile();
        radio.setRoomProfile(new Gson().fromJson(PROFILE, RoomPProfile.class).getData());
        radio.setDelivery(2);
        ActivityDispatcher.gotoRadioLive(app, "room-12", radio);
        RadioLiveActivity room = Robolectric.buildActivity(RadioLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(room.phoneLiveHelper instanceof AuthorPhoneLiveHelper);
        // The start guide hides itself, then the push starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(server.await("/room/p/querypub").contains("room-12"));
        PublishView publishView = ((AuthorPhoneLiveHelper) room.phoneLiveHelper).publishView;
        for (int i = 0; i < 100 && !publishView.isPublishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(publishView.isPublishing());

        // The room opened without settings; now they come, with the more menu's items.
        AuthorPhoneLiveHelper helper = (AuthorPhoneLiveHelper) room.phoneLiveHelper;
        server.answer("/room/p/settings", "{\"ec\":0,\"em\":\"\",\"data\":{\"settings\":{},"
                + "\"more_menus\":[{\"id\":\"voiceTool\",\"type\":0,\"title\":\"Tune voice\"}]}}");
        room.presenter.refreshRoomSettings();
        for (int i = 0; i < 100 && room.getLiveData().getSettings() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        helper.plusButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.moreMenu.hasMenu("voiceTool"));
        RecyclerView menu = helper.moreMenu.getContentView().findViewById(R.id.live_menu_recycleview);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.soundEffectPopup.isShowing());

        // While pushing, back asks first; its confirm button ends the live.
        room.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        assertFalse(publishView.isPublishing());
    }
}

package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.publisher.Publisher;
import com.talvetra.pelrovel.media.publish.PipelinePhoneLivePublishView;
import com.talvetra.pelrovel.sdk.R;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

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
 * The dispatcher opens the anchor's own room (rtype 12); the room builds its anchor tools
 * (link-mic manager, more menu), the start button sends the live's tags for the room and starts
 * the pusher on the push address the server's querypub names; back, confirmed, ends the live and
 * stops the pusher.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AnchorPhoneLiveTest {

    static final String ANCHOR = "{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"room-7\",\"showid\":\"show-7\",\"rtype\":12,"
            + "\"live\":true,\"master_live\":1,\"online\":12,\"title\":\"My show\",\"cover\":\"http://127.0.0.1:9/cover.jpg\","
            + "\"stars\":[{\"starid\":\"star-me\",\"name\":\"Me Host\",\"avatar\":\"\",\"thumbs\":5}],"
            + "\"urls\":[{\"urlid\":\"u1\",\"provider\":1,\"type\":1,\"quality\":0,\"url\":\"rtmp://127.0.0.1:9/live/room-7\"}]}}";

    static final String PUSH_URL = "rtmp://127.0.0.1:9/live/push-7";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = anchorServer().answer("/room/p/querypub", "{\"ec\":0,\"em\":\"\",\"data\":{\"logcol_intsec\":5,"
                + "\"pub\":{\"provider\":1,\"rtmp_pub_link\":\"" + PUSH_URL + "\",\"agora\":{\"push_type\":0}}}}");
    }

    static LocalServer anchorServer() throws Exception {
        return LocalServer.start().answer("/room/profile/full", ANCHOR)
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
        // The live starts once the start guide's hide animation has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(server.await("/room/p/querypub").contains("room-7"));
        Pipeline pipeline = publisherOf(room).getPipeline();
        IPusherPipeline pusher = awaitPusher(pipeline, MomoCodec.MomoCodecState.START);
        assertEquals(PUSH_URL, pipeline.getParameters().aD);
        // While pushing, back asks first; its confirm button ends the live.
        room.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        assertEquals(MomoCodec.MomoCodecState.STOP, pusher.getState());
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

    static Publisher publisherOf(PhoneLiveActivity room) throws Exception {
        Field publisher = PipelinePhoneLivePublishView.class.getDeclaredField("publisher");
        publisher.setAccessible(true);
        return (Publisher) publisher.get(((AuthorPhoneLiveHelper) room.mUIHelper).mPublishView);
    }

    /** The pipeline's pusher stand-in once it reached the state, the main looper idled meanwhile. */
    static IPusherPipeline awaitPusher(Pipeline pipeline, MomoCodec.MomoCodecState state) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            IPusherPipeline pusher = pipeline.getPusher();
            if (pusher != null && pusher.getState() == state) {
                return pusher;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("pusher never reached " + state + ": " + pipeline.getPusher());
    }
}

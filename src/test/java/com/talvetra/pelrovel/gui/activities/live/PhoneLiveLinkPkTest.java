package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.packet.PbPacket;
import com.talvetra.pelrovel.impb.packethandler.PBGroupMsgHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * In a video room opened from the dispatcher, the room's IM messages (delivered as its group
 * message handler delivers them) start a link and a PK: a link version push makes the room load its
 * link state from the server (played on 127.0.0.1) and show the link, a PK success shows the PK.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PhoneLiveLinkPkTest {

    private static final String LINK = "/room/profile/link";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start()
                .answer("/room/profile/full", "{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"room-9\",\"showid\":\"show-9\","
                        + "\"rtype\":2,\"cover\":\"http://127.0.0.1:9/cover.jpg\",\"live\":true,\"master_live\":1,\"link_model\":1,\"link_v\":1,\"online\":12,"
                        + "\"stars\":[{\"starid\":\"star-lu\",\"name\":\"Lu\",\"avatar\":\"\",\"thumbs\":5,\"followed\":false}],"
                        + "\"urls\":[{\"urlid\":\"u1\",\"provider\":1,\"type\":1,\"quality\":0,\"url\":\"http://127.0.0.1:9/live/room-9.flv\"}]}}")
                .answer(LINK, "{\"ec\":0,\"em\":\"\",\"data\":{\"link_v\":1,\"show_link_btn\":0}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void linkAndPkMessagesShowTheirState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone watches on Wi-Fi (on a mobile network the room keeps its mode until the user chooses video)
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityDispatcher.startPhoneLive(app, "room-9", "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        PhoneLiveActivity activity = Robolectric.buildActivity(PhoneLiveActivity.class, intent).setup().get();
        assertTrue(server.await(LINK).contains("room-9"));
        idle(20);
        assertEquals(ILiveActivity.LiveMode.Phone, activity.getLiveMode());

        server.answer(LINK, "{\"ec\":0,\"em\":\"\",\"data\":{\"link_v\":2,\"show_link_btn\":1,\"conference_permissions\":1}}");
        PBGroupMsgHandler handler = new PBGroupMsgHandler(null, "room-9");
        int asked = server.paths.size();
        deliver(handler, DownProtos.Unit.newBuilder().setType(DownProtos.Unit.Type.Version)
                .setExtension(DownProtos.Set.Version.data, DownProtos.Set.Version.newBuilder().setLinkV(2).build()).build());
        for (int i = 0; i < 300 && activity.getLiveMode() != ILiveActivity.LiveMode.PhoneLianmai; i++) {
            idle(1);
        }
        assertTrue(server.paths.subList(asked, server.paths.size()).toString(), server.paths.subList(asked, server.paths.size()).toString().contains(LINK));
        assertEquals(ILiveActivity.LiveMode.PhoneLianmai, activity.getLiveMode());

        deliver(handler, DownProtos.Unit.newBuilder().setType(DownProtos.Unit.Type.StarPkLink_Success)
                .setExtension(DownProtos.Link.StarPkLink_Success.data, DownProtos.Link.StarPkLink_Success.newBuilder()
                        .setPkType(1).setOtherNickname("Rival").setPkContinuedTime("300").build()).build());
        idle(20);
        assertEquals(ILiveActivity.LiveMode.PkArena, activity.getLiveMode());
        handler.close();
    }

    private static void deliver(PBGroupMsgHandler handler, DownProtos.Unit unit) throws Exception {
        DownProtos.Groups groups = DownProtos.Groups.newBuilder().setServerTime(System.currentTimeMillis())
                .addGroups(DownProtos.Group.newBuilder().setRoomid("room-9").setMsgid("m" + unit.getType()).addUnits(unit)).build();
        handler.handlePacket(new PbPacket((byte) 5, 1, groups.toByteArray()));
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

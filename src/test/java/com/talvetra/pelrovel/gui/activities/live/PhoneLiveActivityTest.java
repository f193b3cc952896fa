package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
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

/**
 * The dispatcher opens a video room; the room asks the server (played on 127.0.0.1) for its
 * profile, shows the host, the online count and the room's first chat line and plays the room's
 * url; a refused room shows the server's text and closes on OK.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PhoneLiveActivityTest {

    static final String PROFILE = "/room/profile/full";
    static final String GOOD = "{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"room-5\",\"showid\":\"show-5\",\"rtype\":1,"
            + "\"live\":true,\"master_live\":1,\"online\":4321,\"title\":\"Evening songs\",\"cover\":\"http://127.0.0.1:9/cover.jpg\","
            + "\"stars\":[{\"starid\":\"star-anna\",\"name\":\"Anna Host\",\"avatar\":\"\",\"thumbs\":100}],"
            + "\"urls\":[{\"urlid\":\"u1\",\"provider\":1,\"type\":1,\"quality\":0,"
            + "\"url\":\"http://127.0.0.1:9/live/room-5.flv\"}]}}";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer(PROFILE, GOOD)
                .answer("/index/config", "{\"ec\":0,\"em\":\"\",\"data\":{\"chase_delay\":{\"fast_dns_enable\":0}}}")
                .answer("/room/p/intoRoomMsg", "{\"ec\":0,\"em\":\"\",\"data\":{\"list\":[{\"name\":\"Bob\",\"text\":\"Welcome to Anna's room\"}]}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aGoodRoomShowsAndPlaysARefusedRoomClosesOnOk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityDispatcher.startPhoneLive(app, "room-5", "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity room = Robolectric.buildActivity(PhoneLiveActivity.class, intent).setup().get();
        assertTrue(server.await(PROFILE).contains("room-5"));
        StringBuilder shown = new StringBuilder();
        DecoratePlayer player = null;
        for (int i = 0; i < 50 && (shown.indexOf("Welcome to Anna's room") < 0 || player == null || !player.isPlaying()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            View root = room.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            shown.setLength(0);
            collectText(root, shown);
            player = find(root, DecoratePlayer.class);
        }
        assertTrue(shown.toString(), shown.indexOf("Anna Host") >= 0);
        assertTrue(shown.toString(), shown.indexOf("4321") >= 0);
        assertTrue(shown.toString(), shown.indexOf("Welcome to Anna's room") >= 0);
        assertFalse(shown.toString(), shown.indexOf("Phone live btn") >= 0);
        assertNotNull(player);
        assertEquals(shown + " " + server.paths, "http://127.0.0.1:9/live/room-5.flv", player.getDataSource());
        assertTrue(player.getState() + " " + player.getRawPlayer(), player.isPlaying());
        assertFalse(room.isFinishing());

        server.answer(PROFILE, "{\"ec\":20404,\"em\":\"room gone\"}");
        ActivityDispatcher.startPhoneLive(app, "room-6", "test");
        Activity refused = Robolectric.buildActivity(PhoneLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null
                || find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "room gone") == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "room gone"));
        assertFalse(refused.isFinishing());
        find(dialog.getWindow().getDecorView(), refused.getString(R.string.dialog_btn_confim)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
    }

    public static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectText(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

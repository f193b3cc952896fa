package com.talvetra.pelrovel.gui.activities.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.liveaid.app.LocalServer;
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

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A playback opens on the server's profile and shows its star; off Wi-Fi, "Keep
 * playing" plays its video, whose progress tick shows the time beside the profile's highlight; its
 * share button opens the share dialog, and a tap on a channel's label reaches that channel's share
 * (here the live suggestion, which asks the server).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlaybackActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/video/playback/profile",
                "{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"r1\",\"rtype\":1,"
                        + "\"stars\":[{\"status\":0,\"name\":\"Star Lena\",\"avatar\":\"\",\"thumbs\":5,\"starid\":\"s1\"}],"
                        + "\"share\":{\"cover\":\"\",\"url\":\"http://127.0.0.1:9/s\",\"title\":\"Lena\",\"desc\":\"d\"},"
                        + "\"highlight\":[{\"types\":[\"DANCE\"],\"startRelative\":30000,\"endRelative\":40000}],\"msg\":[],"
                        + "\"video\":{\"timeSpans\":[{\"start\":0,\"end\":60000}],\"videoType\":\"flv\",\"url\":\"http://127.0.0.1:9/v.flv\"}}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void playbackOpensPlaysAndAShareChannelTapReachesItsShare() throws Exception {
        IjkMediaPlayer.setDuration("http://127.0.0.1:9/v.flv", 90000);
        Activity playback = Robolectric.buildActivity(PlaybackActivity.class,
                PlaybackActivity.createIntent(RuntimeEnvironment.getApplication(), "r1", "show1")).setup().get();
        server.await("/video/playback/profile");
        TextView name = playback.findViewById(R.id.tv_name);
        for (int i = 0; i < 200 && !"Star Lena".contentEquals(name.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Star Lena", name.getText().toString());
        assertFalse(playback.isFinishing());

        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                playback.getString(R.string.unwifi_ok_btn)).performClick();
        TextView time = playback.findViewById(R.id.tv_time);
        for (int i = 0; i < 300 && "00:00/00:00".contentEquals(time.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:00/01:30", time.getText().toString());

        playback.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        View root = share.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View label = find(root, playback.getString(R.string.share_suggest));
        assertNotNull(label);

        int[] at = new int[2];
        label.getLocationInWindow(at);
        tap(root, at[0] + label.getWidth() / 2f, at[1] + label.getHeight() / 2f);
        assertTrue(server.await("/mmkit/living/recommend").contains("room_id=r1"));
    }

    private static void tap(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

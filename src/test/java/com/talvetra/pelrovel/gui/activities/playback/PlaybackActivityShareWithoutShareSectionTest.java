package com.talvetra.pelrovel.gui.activities.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.gui.activities.share.ShareDialog;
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

/** A playback whose profile has no share section opens no share dialog when share is tapped. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlaybackActivityShareWithoutShareSectionTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/video/playback/profile",
                "{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"r1\",\"rtype\":1,"
                        + "\"stars\":[{\"status\":0,\"name\":\"Star Lena\",\"avatar\":\"\",\"thumbs\":5,\"starid\":\"s1\"}],"
                        + "\"highlight\":[],\"msg\":[],"
                        + "\"video\":{\"timeSpans\":[{\"start\":0,\"end\":60000}],\"videoType\":\"flv\",\"url\":\"http://127.0.0.1:9/v.flv\"}}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void shareTapWithoutShareSectionOpensNoDialog() throws Exception {
        Activity playback = Robolectric.buildActivity(PlaybackActivity.class,
                PlaybackActivity.createIntent(RuntimeEnvironment.getApplication(), "r1", "show1")).setup().get();
        server.await("/video/playback/profile");
        TextView name = playback.findViewById(R.id.tv_name);
        for (int i = 0; i < 200 && !"Star Lena".contentEquals(name.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Star Lena", name.getText().toString());

        playback.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof ShareDialog);
        assertFalse(playback.isFinishing());
    }
}

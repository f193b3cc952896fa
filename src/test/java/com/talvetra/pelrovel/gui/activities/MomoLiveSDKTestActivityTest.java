package com.talvetra.pelrovel.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.sdk.MomoLiveSDK;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sdk.base.MomoLiveCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The host page of the embedded screen-record SDK asks the server (played on 127.0.0.1)
 * whether a live may start; a room not ready is told to the user, a start heard with no gift tray
 * from the SDK leaves the page as it is, and with no live session back closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MomoLiveSDKTestActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/live/check", "{\"ec\":0,\"em\":\"\",\"data\":{\"isReady\":false,\"action\":\"\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aStartNotReadyIsToldAndBackCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(MomoLiveSDKTestActivity.class).setup().get();
        activity.findViewById(R.id.tv_start).performClick();
        assertTrue(server.await("/live/check").contains("pub_type"));
        for (int i = 0; i < 150 && !"开播失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("开播失败，稍后再试", ShadowToast.getTextOfLatestToast());

        // No live session is left, so the SDK has no gift tray to give when the page hears onStart.
        ViewGroup root = activity.findViewById(R.id.root_sdk_test);
        int children = root.getChildCount();
        Field callback = MomoLiveSDK.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((MomoLiveCallback) callback.get(MomoLiveSDK.getInstance())).onStart();
        assertEquals(children, root.getChildCount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

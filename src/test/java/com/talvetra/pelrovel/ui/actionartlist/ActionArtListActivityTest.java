package com.talvetra.pelrovel.ui.actionartlist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The SDK opens the action-art list, which shows the page title from the server's answer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ActionArtListActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/mmkit/living/lists",
                "{\"ec\":0,\"em\":\"\",\"data\":{\"first_title\":\"Talent shows\",\"lists\":[]}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theListShowsThePageTitleFromTheServer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MomoLiveInnerSDK.getInstance().openActionArtList(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(ActionArtListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        server.await("/mmkit/living/lists");
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 200 && shown.indexOf("[Talent shows]") < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown.setLength(0);
            collectText(list.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.indexOf("[Talent shows]") >= 0);
    }

    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

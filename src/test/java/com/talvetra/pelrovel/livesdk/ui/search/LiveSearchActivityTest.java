package com.talvetra.pelrovel.livesdk.ui.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.livesdk.ui.home.LiveMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The live home shows its page, and search lists the recently watched rooms the server
 * returns (played on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LiveSearchActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/search/recent",
                "{\"ec\":0,\"em\":\"\",\"data\":{\"lists\":[{\"first_title\":\"Room Anna\",\"type\":1,\"action\":\"\"}]}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void homeShowsAndSearchListsTheRecentRooms() throws Exception {
        Activity home = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        assertTrue(((ViewGroup) home.findViewById(android.R.id.content)).getChildCount() > 0);

        Activity search = Robolectric.buildActivity(LiveSearchActivity.class).setup().get();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 200 && shown.indexOf("Room Anna") < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            View root = search.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            shown.setLength(0);
            collectText(root, shown);
        }
        assertTrue(server.paths + " " + shown, shown.indexOf("Room Anna") >= 0);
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

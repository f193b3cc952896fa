package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

/**
 * After a live the anchor's end card asks the server (played on 127.0.0.1) for the summary of
 * the room and shows the card; a refused answer or a missing room id closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AnchorEndGuideActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/room/p/anchorEndGuide", "{\"ec\":0,\"em\":\"\",\"data\":{\"showSerial\":\"42\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theAnchorsSummaryShowsTheCardAndARefusedSummaryOrNoRoomClosesTheScreen() throws Exception {
        Activity activity = start("room-7");
        assertTrue(server.await("/room/p/anchorEndGuide").contains("room-7"));
        String expected = activity.getString(R.string.hani_author_live_cuont, "42");
        for (int i = 0; i < 150 && !shows(activity.getWindow().getDecorView(), expected); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(activity.getWindow().getDecorView(), expected));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_card_layout_card).getVisibility());
        assertFalse(activity.isFinishing());

        server.answer("/room/p/anchorEndGuide", "{\"ec\":400,\"em\":\"no such show\"}");
        Activity refused = start("room-8");
        for (int i = 0; i < 150 && !refused.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(refused.isFinishing());
        assertTrue(start(null).isFinishing());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private Activity start(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorEndGuideActivity.class);
        intent.putExtra(AnchorEndGuideActivity.KEY_ROOM_ID, roomId);
        return Robolectric.buildActivity(AnchorEndGuideActivity.class, intent).setup().get();
    }
}

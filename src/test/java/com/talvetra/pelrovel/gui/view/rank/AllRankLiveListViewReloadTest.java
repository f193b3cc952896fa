package com.talvetra.pelrovel.gui.view.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The total-stars ranking first loads five entries, then a reload brings ten above the room and
 * five below: the list shows the window of three above and three below.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AllRankLiveListViewReloadTest {

    private static final String PATH = "/room/ranking/totalstars";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer(PATH, answer(2, 3));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aReloadWithMoreThanSevenEntriesShowsTheWindow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AllRankLiveListView view = new AllRankLiveListView(activity, "room-a", "owner-a");
        activity.setContentView(view);
        awaitRows(view, 5);

        server.answer(PATH, answer(10, 5));
        view.findViewById(R.id.support_rank_loading_failure).performClick();
        awaitRows(view, 6);

        assertEquals(6, view.adapter.getItemCount());
    }

    private void awaitRows(AllRankLiveListView view, int rows) throws InterruptedException {
        for (int i = 0; i < 500 && view.adapter.getItemCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String answer(int above, int below) {
        StringBuilder json = new StringBuilder("{\"ec\":0,\"em\":\"\",\"data\":{\"title\":\"Total\",\"above_ranks\":[");
        int position = 1;
        for (int i = 0; i < above; i++) {
            json.append(i > 0 ? "," : "").append(entry(position++));
        }
        json.append("],\"star_rank\":[],\"below_ranks\":[");
        for (int i = 0; i < below; i++) {
            json.append(i > 0 ? "," : "").append(entry(position++));
        }
        return json.append("]}}").toString();
    }

    private static String entry(int position) {
        return "{\"position\":" + position + ",\"nickname\":\"n" + position + "\",\"momoid\":\"m" + position + "\"}";
    }
}

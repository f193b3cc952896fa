package com.talvetra.pelrovel.gui.view.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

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

/** The users ranking (type 0) shows the answer's score title in its subtitle. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RankLiveListViewScoreTitleTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/room/ranking/users",
                "{\"ec\":0,\"em\":\"\",\"data\":{\"title\":\"Fans\",\"scoreTitle\":\"1200 stars\",\"ranks\":[]}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theUsersRankingShowsItsScoreTitle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RankLiveListView view = new RankLiveListView(activity, "room-a", "star-a", "", 0);
        activity.setContentView(view);
        TextView subtitle = view.findViewById(R.id.rank_live_tv_subtitle);
        server.await("/room/ranking/users");
        for (int i = 0; i < 500 && subtitle.getVisibility() != TextView.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(activity.getString(R.string.hani_current_live_star_des, "1200 stars"), subtitle.getText().toString());
    }
}

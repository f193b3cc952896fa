package com.talvetra.pelrovel.gui.view.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The rank tabs are cleared while a busy page's re-check is pending: the re-check finds no tabs and does nothing. */
@RunWith(RobolectricTestRunner.class)
public class LiveRankMainViewClearedTabsTest {

    @Test
    public void aPendingRecheckAfterTheTabsAreClearedDoesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveRankMainView view = new LiveRankMainView(activity);
        activity.setContentView(view);
        view.handler.sendEmptyMessageDelayed(LiveRankMainView.MSG_CHECK_CURRENT_TAB, LiveRankMainView.CHECK_DELAY_MS);
        view.clearTabs();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, view.viewPager.getAdapter().getCount());
    }
}

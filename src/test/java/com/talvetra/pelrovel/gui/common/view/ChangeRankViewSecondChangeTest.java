package com.talvetra.pelrovel.gui.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** A second rank change shown while the first card is up gets its own full stay. */
@RunWith(RobolectricTestRunner.class)
public class ChangeRankViewSecondChangeTest {

    @Test
    public void aSecondChangeStaysAfterTheFirstWouldHaveFaded() {
        // Frames then run only as the clock advances.
        ShadowChoreographer.setPaused(true);
        ChangeRankView view = new ChangeRankView(RuntimeEnvironment.getApplication());
        final int[] closed = new int[1];
        view.setClosePop(new ChangeRankView.ChangeDo() {
            @Override
            public void closePop() {
                closed[0]++;
            }

            @Override
            public void startAnim() {
            }
        });
        ChangeRankView.RankChangeBean first = new ChangeRankView.RankChangeBean();
        first.setNickname("Ann");
        first.setPosition(2);
        ChangeRankView.RankChangeBean second = new ChangeRankView.RankChangeBean();
        second.setNickname("Ann");
        second.setPosition(1);

        view.setData(first);
        advance(1000);
        view.setData(second);
        // The first card would have faded out 3200 ms after it was set; the second stays until 3800.
        advance(2300);

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(0, closed[0]);
    }

    /** Runs the main looper frame by frame, so animators see the time pass. */
    private static void advance(int millis) {
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}

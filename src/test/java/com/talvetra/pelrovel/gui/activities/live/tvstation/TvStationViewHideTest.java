package com.talvetra.pelrovel.gui.activities.live.tvstation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A station card hidden while an info card shows stays hidden when the info card's time runs out. */
@RunWith(RobolectricTestRunner.class)
public class TvStationViewHideTest {

    @Test
    public void aHiddenStationCardStaysHidden() {
        TvStationView view = new TvStationView(RuntimeEnvironment.getApplication());
        view.showStationView("", "Station", "tip", "", "", "");
        view.showInfoView("info");
        view.hideStationView();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}

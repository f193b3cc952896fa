package com.talvetra.pelrovel.connect.pkmore.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A rob countdown whose time has already run out has no seconds left, rather than its full length. */
@RunWith(RobolectricTestRunner.class)
public class PkMoreRobCountdownExpiredTest {

    @Test
    public void anExpiredRobCountdownHasNoSecondsLeft() {
        PkMoreConnectWindowView window = new PkMoreConnectWindowView(RuntimeEnvironment.getApplication());
        long robbedAt = SystemClock.elapsedRealtime() - 20000;
        assertEquals(0, window.remainingRobTime(15, robbedAt));
    }
}

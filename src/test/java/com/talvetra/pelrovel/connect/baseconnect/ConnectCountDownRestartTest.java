package com.talvetra.pelrovel.connect.baseconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A link countdown started again after an earlier one has finished shows its number. */
@RunWith(RobolectricTestRunner.class)
public class ConnectCountDownRestartTest {

    @Test
    public void aSecondCountdownShowsItsNumber() {
        ConnectCountDownView view = new ConnectCountDownView(RuntimeEnvironment.getApplication());
        view.setCountDownStartNumber(1);
        view.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, view.numberText.getVisibility());

        view.setCountDownStartNumber(3);
        view.start();
        assertEquals(View.VISIBLE, view.numberText.getVisibility());
        assertEquals("3", view.numberText.getText().toString());
        view.cancel();
    }
}

package com.talvetra.pelrovel.connect.window.connnect;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stopping a connect window's count-down shows no count-down number. */
@RunWith(RobolectricTestRunner.class)
public class ConnectWindowViewStopCountDownTest {

    @Test
    public void stoppingTheCountDownShowsNoNumber() {
        ConnectWindowView window = new ConnectWindowView(RuntimeEnvironment.getApplication());
        window.stopCountDown();
        TextView number = window.findViewById(R.id.number_countdown);
        assertEquals("", number.getText().toString());
    }
}

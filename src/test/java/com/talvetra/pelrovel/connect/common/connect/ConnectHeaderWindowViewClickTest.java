package com.talvetra.pelrovel.connect.common.connect;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tap on the connect header before setLiveData has supplied a selected star does nothing
 * instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectHeaderWindowViewClickTest {

    @Test
    public void tapBeforeLiveDataIsIgnored() {
        ConnectHeaderWindowView view = new ConnectHeaderWindowView(RuntimeEnvironment.getApplication());
        assertTrue(view.performClick());
    }
}

package com.talvetra.pelrovel.radioconnect.friends;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An online status that arrives while the header is not on screen still hides the offline
 * overlay, so it is gone once the header shows again.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioConnectHeaderWindowViewOfflineHiddenTest {

    @Test
    public void onlineWhileHiddenHidesTheOfflineOverlay() {
        AudioConnectHeaderWindowView header = new AudioConnectHeaderWindowView(RuntimeEnvironment.getApplication());
        header.setOffLineStatusLayout(true);
        header.setOffLineStatusLayout(false);
        assertEquals(View.GONE, header.offlineStatusLayout.getVisibility());
    }
}

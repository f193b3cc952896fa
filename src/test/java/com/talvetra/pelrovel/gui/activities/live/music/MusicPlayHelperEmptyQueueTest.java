package com.talvetra.pelrovel.gui.activities.live.music;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Next with an empty play queue stops playback instead of crashing. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayHelperEmptyQueueTest {

    @Test
    public void nextWithAnEmptyQueueStops() {
        MusicPlayHelper helper = new MusicPlayHelper();
        helper.next();
        assertNull(helper.getPlayingMusicInfo());
    }
}

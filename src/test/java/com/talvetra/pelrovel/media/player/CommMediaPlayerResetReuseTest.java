package com.talvetra.pelrovel.media.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A player that is reset takes another source, as a player reused for the next video does. */
@RunWith(RobolectricTestRunner.class)
public class CommMediaPlayerResetReuseTest {

    @Test
    public void resetPlayerTakesAnotherSource() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a/1.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a/2.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        CommMediaPlayer player = new CommMediaPlayer();
        // A call in the wrong state fails, as it throws on a device.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        player.setDataSource("http://a/1.mp4");
        player.reset();
        player.setDataSource("http://a/2.mp4");
        assertEquals(0, player.getState());
    }
}

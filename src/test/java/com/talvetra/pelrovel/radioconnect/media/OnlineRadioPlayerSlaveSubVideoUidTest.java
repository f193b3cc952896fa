package com.talvetra.pelrovel.radioconnect.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/** A slave friends connection places the sub video of the connecting user, not of a fixed uid. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRadioPlayerSlaveSubVideoUidTest {

    @Test
    public void subVideoIsPlacedForTheConnectingUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final long[] placedUid = {-1};
        OnlineRadioPlayer player = new OnlineRadioPlayer(activity);
        player.streamer = new ijkMediaStreamer(activity) {
            @Override
            public void SetSubVideoPos(long userId, int x, int y, int width, int height) {
                placedUid[0] = userId;
            }
        };

        player.startSlaverFriendsConnect("channel-1", true, "12345");

        assertEquals(12345L, placedUid[0]);
    }
}

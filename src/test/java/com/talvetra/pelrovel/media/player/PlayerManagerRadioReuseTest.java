package com.talvetra.pelrovel.media.player;

import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A radio player of the asked type that already holds the radio slot is reused, not made again. */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerRadioReuseTest {

    @Test
    public void anAgoraRadioPlayerIsReusedForTheSameType() {
        Context app = RuntimeEnvironment.getApplication();
        ILivePlayer first = PlayerManager.getInstance().obtainRadioPlayer(app, "room-1", PlayerManager.AGORA_PLAYER_TYPE);

        ILivePlayer second = PlayerManager.getInstance().obtainRadioPlayer(app, "room-1", PlayerManager.AGORA_PLAYER_TYPE);

        assertSame(first, second);
    }
}

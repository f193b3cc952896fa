package com.talvetra.pelrovel.media.watch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvetra.pelrovel.radioconnect.media.AgoraRadioOnlinePlayer;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Asking for type 1 while the room's raw player is already an agora one keeps an agora player. */
@RunWith(RobolectricTestRunner.class)
public class WatchPlayerSameTypeAgoraTest {

    @Test
    public void typeOneOverAnAgoraPlayerStaysAgora() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DecorateRadioPlayer decorator = new DecorateRadioPlayer(activity);
        decorator.setRawPlayer(new AgoraRadioOnlinePlayer(activity));
        WatchPlayer watchPlayer = new WatchPlayer(activity, null);

        DecorateRadioPlayer result = watchPlayer.obtainPlayer(activity, "room-1", decorator, 1);

        assertEquals(1, result.getRawPlayer().getPullType());
    }
}

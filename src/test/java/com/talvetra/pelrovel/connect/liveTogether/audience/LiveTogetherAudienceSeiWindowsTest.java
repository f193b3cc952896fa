package com.talvetra.pelrovel.connect.liveTogether.audience;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A viewer of a live-together room gets the two rooms' windows and the timer once the player's SEI names both rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveTogetherAudienceSeiWindowsTest {

    @Test
    public void seiWithTwoPositionsLaysOutTheWindows() {
        Context context = RuntimeEnvironment.getApplication();
        DecoratePlayer player = new DecoratePlayer(context);
        WindowContainerView container = new WindowContainerView(context);
        LiveTogetherAudienceConnectController controller = new LiveTogetherAudienceConnectController(null);
        controller.bind(player, container, null);
        try {
            player.onCallback("{\"info\":{\"orientation\":104,\"userId\":\"star-1\","
                    + "\"has\":[{\"momoId\":\"star-1\",\"index\":0},{\"momoId\":\"star-2\",\"index\":1}]}}");

            assertEquals(3, container.getChildCount());
        } finally {
            controller.unbind();
        }
    }
}

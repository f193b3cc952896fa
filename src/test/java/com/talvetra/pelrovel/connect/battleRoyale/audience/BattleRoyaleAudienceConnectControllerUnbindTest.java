package com.talvetra.pelrovel.connect.battleRoyale.audience;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** F4: once the battle royale link is unbound, the player's SEI no longer reaches its controller. */
@RunWith(RobolectricTestRunner.class)
public class BattleRoyaleAudienceConnectControllerUnbindTest {

    @Test
    public void unboundControllerGetsNoSei() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> got = new ArrayList<>();
        BattleRoyaleAudienceConnectController controller = new BattleRoyaleAudienceConnectController(null);
        controller.jsonDataCallback = new IPlayer.JsonDateCallback() {
            @Override
            public void onCallback(String sei) {
                got.add(sei);
            }
        };
        DecoratePlayer player = new DecoratePlayer(activity);
        controller.bind(player, new WindowContainerView(activity), null);
        player.onCallback("{\"n\":1}");
        controller.unbind();
        player.onCallback("{\"n\":2}");
        assertEquals(1, got.size());
    }
}

package com.talvetra.pelrovel.radioconnect.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvetra.pelrovel.media.player.ILivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The render view made by setRenderMode is placed in the player, so video can show. */
@RunWith(RobolectricTestRunner.class)
public class IjkRadioPlayerRenderViewTest {

    @Test
    public void theRenderViewJoinsTheDisplay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IjkRadioPlayer player = new IjkRadioPlayer(activity);

        player.setRenderMode(ILivePlayer.RenderMode.SurfaceView);

        assertEquals(1, player.displayFragment.getChildCount());
    }
}

package com.talvetra.pelrovel.gui.common.view.surface.screen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.ProductListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A card gift with a sound that was never loaded still plays its animation, without the sound. */
@RunWith(RobolectricTestRunner.class)
public class CardAnimScreenSoundNotLoadedTest {

    @Test
    public void cardGiftWithAnUnloadedSoundStillPlays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardAnimScreen screen = new CardAnimScreen(activity);
        screen.setContainerView(new FrameLayout(activity));
        ProductListItem.ProductItem item = new ProductListItem.ProductItem();
        item.setNewEffect(3);
        item.setSoundResourceName("normal");

        screen.showAnimation("gift", item, false);
        for (int i = 0; i < 250 && !screen.isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(screen.isPlaying());
    }
}

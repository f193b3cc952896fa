package com.talvetra.pelrovel.gui.activities.live.gifttray.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * When a finished high gift leaves the queue and a low gift moves up into the head window, the
 * low gift is shown on one tray only.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTrayGroupViewMixLowWindowTest {

    @Test
    public void aLowGiftMovedIntoTheHeadWindowIsShownOnce() {
        // The trays' animations then leave the clock alone, so each tray stays where the test puts it.
        ShadowChoreographer.setPaused(true);
        GiftTrayGroupViewMix group = new GiftTrayGroupViewMix(RuntimeEnvironment.getApplication());
        group.push(gift("rocket", GiftTrayInfo.TYPE_3));
        group.push(gift("castle", GiftTrayInfo.TYPE_3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        GiftTrayViewMix first = group.getGiftTrayViewMixs().get(0);
        assertEquals("rocket", first.getGiftTrayInfo().productId);

        // A rose waits behind the two high gifts while the rocket's tray ends.
        group.push(gift("rose", GiftTrayInfo.TYPE_1));
        first.onEnd();
        shadowOf(Looper.getMainLooper()).idle();

        int roses = 0;
        for (GiftTrayViewMix mix : group.getGiftTrayViewMixs()) {
            if (mix.getGiftTrayInfo() != null && "rose".equals(mix.getGiftTrayInfo().productId)) {
                roses++;
            }
        }
        assertEquals(1, roses);
    }

    private static GiftTrayInfo gift(String productId, int type) {
        GiftTrayInfo info = new GiftTrayInfo();
        info.userId = "fan-1";
        info.toUserId = "star-1";
        info.productId = productId;
        info.type = type;
        info.count = 1;
        info.totalCount = 1;
        info.avatarUrl = "";
        info.giftUrl = "";
        info.nick = "Fan";
        info.msg = "sent " + productId;
        return info;
    }
}

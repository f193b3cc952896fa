package com.talvetra.pelrovel.foundation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftInfo;
import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftQueueHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PK opponent's gift queue: after the same gift came twice, a full queue is trimmed to its cap and does not hang. */
@RunWith(RobolectricTestRunner.class)
public class PriorityQueueRepeatedKeyTest {

    @Test
    public void aRepeatedGiftDoesNotHangTheTrimmingOfAFullQueue() throws Exception {
        final PkArenaOpponentGiftQueueHelper queue = new PkArenaOpponentGiftQueueHelper();
        Thread gifts = new Thread(new Runnable() {
            @Override
            public void run() {
                queue.push(new PkArenaOpponentGiftInfo().setProductId("rose").setPrice(1));
                queue.push(new PkArenaOpponentGiftInfo().setProductId("rose").setPrice(1));
                queue.pollFirstInfo(); // the first rose plays
                for (int i = 0; i < 10; i++) {
                    queue.push(new PkArenaOpponentGiftInfo().setProductId("gift" + i).setPrice(2));
                }
            }
        });
        gifts.setDaemon(true); // a hung push must not keep the JVM alive
        gifts.start();
        gifts.join(10000);
        assertFalse("pushing gifts hangs", gifts.isAlive());
        assertEquals(10, queue.size());
        assertEquals("gift0", queue.pollFirstInfo().getId());
    }
}

package com.talvetra.pelrovel.impb.packet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvetra.im.client.AbsConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Stopping the send dispatcher ends the pool threads that sent its async tasks. */
@RunWith(RobolectricTestRunner.class)
public class PbSendTaskDispatcherStopTest {

    @Test
    public void stopEndsTheAsyncSendThread() throws Exception {
        final Thread[] sender = new Thread[1];
        final CountDownLatch sent = new CountDownLatch(1);
        PbSendTaskDispatcher dispatcher = PbSendTaskDispatcher.getInstance();
        dispatcher.init(null);
        dispatcher.resumeDispatcher();
        dispatcher.send(new SendTask(TaskType.AsyncExpress) {
            @Override
            public boolean send(AbsConnection connection) {
                sender[0] = Thread.currentThread();
                return true;
            }

            @Override
            public void onSuccess() {
                sent.countDown();
            }

            @Override
            public void onFailure() {
            }
        });
        assertTrue(sent.await(5, TimeUnit.SECONDS));

        dispatcher.stop();
        sender[0].join(5000);
        assertFalse(sender[0].isAlive());
    }
}

package com.talvetra.pelrovel.sopiple.push;

import static org.junit.Assert.assertTrue;

import com.talvetra.liveaid.config.LiveAidPushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * While the push server stays unreachable after it closed the session, the reconnect attempts
 * leave free the I/O processor thread that delivered the close.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerReconnectFreesProcessorTest {

    @Test
    public void reconnectingDoesNotHoldTheProcessorThread() throws Exception {
        final CountDownLatch closed = new CountDownLatch(1);
        final AtomicReference<Thread> processor = new AtomicReference<>();
        PushManager manager = PushManager.getInstance();
        try {
            try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                LiveAidPushConfig.host = server.getInetAddress().getHostAddress();
                LiveAidPushConfig.port = server.getLocalPort();
                manager.openPush();
                manager.setPushEventListener(new PushEventListener() {
                    public void onPushConnected() {
                    }

                    public void onPushDisConnected() {
                        processor.set(Thread.currentThread());
                        closed.countDown();
                    }

                    public void onPushMessageReceived(Object message) {
                    }

                    public void onPushMessageSent() {
                    }

                    public void onPushExceptionCaught() {
                    }
                });
                assertTrue(manager.Connect());
                // The server drops the session and goes away.
                Socket accepted = server.accept();
                accepted.close();
            }
            assertTrue(closed.await(5, TimeUnit.SECONDS));

            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                String stack = Arrays.toString(processor.get().getStackTrace());
                assertTrue(stack, !stack.contains(PushManager.class.getName()));
            }
        } finally {
            manager.disConnect();
        }
    }
}

package com.talvetra.pelrovel.aidsopiple.push;

import static org.junit.Assert.assertTrue;

import com.talvetra.liveaid.config.LiveAidPushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Closing the push session tells the push event listener that it is disconnected. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerCloseReachesListenerTest {

    @Test
    public void disConnectReachesTheListener() throws Exception {
        final CountDownLatch closed = new CountDownLatch(1);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            LiveAidPushConfig.host = server.getInetAddress().getHostAddress();
            LiveAidPushConfig.port = server.getLocalPort();
            PushManager manager = PushManager.getInstance();
            manager.openPush();
            manager.setPushEventListener(new PushEventListener() {
                public void onPushConnected() {
                }

                public void onPushDisConnected() {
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
            manager.disConnect();
            assertTrue(closed.await(5, TimeUnit.SECONDS));
        }
    }
}

package com.talvetra.pelrovel.impb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo.LoginState;
import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.ConnectionConfiguration;
import com.talvetra.pelrovel.foundation.imjson.client.IMJStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * A logged-in user's client binds to the session service: the service connects, and when the IM
 * server refuses, it tries again after the first backoff delay.
 */
@RunWith(RobolectricTestRunner.class)
public class PbBaseSessionServiceBindTest {

    /** Connects to a port on this machine that nothing listens on. */
    public static class RefusedSession extends PbBaseSessionService {
        static int port;
        static volatile int attempts;

        @Override
        protected AbsConnection createConnection() {
            ConnectionConfiguration config = new ConnectionConfiguration();
            config.setHost("127.0.0.1");
            config.setPort(port);
            return new PbConnection(config) {
                @Override
                public void openConnection() throws Exception {
                    attempts++;
                    super.openConnection();
                }
            };
        }

        @Override
        protected void resetConnection() {
        }
    }

    @Test
    public void aRefusedConnectIsTriedAgain() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            RefusedSession.port = closed.getLocalPort();
        }
        AccountManager.getInstance().setLoginState(LoginState.GUEST);
        ServiceController<RefusedSession> controller = Robolectric.buildService(RefusedSession.class).create();

        IMJStatus.connectCostMillis = -1;
        assertNotNull(controller.get().onBind(new Intent()));
        // the connect task sets connectCostMillis last, once it has handed the failure on
        for (int i = 0; i < 500 && IMJStatus.connectCostMillis < 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, RefusedSession.attempts);

        IMJStatus.connectCostMillis = -1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 500 && IMJStatus.connectCostMillis < 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, RefusedSession.attempts);
        controller.destroy();
    }
}

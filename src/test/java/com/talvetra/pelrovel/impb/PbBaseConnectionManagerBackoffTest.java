package com.talvetra.pelrovel.impb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.im.client.AbsConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Failed room IM connects back off from LEVEL_0 to LEVEL_1 and stop once LEVEL_1 is used up. */
@RunWith(RobolectricTestRunner.class)
public class PbBaseConnectionManagerBackoffTest {

    /** Every connect fails, and a failed connect resumes the manager, as disconnect(true) does. */
    public static class FailingSession extends PbBaseSessionService {
        PbBaseConnectionManager manager;
        int connects;

        @Override
        protected AbsConnection createConnection() {
            return null;
        }

        @Override
        protected void resetConnection() {
        }

        @Override
        void startConnect() {
            connects++;
            manager.resume();
        }

        @Override
        public void clearSendTasks() {
        }
    }

    @Test
    public void retriesStopAfterBothLevels() {
        FailingSession session = Robolectric.buildService(FailingSession.class).create().get();
        session.manager = new PbBaseConnectionManager(session);

        session.manager.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        // 5 retries at LEVEL_0, then 10 at LEVEL_1
        assertEquals(15, session.connects);
        session.manager.release();
    }
}

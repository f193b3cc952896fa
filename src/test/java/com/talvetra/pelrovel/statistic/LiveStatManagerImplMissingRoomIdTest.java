package com.talvetra.pelrovel.statistic;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/** An event whose type needs a roomid is not written to the stat log when it comes without one. */
@RunWith(RobolectricTestRunner.class)
public class LiveStatManagerImplMissingRoomIdTest {

    @Test
    public void eventWithoutItsRoomIdIsNotLogged() throws Exception {
        // uploaded a moment ago, so the log stays on disk to be read
        RuntimeEnvironment.getApplication().getSharedPreferences("molivelog", Context.MODE_PRIVATE).edit()
                .putLong("pelrovel_log_upload_time", System.currentTimeMillis()).commit();
        LiveStatManagerImpl stat = LiveStatManagerImpl.getInstance();
        stat.trackEvent("ml_click_msg", new HashMap<String, String>());
        stat.trackEvent("honey_tab_shown", new HashMap<String, String>());
        File log = new File(StatConfig.getLogDir(), LiveStatManagerImpl.LOG_FILE_NAME);
        ThreadPoolExecutor pool = PelrovelThreadPool.getGlobal();
        String logged = "";
        for (int i = 0; i < 500 && !(logged.contains("honey_tab_shown") && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
            logged = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
        }
        assertTrue(logged, logged.contains("honey_tab_shown") && !logged.contains("ml_click_msg"));
    }
}

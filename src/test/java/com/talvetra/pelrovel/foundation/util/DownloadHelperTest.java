package com.talvetra.pelrovel.foundation.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.liveaid.app.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live SDK's resource cache (gift effects, stickers, music): a url is fetched once into its own file and then served from it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new CopyOnWriteArrayList<>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        RuntimeEnvironment.getApplication(); // App starts, its hosts on the server
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aResourceIsFetchedOnceThenServedFromItsFileAndAMissingOneFails() throws Exception {
        final byte[] effect = "effect-bytes-0123456789".getBytes("utf-8");
        server.answer("/gift.zip", effect);
        DownloadHelper helper = new DownloadHelper(folder.getRoot());
        DownloadHelper.DownloadListener listener = new DownloadHelper.DownloadListener() {
            @Override
            public void onSuccessed(String url, File file) {
                events.add("ok " + url.substring(url.lastIndexOf('/') + 1) + " " + file.getName());
            }

            @Override
            public void onFailed(String url) {
                events.add("failed " + url.substring(url.lastIndexOf('/') + 1));
            }

            @Override
            public void onCanceled(String url) {
                events.add("canceled");
            }
        };
        String base = server.url();

        assertTrue(helper.fetch(base + "/gift.zip", listener));
        waitFor(1);
        File local = helper.getLocalFile(base + "/gift.zip");
        assertEquals("ok gift.zip " + MD5Utils.md5(base + "/gift.zip"), events.get(0));
        assertArrayEquals(effect, Files.readAllBytes(local.toPath()));
        assertTrue(helper.isDownloaded(base + "/gift.zip"));
        assertFalse(helper.isDownloading(base + "/gift.zip"));

        // a second fetch is answered at once from the file, without a request
        assertTrue(helper.fetch(base + "/gift.zip", listener));
        assertEquals(2, events.size());
        assertEquals(server.paths.indexOf("/gift.zip"), server.paths.lastIndexOf("/gift.zip"));

        // a host where nothing listens
        String missing = "http://127.0.0.1:9/missing.zip";
        assertTrue(helper.fetch(missing, listener));
        waitFor(3);
        assertEquals("failed missing.zip", events.get(2));
        assertFalse(helper.isDownloaded(missing));

        assertFalse(helper.fetch("", listener));
        assertEquals("failed ", events.get(3));
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

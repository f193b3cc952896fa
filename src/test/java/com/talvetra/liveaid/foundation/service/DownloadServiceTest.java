package com.talvetra.liveaid.foundation.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talvetra.liveaid.app.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * B3: the update dialog binds DownloadService with the apk url; it downloads from the server
 * (played on 127.0.0.1), reports progress and opens the installer; a failed download does neither.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadServiceTest {

    private LocalServer server;
    private final List<ServiceController<DownloadService>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        for (ServiceController<DownloadService> controller : controllers) {
            controller.destroy();
        }
        server.close();
    }

    @Test
    public void downloadsTheApkReportingProgressAndOpensTheInstallerAndAFailedDownloadDoesNeither() throws Exception {
        byte[] apk = new byte[40000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        server.answer("/files/liveaid-2.0.apk", apk);
        final List<Float> progress = new ArrayList<>();
        final boolean[] completed = new boolean[1];
        DownloadService service = bind(server.url() + "/files/liveaid-2.0.apk", progress, completed);

        for (int i = 0; i < 400 && !completed[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(completed[0]);
        assertTrue(progress.size() > 1);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1));
        }
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        File saved = new File(DownloadService.DOWNLOAD_PATH, "liveaid-2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // a host where nothing listens
        progress.clear();
        completed[0] = false;
        service = bind("http://127.0.0.1:9/files/missing.apk", progress, completed);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(completed[0]);
        assertTrue(progress.isEmpty());
        assertFalse(new File(DownloadService.DOWNLOAD_PATH, "missing.apk").exists());
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    private DownloadService bind(String url, final List<Float> progress, final boolean[] completed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        intent.putExtra("download_url", url);
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, intent).create();
        controllers.add(controller);
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) controller.get().onBind(intent);
        DownloadService service = binder.getService();
        service.setOnProgressListener(new DownloadService.OnProgressListener() {
            @Override
            public void onProgress(float value) {
                progress.add(value);
            }

            @Override
            public void onComplete() {
                completed[0] = true;
            }
        });
        return service;
    }
}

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** B3: the update dialog binds DownloadService with the apk url; it downloads, reports progress and opens the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadServiceTest {

    private ServerSocket server;
    private ServiceController<DownloadService> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void downloadsTheApkReportingProgressAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[40000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        String url = serve("200 OK", apk) + "/files/liveaid-2.0.apk";
        final List<Float> progress = new ArrayList<>();
        final boolean[] completed = new boolean[1];
        DownloadService service = bind(url, progress, completed);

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
    }

    @Test
    public void aFailedRequestNeitherCompletesNorOpensTheInstaller() throws Exception {
        String url = serve("404 Not Found", "gone".getBytes("utf-8")) + "/files/missing.apk";
        final List<Float> progress = new ArrayList<>();
        final boolean[] completed = new boolean[1];
        DownloadService service = bind(url, progress, completed);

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
        controller = Robolectric.buildService(DownloadService.class, intent).create();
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

    /** One HTTP answer on 127.0.0.1; the body is written in pieces so the progress moves in steps. */
    private String serve(final String status, final byte[] body) throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    int c;
                    // read the request up to the blank line
                    StringBuilder head = new StringBuilder();
                    while ((c = in.read()) != -1) {
                        head.append((char) c);
                        if (head.toString().endsWith("\r\n\r\n")) {
                            break;
                        }
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
                    for (int off = 0; off < body.length; off += 10000) {
                        out.write(body, off, Math.min(10000, body.length - off));
                        out.flush();
                        Thread.sleep(20);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort();
    }
}

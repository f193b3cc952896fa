package com.talvetra.pelrovel.foundation.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live SDK's resource cache (gift effects, stickers, music): a url is fetched once into its own file and then served from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> requested = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aResourceIsFetchedOnceThenServedFromItsFileAndAMissingOneFails() throws Exception {
        final byte[] effect = "effect-bytes-0123456789".getBytes("utf-8");
        serve(effect);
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
        String base = "http://127.0.0.1:" + server.getLocalPort();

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
        assertEquals(1, requested.size());

        assertTrue(helper.fetch(base + "/missing.zip", listener));
        waitFor(3);
        assertEquals("failed missing.zip", events.get(2));
        assertFalse(helper.isDownloaded(base + "/missing.zip"));

        assertFalse(helper.fetch("", listener));
        assertEquals("failed ", events.get(3));
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void serve(final byte[] body) throws Exception {
        server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        InputStream in = socket.getInputStream();
                        StringBuilder head = new StringBuilder();
                        int c;
                        while ((c = in.read()) != -1) {
                            head.append((char) c);
                            if (head.toString().endsWith("\r\n\r\n")) {
                                break;
                            }
                        }
                        String path = head.toString().split(" ")[1];
                        requested.add(path);
                        boolean found = path.equals("/gift.zip");
                        OutputStream out = socket.getOutputStream();
                        byte[] answer = found ? body : new byte[0];
                        out.write(("HTTP/1.1 " + (found ? "200 OK" : "404 Not Found") + "\r\nContent-Length: " + answer.length
                                + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
                        out.write(answer);
                        out.flush();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}

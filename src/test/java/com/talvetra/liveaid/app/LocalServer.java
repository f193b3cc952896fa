package com.talvetra.liveaid.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's servers, played on this machine: answers each HTTP request by the end of its path
 * (unknown paths get an empty success) and keeps what was asked. {@link #start()} points the app's
 * hosts at it through the setting {@code liveaid.host}, which the app reads when it starts: call it
 * before App is created (test classes run with {@code @LazyApplication(LazyLoad.ON)}). It also gives
 * the device the ANDROID_ID that every phone has and Robolectric's lacks: each request carries it.
 */
public final class LocalServer implements Closeable {

    public static final String EMPTY = "{\"ec\":0,\"em\":\"\",\"data\":{}}";

    private final ServerSocket socket;
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    /** Each request's path with its query, in the order they came. */
    public final List<String> paths = new CopyOnWriteArrayList<>();

    private LocalServer() throws Exception {
        socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "local-server");
        thread.setDaemon(true);
        thread.start();
    }

    public static LocalServer start() throws Exception {
        LocalServer server = new LocalServer();
        System.setProperty("liveaid.host", server.url());
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef");
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** Answers requests whose path (query left out) ends with pathEnd. */
    public LocalServer answer(String pathEnd, String body) {
        return answer(pathEnd, body.getBytes(StandardCharsets.UTF_8));
    }

    public LocalServer answer(String pathEnd, byte[] body) {
        answers.put(pathEnd, body);
        return this;
    }

    /** The last request whose path ends with pathEnd: its head and body, or null. */
    public String request(String pathEnd) {
        for (Map.Entry<String, String> entry : requests.entrySet()) {
            if (entry.getKey().endsWith(pathEnd)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** Runs the main looper until a request whose path ends with pathEnd has come, and returns it. */
    public String await(String pathEnd) throws InterruptedException {
        for (int i = 0; i < 500 && request(pathEnd) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pathEnd + " not asked; asked: " + paths, request(pathEnd) != null);
        return request(pathEnd);
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                InputStream in = s.getInputStream();
                String head = readHead(in);
                String path = head.split(" ")[1];
                int length = 0;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                byte[] body = new byte[length];
                for (int read = 0; read < length; ) {
                    read += in.read(body, read, length - read);
                }
                String bare = path.split("\\?")[0];
                byte[] answer = EMPTY.getBytes(StandardCharsets.UTF_8);
                for (Map.Entry<String, byte[]> entry : answers.entrySet()) {
                    if (bare.endsWith(entry.getKey())) {
                        answer = entry.getValue();
                    }
                }
                requests.put(bare, head + new String(body, StandardCharsets.UTF_8));
                paths.add(path);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + answer.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(answer);
                out.flush();
            } catch (Exception ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1; c = in.read()) {
            head.write(c);
            if (head.size() > 3 && head.toString("utf-8").endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString("utf-8");
    }
}

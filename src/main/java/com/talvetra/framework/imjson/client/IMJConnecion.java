/*
 * Plain-socket connection. connectSocket opens a TCP socket to the configured host and port with a
 * ten-second limit, then starts the auth worker's PacketReader and PacketWriter on the socket's
 * streams. sendAuthentication runs the worker's authentication and starts the writer's keep-alive,
 * after which packets go out through sendPacket. The connected and authenticated flags back
 * isConnected and isAuthenticated. disconnect and handleError stop the reader and writer, close
 * the socket and run the base-class teardown.
 */
package com.talvetra.framework.imjson.client;

import com.talvetra.framework.imjson.client.auth.IAuthentication;
import com.talvetra.framework.imjson.client.debugger.Loger;
import com.talvetra.framework.imjson.client.exception.ConnectTimeoutException;
import com.talvetra.framework.imjson.client.io.PacketReader;
import com.talvetra.framework.imjson.client.io.PacketWriter;
import com.talvetra.framework.imjson.client.packet.Packet;
import com.talvetra.framework.imjson.client.util.UniqueIDentity;
import com.talvetra.mmutil.task.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public class IMJConnecion extends AbsConnection {

    protected Socket socket = null;

    /**
     * Milliseconds that openSocket waits for the connect before giving up.
     */
    public static final int CONNECT_TIMEOUT = 10000;

    private Loger logger2 = getLoggerFactory().getLoger(this.getClass().getSimpleName());
    private PacketReader packetReader = null;
    private PacketWriter packetWriter = null;
    private boolean authenticated = false;
    private boolean connected = false;

    public IMJConnecion(ConnectionConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void connectSocket() throws Exception {

        // Reconnecting while connected first tears the old connection down, which also notifies
        // listeners of the disconnect.
        if (isConnected()) {
            disconnect();
        }

        String host = configuration.getHost();
        int port = configuration.getPort();

        logger2.log((Object) ("try connect to server , " + host + ":" + port));

        long connectStart = System.currentTimeMillis();

        socket = openSocket(host, port);

        logger2.log((Object) ("connect success , " + host + ":" + port));
        logger2.log((Object) ("robinimj-------连接成功 " + host + ":" + port));

        setClientId(host);
        setKeepAliveInterval(port);
        long connectEnd = System.currentTimeMillis();

        connected = true;

        // setAuthWorker must be called before connecting, because the reader and writer come from
        // the auth worker.
        packetReader = authWorker.getPacketReader();
        packetWriter = authWorker.getPacketWriter();

        packetReader.start(socket.getInputStream());
        packetWriter.start(socket.getOutputStream());

        // Key negotiation restarts on every new socket, so security stays off until the server
        // sends its keys again.
        configuration.clearServerKeys();
    }

    private Socket openSocket(final String host, final int port) throws Exception {

        final Socket[] clientSockets = new Socket[1];
        final Exception[] connectException = new Exception[1];
        final Object lock = new Object();
        final AtomicBoolean interrupted = new AtomicBoolean(false);
        // The blocking connect runs on a ThreadUtils worker so this thread can wait against its
        // own deadline. Results come back through the single-element arrays, and the shared lock
        // signals when they are ready.
        ThreadUtils.execute(2, new Runnable() {
            @Override
            public void run() {
                try {
                    Socket connectedSocket = new Socket(host, port);
                    synchronized (lock) {
                        if (interrupted.get()) {
                            connectedSocket.close();
                        } else {
                            clientSockets[0] = connectedSocket;
                        }
                    }
                } catch (Exception e) {
                    connectException[0] = e;
                } finally {
                    synchronized (lock) {
                        // Notifying in finally wakes the waiting thread on success and on failure
                        // alike.
                        lock.notify();
                    }
                }
            }
        });

        synchronized (lock) {
            long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT;
            long remaining = CONNECT_TIMEOUT;
            InterruptedException interruption = null;
            try {
                // Loops to cope with early wake-ups. For example, waking after 4000 ms with
                // neither result set leaves remaining at 6000, and the thread waits again; once
                // remaining reaches 0, the loop ends as a timeout.
                while (clientSockets[0] == null && connectException[0] == null && remaining > 0) {
                    lock.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
            } catch (InterruptedException e) {
                interruption = e;
            }

            // A connect failure is checked before the missing-socket case, so a failure within the
            // deadline surfaces as its own exception rather than as a timeout.
            if (connectException[0] != null) {
                throw connectException[0];
            }

            // No socket at this point counts as a timeout, or as the interruption if the wait was
            // interrupted. The flag tells the worker to close any socket that connects later.
            if (null == clientSockets[0]) {
                interrupted.set(true);
                if (interruption != null) {
                    throw interruption;
                }
                throw new ConnectTimeoutException("[" + host + ":" + port + "] connect timeout, total time=" + CONNECT_TIMEOUT);
            } else {
                if (interruption != null) {
                    // The socket did arrive, so it is returned, and the interrupt status is
                    // restored for the caller to see.
                    Thread.currentThread().interrupt();
                }
                return clientSockets[0];
            }
        }
    }

    @Override
    public void resetStreams() throws IOException {

        // Rebinds the existing reader and writer to the current socket's streams, which needs a
        // socket and so only works while connected.
        InputStream nReader = socket.getInputStream();
        OutputStream nWriter = socket.getOutputStream();

        getConfiguration().isKeyMatched();

        packetReader.setInputStream(nReader);
        packetWriter.setOutputStream(nWriter);
    }

    @Override
    public void sendPacket(Packet packet) throws Exception {

        if (!isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        }
        if (packet == null || packetWriter == null) {
            throw new NullPointerException("Packet or Writer is null.");
        }
        packetWriter.send(packet);
    }

    @Override
    public void flush() {
        if (packetWriter != null && this.isConnected()) {
            packetWriter.sendHeartbeat();
        }
    }

    @Override
    public void sendAuthentication(String username, String token, String defaultKey) throws Exception {

        IAuthentication authentication = authWorker.getAuthentication();

        // Registering the authentication lets disconnect() interrupt it while it is still running,
        // under a fresh random key for each attempt.
        registerInterruptable(UniqueIDentity.randomString(5), authentication);

        authentication.authenticate(username, token, defaultKey, configuration.getRetryInterval());

        // Keep-alive starts only after authenticate returns normally; if it throws, the flag and
        // the stored credentials are left unchanged.
        packetWriter.startKeepAlive();

        authenticated = true;

        configuration.setUserName(username);
        configuration.setToken(token);
        configuration.setAuthKey(defaultKey);

    }

    @Override
    public void disconnect() {
        // Cleared first so isAuthenticated is false even when the socket is already down; in that
        // case only the base teardown runs.
        authenticated = false;
        if (!this.isConnected()) {
            super.disconnect();
            return;
        }

        // Cleared before the teardown so sendPacket and flush reject new work while it runs.
        connected = false;

        if (packetWriter != null) {
            packetWriter.stop();
        }
        if (packetReader != null) {
            packetReader.stop();
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                logger2.log(e);
            }
            socket = null;
        }
        super.disconnect();

        logger2.log((Object) "Connection disconnected! ");
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public boolean isSecurityEnabled() {
        return configuration.isKeyMatched();
    }

    @Override
    public void handleError(String message, final Throwable e) {

        logger2.log(message, e);

        // Errors that arrive after the connection is already down are only logged, without
        // notifying listeners. Otherwise listeners receive onDisconnected from disconnect() before
        // their onError.
        if (!this.isConnected()) {
            return;
        }

        disconnect();

        for (IConnectionEventListener eventListener : getConnectionEventListeners()) {
            eventListener.onError(message, e);
        }
    }


}

/*
 * Socket-based connection that frames traffic with PbPacketParser and moves packets through a
 * PBPacketReader and a PBPacketWriter. openConnection opens the socket with a bounded wait and
 * starts the reader and writer on its streams. login then runs the factory's authentication and
 * starts keep-alive. The connected flag is set once the socket opens and loggedIn once
 * authentication succeeds; isConnected and isStarted report them. reset tears down socket, reader
 * and writer and notifies each listener's onDisconnected, and onError does the same before
 * reporting onException.
 */
package com.talvetra.pelrovel.impb;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.ConnectionConfiguration;
import com.talvetra.im.client.IConnectionEventListener;
import com.talvetra.im.client.auth.IAuthentication;
import com.talvetra.im.client.debugger.Loger;
import com.talvetra.im.client.exception.ConnectTimeoutException;
import com.talvetra.im.client.io.PBPacketReader;
import com.talvetra.im.client.io.PBPacketWriter;
import com.talvetra.im.client.packet.Packet;
import com.talvetra.im.client.util.UniqueIDentity;
import com.talvetra.pelrovel.impb.author.PbAuthFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public class PbConnection extends AbsConnection {
    public static final int CONNECT_TIMEOUT_MILLIS = 10000;
    protected Socket socket = null;
    private Loger logger = getLoggerFactory().createLoger(
            getClass().getSimpleName());
    private PBPacketReader packetReader = null;
    private PBPacketWriter packetWriter = null;
    private boolean loggedIn = false;
    private boolean connected = false;

    public PbConnection(ConnectionConfiguration config) {
        super(config);
        setAuthenticationFactory(new PbAuthFactory());
        setPacketParser(new PbPacketParser());
    }

    @Override
    public void openConnection() throws Exception {
        // Connecting again on a live object first tears down the old socket, which also notifies
        // listeners.
        if (isConnected()) {
            reset();
        }

        String host = configuration.getHost();
        int port = configuration.getPort();
        logger.info("try connect to server , " + host + ":" + port);
        long beginTime = System.currentTimeMillis();
        socket = connectSocket(host, port);
        // A timeout of 0 makes reads on this socket block without a time limit.
        socket.setSoTimeout(0);
        logger.info("connect success , " + host + ":" + port + "userTime" + (System.currentTimeMillis() - beginTime));
        setAddress(host);
        setPort(port);
        connected = true;

        // The reader and writer are created once and reused across reconnects; each start binds
        // them to the new socket's streams.
        if (packetWriter == null) {
            packetWriter = new PBPacketWriter(this, this.getPacketParser());
        }
        if (packetReader == null) {
            packetReader = new PBPacketReader(this, this.getPacketParser());
        }

        packetReader.start(socket.getInputStream());
        packetWriter.start4(socket.getOutputStream());
        configuration.reset();
    }

    // opens the socket on a worker thread so that the wait can be bounded by CONNECT_TIMEOUT_MILLIS
    private Socket connectSocket(String host, int port) throws Exception {
        final Socket[] sock = new Socket[1];
        final Exception[] error = new Exception[1];
        final Object lock = new Object();
        // Checked and set under lock, this flag decides who owns a late socket. If the wait times
        // out first, the worker closes the socket it eventually opens.
        final AtomicBoolean cancelled = new AtomicBoolean(false);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket s = new Socket(host, port);
                    synchronized (lock) {
                        sock[0] = s;
                        if (cancelled.get()) {
                            sock[0].close();
                            sock[0] = null;
                        }
                    }
                } catch (Exception e) {
                    error[0] = e;
                } finally {
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }
        }, "PbConnection");
        thread.start();

        synchronized (lock) {
            try {
                // Wakes on the worker's notify or after 10000 ms. An interrupt is swallowed and
                // falls through to the same checks.
                lock.wait(CONNECT_TIMEOUT_MILLIS);
            } catch (InterruptedException e) {
            }
        }

        // A failure from the worker thread, such as an unresolvable host, is rethrown to the
        // caller unchanged.
        if (error[0] != null) {
            throw error[0];
        }
        synchronized (lock) {
            if (sock[0] == null) {
                cancelled.set(true);
                throw new ConnectTimeoutException("[" + host + ":" + port + "] connect timeout, total time=" + CONNECT_TIMEOUT_MILLIS);
            }
        }

        return sock[0];
    }

    @Override
    public void closeConnection() throws IOException {
        // Rebinds the reader and writer to the current socket's streams; the socket itself stays
        // open.
        InputStream despInputStream = socket.getInputStream();
        OutputStream despOutputStream = socket.getOutputStream();
        getConfiguration().isModeSelected();
        packetReader.switchStream(despInputStream);
        packetWriter.switchStream(despOutputStream);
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
    public void login(String userName, String password, String resource)
            throws Exception {
        IAuthentication auth = getAuthenticationFactory().createAuthentication(
                this);
        // The authentication object becomes a message handler under a random 5-character key, so
        // dispatchPacket can route packets whose key matches it.
        addMessageHandler(UniqueIDentity.randomString(5), (IMessageHandler) auth);
        auth.authenticate();
        // Keep-alive starts and loggedIn is set only if authenticate returns without throwing.
        packetWriter.startKeepAlive();
        loggedIn = true;
    }

    @Override
    public void reset() {
        // loggedIn is cleared even when not connected, so isStarted turns false on every reset.
        loggedIn = false;
        if (!isConnected()) {
            return;
        }
        // Clearing connected before notifying listeners makes a reset re-entered from
        // onDisconnected return immediately.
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
                this.logger.error(e);
            }
            socket = null;
        }

        super.reset();
        for (IConnectionEventListener l : getListeners()) {
            l.onDisconnected();
        }
        this.logger.info("Connection disconnected! ");
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isStarted() {
        return loggedIn;
    }

    @Override
    public boolean isAvailable() {
        boolean result = configuration.isModeSelected();

        return result;
    }

    @Override
    public boolean isLoggedIn() {
        return getSecurity() != null && getSecurity().isEnabled();
    }

    @Override
    public void onError(String errorMsg, Throwable e) {
        logger.debug("connection error" + errorMsg);
        reset();
        try {
            // One try wraps the whole loop, so an exception from a listener is printed and the
            // remaining listeners are skipped.
            for (IConnectionEventListener l : getListeners()) {
                l.onException(errorMsg, e);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}

/*
 * A socket-based connection. connectSocket tears down any existing link, opens a socket on a
 * helper thread with a 10-second limit and records timings in IMJStatus. It then starts the packet
 * reader and writer on the socket streams and clears the old compression and security state. login
 * authenticates through an authenticator made by the factory, starts the writer's keep-alive and
 * saves the credentials into the configuration. disconnect stops the writer and reader, closes the
 * socket and runs the base teardown; notifyError logs the error, disconnects and reports the
 * failure to listeners.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

import com.talvetra.pelrovel.foundation.imjson.client.auth.IAuthentication;
import com.talvetra.pelrovel.foundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.foundation.imjson.client.exception.ConnectTimeoutException;
import com.talvetra.pelrovel.foundation.imjson.client.io.PacketReader;
import com.talvetra.pelrovel.foundation.imjson.client.io.PacketWriter;
import com.talvetra.pelrovel.foundation.imjson.client.packet.Packet;
import com.talvetra.pelrovel.foundation.imjson.client.util.UniqueIDentity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IMJConnecion extends AbsConnection {

    /**
     * The upper bound, in milliseconds, on how long openSocket waits.
     */
    public static final int CONNECT_TIMEOUT_MS = 10000;

    /**
     * socket 实例对象
     */
    protected Socket socket = null;


    /**
     * 日志记录器
     */
    private Loger logger2 = getLogerFactory().createLoger(getClass().getSimpleName());

    /**
     * 包读取器
     */
    private PacketReader packetReader = null;


    /**
     * 包的编写器
     */
    private PacketWriter packetWriter = null;

    /*
     * 是否已经登陆
     */
    private boolean loggedIn = false;

    /*
     * 是否已经连接
     */
    private boolean connected = false;

    public IMJConnecion(ConnectionConfiguration config) {
        super(config);
    }


    /**
     * 连接Socket
     *
     * @throws Exception 异常
     */
    @Override
    public void connectSocket() throws Exception {
        // Reconnecting on a live connection first runs the full disconnect, which also fires
        // onDisconnected and shuts down the base executor.
        if (this.isConnected()) {
            this.disconnect();
        }


        String host = this.configuration.getHost();
        int port = this.configuration.getPort();


        // Timings from an earlier attempt are zeroed first, so a failed connect leaves zeros
        // rather than stale values.
        IMJStatus.connectTime = 0;
        IMJStatus.streamSetupTime = 0;
        IMJStatus.authTime = 0;
        IMJStatus.onlineStatusTime = 0;
        IMJStatus.handshakeTime = 0;

        logger2.info("try connect to server , " + host + ":" + port);

        long start = System.currentTimeMillis();
        this.socket = this.openSocket(host, port);
        IMJStatus.connectTime = (System.currentTimeMillis() - start);
        logger2.info("connect success , " + host + ":" + port);

        // Host and port are copied onto the connection only after the socket has opened.
        this.setHost(host);
        this.setPort(port);


        start = System.currentTimeMillis();
        // Marked connected before the reader and writer start; sendPacket checks this flag.
        this.connected = true;

        // The reader and writer are created once and reused across reconnects; each connect
        // restarts them on the new socket's streams.
        if (this.packetWriter == null) {
            this.packetWriter = new PacketWriter(this);
        }

        if (this.packetReader == null) {
            this.packetReader = new PacketReader(this);
        }

        this.packetReader.start(this.socket.getInputStream());
        this.packetWriter.start2(this.socket.getOutputStream());
        // Security state from the previous link is closed, and resetCompress drops the negotiated
        // compression, so neither carries over to this socket.
        if (getPacketSecurity() != null) {
            this.getPacketSecurity().close();
        }
        this.configuration.resetCompress();

        IMJStatus.streamSetupTime = (System.currentTimeMillis() - start);
    }


    /**
     * 在子线程中建立连接，超时未连上则放弃该连接
     */
    private Socket openSocket(final String host, final int port) throws Exception {

        // One-element arrays let the connect thread hand back its socket or exception. The
        // exception is stored just before that thread locks localLock to notify, so the waiter
        // sees it once it holds the lock again.
        final Socket[] localSockets = new Socket[1];
        final Exception[] throwables = new Exception[1];
        final Object localLock = new Object();
        final AtomicBoolean timeout = new AtomicBoolean(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket newSocket = new Socket(host, port);
                    synchronized (localLock) {
                        // Because the check and the store happen under the lock, the waiter either
                        // takes this socket or the socket is closed here, never both.
                        if (timeout.get()) {
                            newSocket.close();
                        } else {
                            localSockets[0] = newSocket;
                        }
                    }
                } catch (Exception e) {
                    throwables[0] = e;
                } finally {
                    synchronized (localLock) {
                        // Called in finally, so the waiter wakes on success and on failure alike.
                        localLock.notify();
                    }
                }
            }
        }).start();

        synchronized (localLock) {
            long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
            long remaining = CONNECT_TIMEOUT_MS;
            InterruptedException interrupted = null;
            try {
                // Waits at most CONNECT_TIMEOUT_MS, which is 10 s, unless the connect thread has
                // already finished. An interrupt ends the wait early and falls through to the
                // checks below.
                while (localSockets[0] == null && throwables[0] == null && remaining > 0) {
                    localLock.wait(remaining);
                    // The remaining time is recomputed from the deadline, so spurious wakeups
                    // cannot stretch the total wait past 10 s.
                    remaining = deadline - System.currentTimeMillis();
                }
            } catch (InterruptedException e) {
                interrupted = e;
            }
            // An error from the connect thread takes precedence over both a timeout and an
            // interruption.
            if (throwables[0] != null) {
                throw throwables[0];
            }
            // Having neither a socket nor an error after the wait counts as a timeout, or as the
            // interruption if the wait was interrupted. Setting the flag makes the connect thread
            // close any socket that arrives later.
            if (localSockets[0] == null) {
                timeout.set(true);
                if (interrupted != null) {
                    throw interrupted;
                }
                throw new ConnectTimeoutException("[" + host + ":" + port + "] connect timeout, total time=" + CONNECT_TIMEOUT_MS);
            }
            // A socket that arrived despite an interrupt is still returned, and the interrupt flag
            // is restored for the caller.
            if (interrupted != null) {
                Thread.currentThread().interrupt();
            }
            return localSockets[0];
        }
    }


    @Override
    public void startStreams() throws IOException {
        // Requires an open socket from connectSocket, because the socket, reader and writer are
        // dereferenced directly.
        InputStream is = this.socket.getInputStream();
        OutputStream os = this.socket.getOutputStream();

        if (this.getConfiguration().isCompressEnabled()) {
        }

        this.packetReader.setInputStream(is);
        this.packetWriter.setOutputStream(os);
    }


    /**
     * 发送　Packet　包到IM服务器上
     *
     * @param packet the packet
     * @throws Exception 异常
     */
    @Override
    public void sendPacket(Packet packet) throws Exception {

        // Throws IllegalStateException when not connected, and NullPointerException for a null
        // packet or before any connect has created the writer; otherwise the packet goes to the
        // writer's enqueuePacket.
        if (!this.isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        }

        if ((packet != null) && (packetWriter != null)) {
            packetWriter.enqueuePacket(packet);

        } else {
            NullPointerException npe = new NullPointerException("Packet or Writer is null.");
            throw npe;
        }

    }


    @Override
    public void flush() {
        if (packetWriter != null) {
            // Only calls wakeKeepAlive on the writer; before the first connect creates the writer,
            // this does nothing.
            packetWriter.wakeKeepAlive();
        }
    }


    @Override
    public void login(
            String username,
            String password,
            String resouce,
            int userMode
    ) throws Exception {
        IAuthentication authentication = this.getAuthenticationFactory().createAuthentication(this);
        // The authenticator is registered under a generated id, so disconnect or interruptAll can
        // interrupt a login still in progress; it is not removed afterwards.
        this.registerInterruptable(UniqueIDentity.generate(5), authentication);
        authentication.authenticate(username, password, resouce, this.configuration.getClientVersion(), userMode);
        // Keep-alive, the logged-in flag and the saved credentials are set only after authenticate
        // returns, so a failed login leaves them unchanged.
        this.packetWriter.startKeepAlive();
        this.loggedIn = true;
        this.configuration.setUserId(username);
        this.configuration.setPassword(password);
        this.configuration.setResource(resouce);
    }


    @Override
    public void disconnect() {
        // loggedIn is cleared even when not connected; everything else, including the base
        // teardown, runs only while connected, so a second call does nothing more.
        this.loggedIn = false;

        // 已经连接 , 才进行登出
        if (this.isConnected()) {
            // Cleared first, so sendPacket rejects new packets while teardown runs.
            this.connected = false;

            if (this.packetWriter != null) {

                packetWriter.stop();
            }

            // 停止读包线程
            if (this.packetReader != null) {
                packetReader.stop();
            }

            //　关闭socket
            if (this.socket != null) {

                try {
                    this.socket.close();
                } catch (IOException ex) {
                    // A close failure is logged and teardown continues.
                    logger2.error(ex);
                }
                this.socket = null;
            }
            super.disconnect();

            logger2.info("Connection disconnected! ");
        }

    }


    @Override
    public boolean isConnected() {

        return this.connected;
    }


    @Override
    public boolean isLoggedIn() {

        boolean authenticated = this.loggedIn;


        return authenticated;
    }


    @Override
    public boolean isCompressEnabled() {
        return configuration.isCompressEnabled();
    }


    @Override
    public boolean isPacketSecurityEnabled() {
        return this.getPacketSecurity() != null && this.getPacketSecurity().isEnabled();
    }


    @Override
    public void notifyError(String msg, Throwable throwable) {
        logger2.error(msg, throwable);

        if (this.isConnected()) {
            this.disconnect();
            // Listeners receive onFailure after disconnect has already sent onDisconnected. When
            // already disconnected nothing is reported, so only the first error after a connect
            // reaches listeners.
            Iterator iter = this.getConnectionListeners().iterator();
            while (iter.hasNext()) {
                IConnectionEventListener listener = (IConnectionEventListener) iter.next();
                listener.onFailure(msg, throwable);
            }
        }
    }
}

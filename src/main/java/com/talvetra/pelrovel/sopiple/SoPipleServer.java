package com.talvetra.pelrovel.sopiple;

import com.talvetra.pelrovel.sopiple.constant.SoPipleError;
import com.talvetra.pelrovel.sopiple.util.SoPipleLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Runs a TCP accept loop on its own thread. Each accepted socket is wrapped in a ServerSoPiple and
 * tracked in clients, and the listener hears about creation, each client connect and close, and
 * the server's end. onCreated, onClientConnected and onClosed run on the server thread.
 * onClientClosed runs on the main thread, because SoPiple posts its listener there. clients is
 * changed from both threads under its own lock. stopWithError closes every client and then the
 * server socket; that makes accept throw, which ends the loop and delivers onClosed with the
 * stored error.
 */
public class SoPipleServer {
    static final String LOG_TAG = "SoPipleServer";

    Thread serverThread;

    public interface SoPipleServerListener {
        void onCreated();

        void onClientConnected(SoPiple pipe);

        void onClientClosed(SoPiple pipe, SoPipleError error);

        void onClosed(SoPipleError error);
    }

    ServerSocket serverSocket;
    /**
     * Always guarded by synchronizing on the set itself. getClients returns this live set, not a
     * copy.
     */
    HashSet<SoPiple> clients = new HashSet<>();
    SoPipleServerListener listener;
    SoPipleError error = SoPipleError.ERROR_NONE;
    boolean closed;

    public HashSet<SoPiple> getClients() {
        return clients;
    }

    /**
     * Port 0 lets the system pick a free port; getLocalPort reports it once the socket exists.
     */
    public void start() {
        startOnPort(0);
    }

    public void startOnPort(final int port) {
        if (isRunning()) {
            return;
        }
        // Resetting closed lets a stopped server be started again.
        closed = false;
        serverThread = new Thread("SoPipleServer") {
            @Override
            public void run() {
                super.run();
                try {
                    // Negative ports are treated like 0.
                    if (port <= 0) {
                        // port 0 lets the system pick a free port
                        serverSocket = new ServerSocket(0);
                    } else {
                        serverSocket = new ServerSocket(port);
                    }
                    if (listener != null) {
                        listener.onCreated();
                    }
                    SoPipleLog.logDebug(LOG_TAG, "onServerCreated, port:" + serverSocket.getLocalPort());
                    // accept blocks. When stop closes serverSocket, accept throws an IOException
                    // and control reaches the catch.
                    while (!serverSocket.isClosed()) {
                        final SoPiple piple = new ServerSoPiple(serverSocket.accept());
                        piple.setListener(new SoPiple.SoPipleListener() {
                            @Override
                            public void onError(SoPipleError error) {
                                // Removal runs on the main thread when the pipe's reader ends, for
                                // any reason.
                                synchronized (clients) {
                                    clients.remove(piple);
                                }
                                if (listener != null) {
                                    listener.onClientClosed(piple, error);
                                }
                            }
                        });
                        // The client is added only after its close listener is set.
                        synchronized (clients) {
                            clients.add(piple);
                        }
                        if (listener != null) {
                            listener.onClientConnected(piple);
                        }
                        SoPipleLog.logDebug(LOG_TAG, "on client connect to server, ip:" + piple.getSocket().getInetAddress().toString() + ", port:" + piple.getSocket().getPort());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // After a normal stop, closed is already true, so this call leaves error as
                    // stop set it. On a real failure, such as a port that cannot be bound, it
                    // records ERROR_CREATE_SERVER_FAILED.
                    stopWithError(SoPipleError.ERROR_CREATE_SERVER_FAILED);
                }
                SoPipleLog.logDebug(LOG_TAG, "onServerClosed, port:" + getLocalPort());
                if (listener != null) {
                    // onClosed runs on the server thread with the final error, after the loop ends
                    // by any path.
                    listener.onClosed(error);
                }
            }
        };
        serverThread.start();
    }

    public boolean isRunning() {
        return !closed && serverSocket != null && serverSocket.isBound() && !serverSocket.isClosed();
    }

    /**
     * When the server is not running, only the error is recorded, and only if stop has not already
     * marked it closed. Example: a failed bind leaves closed false, so the error is stored, while
     * the catch that follows a normal stop finds closed true and changes nothing.
     */
    protected void stopWithError(SoPipleError error) {
        if (!isRunning()) {
            if (!closed) {
                this.error = error;
            }
            return;
        }
        this.error = error;
        closed = true;
        try {
            Iterator<SoPiple> iterator;
            synchronized (clients) {
                // Iterating a copy lets main-thread listeners remove clients from the live set
                // during the loop without a ConcurrentModificationException.
                iterator = new HashSet<>(clients).iterator();
            }
            SoPiple pipe;
            while (iterator.hasNext()) {
                pipe = iterator.next();
                pipe.close();
            }
            // Clients are closed before the server socket, and each later reports onClientClosed
            // on the main thread.
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        stopWithError(SoPipleError.ERROR_NONE);
    }

    public int getLocalPort() {
        // Returns 0 before any server socket has been created.
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        return 0;
    }

    public void setListener(SoPipleServerListener listener) {
        this.listener = listener;
    }
}

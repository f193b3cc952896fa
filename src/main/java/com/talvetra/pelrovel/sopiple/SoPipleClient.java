package com.talvetra.pelrovel.sopiple;

import android.os.Handler;
import android.os.Looper;

import com.talvetra.pelrovel.sopiple.constant.SoPipleError;
import com.talvetra.pelrovel.sopiple.entities.Address;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.sopiple.util.SoPipleLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens a client connection on a background thread with a 5 s connect timeout and wraps the socket
 * in a ClientSoPiple, which starts the reader, the write thread and the heartbeat. The listener
 * gets onConnected, or ERROR_CONNECTION_FAILED, posted to the main thread. Later pipe errors are
 * forwarded to the same listener. send and isConnected delegate to the current pipe, which a
 * successful connect replaces.
 */
public class SoPipleClient {
    static final String LOG_TAG = "SoPipleClient";

    static final int CONNECT_TIMEOUT_MS = 5000;

    public interface SoPipleClientListener {
        void onConnected(SoPiple pipe);

        void onError(SoPipleError error);
    }

    SoPiple pipe;
    SoPipleClientListener listener;

    Handler mainHandler = new Handler(Looper.getMainLooper());

    public void connect(final Address address) {
        // connect is a no-op while the current pipe is connected. After a disconnect or failure,
        // it builds a new pipe.
        if (isConnected()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    SoPipleLog.logDebug(LOG_TAG, "--- start=" + address.getHost() + ":" + address.getPort());
                    Socket socket = new Socket();
                    // Blocks for up to CONNECT_TIMEOUT_MS. A timeout throws
                    // SocketTimeoutException, an IOException, so it ends in the failure branch.
                    socket.connect(new InetSocketAddress(address.getHost(), address.getPort()), CONNECT_TIMEOUT_MS);
                    pipe = new ClientSoPiple(socket);
                    // SoPiple already posts its onError to the main thread, so this forwarding
                    // runs on the main thread.
                    pipe.setListener(new SoPiple.SoPipleListener() {
                        @Override
                        public void onError(SoPipleError error) {
                            if (listener != null) {
                                listener.onError(error);
                            }

                        }
                    });
                    // pipe is read when the posted runnable runs on the main thread, not when it
                    // is posted.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onConnected(pipe);
                            }
                        }
                    });
                    SoPipleLog.logDebug(LOG_TAG, "onClientConnected, ip:" + pipe.getSocket().getInetAddress() + ", port:" + pipe.getSocket().getPort());
                } catch (IOException e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(SoPipleError.ERROR_CONNECTION_FAILED);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Packets sent while no pipe is connected are dropped without notice.
     */
    public void send(SoPiplePkg pkg) {
        if (isConnected()) {
            pipe.send(pkg);
        }
    }

    public boolean isConnected() {
        return pipe != null && pipe.isConnected();
    }

    /**
     * Closing the pipe ends its reader, which then reports onError with ERROR_NONE through the
     * forwarding listener.
     */
    public void disconnect() {
        if (pipe != null) {
            pipe.close();
        }
    }

    public void setListener(SoPipleClientListener listener) {
        this.listener = listener;
    }
}

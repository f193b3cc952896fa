/*
 * Server-side registry that holds a server socket, a pool of pipes and a listener. isRunning
 * requires the closed flag to be unset and the socket to be bound and open. errorClose uses that
 * check so it acts at most once: it records the error, closes every pooled pipe and then closes
 * the socket.
 */
package com.talvetra.pelrovel.aidsopiple;

import com.talvetra.pelrovel.aidsopiple.constant.SoPipleError;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashSet;

public class SoPipleServer {

    static final String TAG = "SoPipleServer";

    ServerSocket mServerSocket;

    HashSet<SoPiple> mPiplePool = new HashSet<>();

    SoPipleServerListener mListener;

    boolean mClosed;

    Thread mServerThread;

    SoPipleError mCloseError = SoPipleError.ERROR_NONE;



    /**
     * Returns the live set itself, so changes made by the caller alter the pool.
     */
    public HashSet<SoPiple> getPiplePool() {
        return mPiplePool;
    }

    public void start() {
        start(0);
    }

    public void start(int port) {

    }

    public boolean isRunning() {
        return !mClosed && mServerSocket != null && mServerSocket.isBound() && !mServerSocket.isClosed();
    }

    protected void errorClose(SoPipleError error) {
        if (!isRunning()) {
            return ;
        }

        mCloseError = error;
        mClosed = true;

        // An IOException from closing is printed and not rethrown, and since mClosed is already
        // true, isRunning stays false.
        try {
            for (SoPiple soPiple:
                    mPiplePool) {
                soPiple.close();
            }
            mServerSocket.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        errorClose(SoPipleError.ERROR_NONE);
    }

    public int getPort() {
        // Without a socket, the port reads as 0.
        if (mServerSocket != null) {
            return mServerSocket.getLocalPort();
        } else {
            return 0;
        }
    }

    public void setListener(SoPipleServerListener listener) {
        mListener = listener;
    }

    public interface SoPipleServerListener {
        /**
         * 当创建完socket后
         */
        void onServerCreated();
        void onServerClosed(SoPipleError error);
        void onClientConnected(SoPiple soPiple);
        void onClientDisonnected(SoPiple soPiple, SoPipleError error);
    }

}

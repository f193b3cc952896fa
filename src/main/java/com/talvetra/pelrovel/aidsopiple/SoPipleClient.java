/*
 * Client entry point. start opens the shared push channel, creates a ClientSoPiple and connects on
 * a new background thread. It then reports the pipe through onConnected, or reports
 * ERROR_CONNECTION_FAILED through onClosed. Running means a pipe exists and the push link is
 * active, and send and close act on that pipe.
 */
package com.talvetra.pelrovel.aidsopiple;

import com.talvetra.liveaid.utils.LiveaidLog;
import com.talvetra.pelrovel.aidsopiple.constant.SoPipleError;
import com.talvetra.pelrovel.aidsopiple.entities.Address;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.aidsopiple.push.PushManager;

public class SoPipleClient {

    private PushManager mPushManager ;

    SoPiple mSoPiple;

    SoPipleClientListener mListener;

    public SoPipleClient() {
        mPushManager = PushManager.getInstance();
    }

    public void start(Address address) {

        // A second start while the link is active does nothing.
        if (isRunning()) {
            return;
        }

        mPushManager.openPush();
        mSoPiple = new ClientSoPiple();

        // Connect is called off the caller's thread, so listener callbacks arrive on this new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean connect = mPushManager.Connect();
                LiveaidLog.logWithTime("连接状态："+connect);
                if (connect) {
                    if (mListener != null) {
                        mListener.onConnected(mSoPiple);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onClosed(SoPipleError.ERROR_CONNECTION_FAILED);
                    }
                }
            }
        }).start();


    }

    /**
     * Packets sent while not running are dropped without notice.
     */
    public void send(SoPiplePkg pkg) {
        if (isRunning()) {
            mSoPiple.send(pkg);
        }
    }

    public boolean isRunning() {
        return  mSoPiple != null && mSoPiple.isAlive();

    }

    public void close() {
        // Nothing happens if start was never called.
        if (mSoPiple != null) {
            mSoPiple.close();
        }
    }

    public void setListener(SoPipleClientListener listener) {
        mListener = listener;
    }

    public interface SoPipleClientListener {
        void onConnected(SoPiple soPiple);

        void onClosed(SoPipleError error);
    }

}

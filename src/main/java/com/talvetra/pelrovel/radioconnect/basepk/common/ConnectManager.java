/*
 * Runs one 30-second connection timeout on an Android Handler. Setting the trustee listener starts
 * the countdown, and either connection callback cancels it. If the delayed message arrives first,
 * the listener's onTimeout is called.
 */
package com.talvetra.pelrovel.radioconnect.basepk.common;

import android.os.Handler;
import android.os.Message;

public class ConnectManager {

    private static final long timeoutMillis = 30000;
    private static final String connectionTag = "connection";

    private Handler timeoutHandler = new TimeoutHandler();
    private Face2FaceTrusteeListener trusteeListener;

    public void setTrusteeListener(Face2FaceTrusteeListener listener) {
        trusteeListener = listener;
        startTimeout();
    }

    public void onConnectionEstablished() {
        cancelTimeout();
    }

    public void onConnectionLost() {
        cancelTimeout();
    }

    /**
     * Acts only on messages whose obj is a String, which scheduleTimeout sets. After notifying the
     * listener it clears the queue, so nothing more fires until the next schedule.
     */
    private class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null && msg.obj instanceof String) {
                if (trusteeListener != null) {
                    trusteeListener.onTimeout();
                }
                removeCallbacksAndMessages(null);
            }
        }
    }

    private void startTimeout() {
        scheduleTimeout();
    }

    /**
     * Clearing the queue first keeps at most one timeout pending, so a repeat call restarts the
     * full 30000 ms window instead of adding a second one.
     */
    public void scheduleTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            Message msg = new Message();
            msg.obj = connectionTag;
            timeoutHandler.sendMessageDelayed(msg, timeoutMillis);
        }
    }

    public void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface Face2FaceTrusteeListener {
        void onTimeout();
    }

}

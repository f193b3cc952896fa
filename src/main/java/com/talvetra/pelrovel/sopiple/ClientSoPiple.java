/*
 * Client end of a pipe that keeps the link alive with a heartbeat. It sends a type-5 ping every 5
 * s and closes with ERROR_DISCONNECT if no type-6 pong arrives within 12 s. Both timers are
 * delayed messages on one main-looper Handler, told apart by what. Pongs are consumed here, and
 * every other packet goes to the base dispatch.
 */
package com.talvetra.pelrovel.sopiple;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetra.pelrovel.sopiple.constant.SoPipleError;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.sopiple.util.SoPipleLog;

import java.net.Socket;

public class ClientSoPiple extends SoPiple {
    static final String LOG_TAG = "ClientSoPiple";

    static final long PING_INTERVAL_MS = 5000;
    static final long PONG_TIMEOUT_MS = 12000;

    static final int PING_WHAT = 0;
    static final int PONG_TIMEOUT_WHAT = 1;

    /**
     * Runs on the main thread. Messages still queued after the pipe disconnects are ignored by the
     * isConnected check.
     */
    Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isConnected()) return;
            switch (msg.what) {
                case PING_WHAT:
                    sendPing();
                    break;
                case PONG_TIMEOUT_WHAT:
                    SoPipleLog.logDebug(LOG_TAG, "Pong timeout. from ip:" + ip + ", port:" + port);
                    closeWithError(SoPipleError.ERROR_DISCONNECT);
                    break;
            }
        }
    };

    public ClientSoPiple(Socket socket) {
        super(socket);
        // Both timers start at construction, so a server that never answers closes the link 12 s
        // later.
        timeoutHandler.sendEmptyMessageDelayed(PING_WHAT, PING_INTERVAL_MS);
        resetPongTimer();
    }

    @Override
    public void close() {
        super.close();
        // Removing every pending message stops any ping or timeout from firing after close.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void dispatch(SoPiplePkg packet) {
        // type 6 is a pong
        if (packet.getType() == 6) {
            // Only a pong that arrives while connected pushes the 12 s deadline back. A pong
            // received after close just gets logged.
            if (isConnected()) {
                resetPongTimer();
            }
            SoPipleLog.logDebug(LOG_TAG, "Receive pong. from ip:" + ip + ", port:" + port);
            return;
        }
        super.dispatch(packet);
    }

    protected void resetPongTimer() {
        // Removing the pending timeout first keeps at most one PONG_TIMEOUT_WHAT queued.
        timeoutHandler.removeMessages(PONG_TIMEOUT_WHAT);
        timeoutHandler.sendEmptyMessageDelayed(PONG_TIMEOUT_WHAT, PONG_TIMEOUT_MS);
    }

    protected void sendPing() {
        SoPipleLog.logDebug(LOG_TAG, "Tick ping. to ip:" + ip + ", port:" + port);
        SoPiplePkg pkg = new SoPiplePkg();
        // type 5 is a ping
        pkg.setType(5);
        pkg.updateTotal();
        send(pkg);
        // Clearing queued pings before rescheduling keeps exactly one ping pending, 5 s from now.
        timeoutHandler.removeMessages(PING_WHAT);
        timeoutHandler.sendEmptyMessageDelayed(PING_WHAT, PING_INTERVAL_MS);
    }
}

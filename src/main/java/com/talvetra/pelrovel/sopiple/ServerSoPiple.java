/*
 * Server end of a pipe that answers each type-5 ping with a type-6 pong. It closes with
 * ERROR_DISCONNECT when no ping arrives for 12 s. The deadline is one delayed message on a
 * main-looper Handler, restarted on each ping. Against the client's 5 s interval, this leaves room
 * for about two missed pings.
 */
package com.talvetra.pelrovel.sopiple;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetra.pelrovel.sopiple.constant.SoPipleError;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.sopiple.util.SoPipleLog;

import java.net.Socket;

public class ServerSoPiple extends SoPiple {
    static final String LOG_TAG = "ServerSoPiple";

    static final long PING_TIMEOUT_MS = 12000;

    static final int PING_WHAT = 0;

    Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A timeout message that fires after the pipe is closed does nothing.
            if (!isConnected()) return;
            SoPipleLog.logDebug(LOG_TAG, "Ping timeout. from ip:" + ip + ", port:" + port);
            closeWithError(SoPipleError.ERROR_DISCONNECT);
        }
    };

    public ServerSoPiple(Socket socket) {
        super(socket);
        resetPingTimer();
    }

    @Override
    public void close() {
        super.close();
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void dispatch(SoPiplePkg packet) {
        // type 5 is a ping, answered with a pong of type 6
        if (packet.getType() == 5) {
            SoPipleLog.logDebug(LOG_TAG, "Receive ping. from ip:" + ip + ", port:" + port);
            // The deadline reset and the pong happen only while connected. send queues the pong on
            // the write thread.
            if (isConnected()) {
                resetPingTimer();
                SoPiplePkg pkg = new SoPiplePkg();
                pkg.setType(6);
                pkg.updateTotal();
                send(pkg);
            }
            return;
        }
        super.dispatch(packet);
    }

    protected void resetPingTimer() {
        // Only one message kind is used, so clearing all messages removes the previous deadline.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendEmptyMessageDelayed(PING_WHAT, PING_TIMEOUT_MS);
    }
}

/*
 * Server-side pipe that answers each PING with a PONG and watches for silence. Every ping restarts
 * a 12 s timer on the main looper, and if the timer fires while the push link is still active, the
 * pipe is closed with ERROR_DISCONNECT. For example, pings at 0 s and 10 s push the deadline to 22
 * s. Other packets go through the normal SoPiple dispatch.
 */
package com.talvetra.pelrovel.aidsopiple;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetra.pelrovel.aidsopiple.constant.Constant;
import com.talvetra.pelrovel.aidsopiple.constant.SoPipleError;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;

import java.net.Socket;

public class ServerSoPiple extends SoPiple {
    static final String TAG = "ServerSoPiple";

    static final long PING_TIME_OUT = 12000;

    static final int PING_TIME_OUT_MSG = 0;

    Handler mTimeOutHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (isAlive()) {
                errorClose(SoPipleError.ERROR_DISCONNECT);
            }
        }
    };


    public ServerSoPiple(Socket socket) {
        resetPingTimeOut();
    }

    /**
     * Pending timeouts are cancelled so that the timer cannot error-close the pipe after it has
     * been closed.
     */
    public void close() {
        super.close();
        mTimeOutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDispatch(SoPiplePkg pkg) {
        if (pkg.getType() == Constant.TYPE_PING) {
            if (!isAlive()) {
                return ;
            }
            resetPingTimeOut();
            SoPiplePkg pong = new SoPiplePkg();
            pong.setType(Constant.TYPE_PONG);
            pong.updateTotal();
            send(pong);
            return ;
        }
        super.onDispatch(pkg);
    }

    /**
     * Clearing all messages first keeps only one deadline pending at a time.
     */
    protected void resetPingTimeOut() {
        mTimeOutHandler.removeCallbacksAndMessages(null);
        mTimeOutHandler.sendEmptyMessageDelayed(PING_TIME_OUT_MSG, PING_TIME_OUT);
    }

}

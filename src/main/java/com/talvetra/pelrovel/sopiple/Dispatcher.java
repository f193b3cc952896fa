/*
 * Moves received packets off the socket reader onto a "Dispatcher" HandlerThread, where onDispatch
 * handles them one at a time in the order enqueue was called. Subclasses supply the handling by
 * overriding onDispatch.
 */
package com.talvetra.pelrovel.sopiple;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;

public class Dispatcher {
    HandlerThread dispatchThread = new HandlerThread("Dispatcher");

    Handler dispatchHandler;

    public Dispatcher() {
        dispatchThread.start();
        dispatchHandler = new Handler(dispatchThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages with no packet attached are skipped.
                if (msg.obj == null) {
                    return;
                }
                SoPiplePkg pkg = (SoPiplePkg) msg.obj;
                onDispatch(pkg);
            }
        };
    }

    public void enqueue(SoPiplePkg pkg) {
        dispatchHandler.sendMessage(Message.obtain(dispatchHandler, 0, pkg));
    }

    /**
     * The default does nothing, so packets are dropped unless a subclass overrides this.
     */
    protected void onDispatch(SoPiplePkg pkg) {

    }
}

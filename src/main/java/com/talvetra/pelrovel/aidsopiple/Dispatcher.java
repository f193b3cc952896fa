/*
 * Moves packets onto a dedicated background looper thread and hands each one to onDispatch there.
 * Subclasses override onDispatch to process the packet.
 */
package com.talvetra.pelrovel.aidsopiple;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;

public class Dispatcher {

    HandlerThread mDispatchThread;

    Handler mHandler ;

    public Dispatcher() {
        mDispatchThread = new HandlerThread("Dispatcher");
        mDispatchThread.start();

        mHandler = new Handler(mDispatchThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Messages without a packet are dropped before the cast, so onDispatch never sees
                // null.
                if (msg.obj == null) {
                    return;
                }

                SoPiplePkg pkg = (SoPiplePkg) msg.obj;

                onDispatch(pkg);
            }
        };

    }

    public void dispatch(SoPiplePkg pkg) {
        // Posts with what 0. The call returns at once, and packets are handled one at a time in
        // the order they were sent.
        mHandler.sendMessage(Message.obtain(mHandler, 0, pkg));
    }

    protected void onDispatch(SoPiplePkg pkg) {

    }

}

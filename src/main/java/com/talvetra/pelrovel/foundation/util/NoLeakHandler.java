/*
 * Wraps an Android Handler so that messages reach a NoLeakHandlerInterface held only through a
 * WeakReference, letting the callback be collected while messages are still queued. The
 * constructors without an interface argument use this object as the callback, so a subclass
 * overrides handleMessage and isValid. The other constructors forward messages to the given
 * interface. The send, obtain, remove and query methods delegate to the inner handler, so queue,
 * looper and removal behavior are those of Handler.
 */
package com.talvetra.pelrovel.foundation.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NoLeakHandler implements NoLeakHandlerInterface {

    /**
     * Static, so it holds no implicit reference to an outer object; its only link to the callback
     * is the weak one.
     */
    private static class WeakRefHandler extends Handler {
        private final WeakReference<NoLeakHandlerInterface> callbackRef;

        public WeakRefHandler(NoLeakHandlerInterface nlhi) {
            callbackRef = new WeakReference<NoLeakHandlerInterface>(nlhi);
        }

        public WeakRefHandler(Looper looper, NoLeakHandlerInterface nlhi) {
            super(looper);
            callbackRef = new WeakReference<NoLeakHandlerInterface>(nlhi);
        }

        @Override
        public void handleMessage(Message msg) {
            NoLeakHandlerInterface nlhi = (callbackRef != null ? callbackRef.get() : null);
            // A message whose callback has been collected, or reports itself invalid, is dropped
            // without error.
            if (nlhi != null && nlhi.isValid()) {
                nlhi.handleMessage(msg);
            }
        }

    }

    private final WeakRefHandler handler;

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Held strongly here, so a separate callback stays reachable as long as this wrapper is; only
     * the inner Handler's reference is weak.
     */
    private final NoLeakHandlerInterface callbackInterface;

    private final NoLeakHandlerInterface getCallbackInterface() {
        return callbackInterface;
    }

    /**
     * Without a Looper argument, the inner Handler binds to the looper of the constructing thread,
     * which must have one.
     */
    public NoLeakHandler() {
        callbackInterface = this;
        handler = new WeakRefHandler(callbackInterface);
    }

    public NoLeakHandler(NoLeakHandlerInterface nlhi) {
        callbackInterface = nlhi;
        handler = new WeakRefHandler(callbackInterface);
    }

    public NoLeakHandler(Looper looper) {
        callbackInterface = this;
        handler = new WeakRefHandler(looper, callbackInterface);
    }

    public NoLeakHandler(Looper looper, NoLeakHandlerInterface nlhi) {
        callbackInterface = nlhi;
        handler = new WeakRefHandler(looper, callbackInterface);
    }

    public final void removeMessages(int what) {
        getHandler().removeMessages(what);
    }

    public final boolean sendEmptyDelayed(int whatID, long delayMS) {
        return getHandler().sendEmptyMessageDelayed(whatID, delayMS);
    }

    public final boolean sendDelayedMessage(int whatID, long delayMS) {
        // The callback interface goes into the message's obj, so the queued message holds it
        // strongly until the message is handled or removed.
        Message m = Message.obtain(getHandler(), whatID, getCallbackInterface());
        return getHandler().sendMessageDelayed(m, delayMS);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return getHandler().obtainMessage(what, arg1, arg2);
    }

    public final boolean sendMessage(Message msg) {
        return getHandler().sendMessage(msg);
    }

    public final boolean sendMessageAtFront(Message msg) {
        return getHandler().sendMessageAtFrontOfQueue(msg);
    }

    public final boolean sendEmpty(int msgId) {
        return getHandler().sendEmptyMessage(msgId);
    }

    /**
     * Passing null removes every pending callback and message of this handler.
     */
    public final void removeCallbacksAndMessages(Object token) {
        getHandler().removeCallbacksAndMessages(token);
    }

    public final boolean hasMessages(int msgId) {
        return getHandler().hasMessages(msgId);
    }

    public final Message obtainEmptyMessage() {
        return getHandler().obtainMessage();
    }

    public final Message obtainMessageWhat(int what) {
        return getHandler().obtainMessage(what);
    }

    public final Message obtainMessageWithObj(int what, Object obj) {
        return getHandler().obtainMessage(what, obj);
    }

    public final Message obtainMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        return getHandler().obtainMessage(what, arg1, arg2, obj);
    }

    public final Looper getLooper() {
        return getHandler().getLooper();
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return getHandler().sendMessageDelayed(msg, delayMillis);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Same as sendEmptyDelayed.
     */
    public final boolean sendEmptyMessageDelayed(int whatID, long delayMS) {
        return sendEmptyDelayed(whatID, delayMS);
    }
}

/*
 * Packet pipe over the shared PushManager singleton. The constructor registers a listener, and
 * each received push message is cast to SoPiplePkg, logged, and handed to onDispatch. onDispatch
 * forwards the packet to an optional Dispatcher while the push link is active. Sending, liveness
 * checks and closing all act on the same PushManager, so close disconnects the shared connection.
 */
package com.talvetra.pelrovel.aidsopiple;

import com.talvetra.liveaid.utils.LiveaidLog;
import com.talvetra.pelrovel.aidsopiple.constant.SoPipleError;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.aidsopiple.push.PushEventListener;
import com.talvetra.pelrovel.aidsopiple.push.PushManager;

public class SoPiple {

    Dispatcher mDispatcher;

    public SoPiple() {
        PushManager.getInstance().setPushEventListener(mPushEventListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * constructor registers it.
     */
    private PushEventListener mPushEventListener = new PushEventListener() {
        @Override
        public void onPushConnected() {

        }

        @Override
        public void onPushDisConnected() {

        }

        @Override
        public void onPushExceptionCaught() {

        }

        @Override
        public void onPushMessageSent() {

        }

        @Override
        public void onPushMessageReceived(Object event) {
            // Every received event must be a SoPiplePkg, because it is cast without a check.
            received((SoPiplePkg) event);
        }
    };

    public void setDispatcher(Dispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    public void send(SoPiplePkg pkg) {
        PushManager.getInstance().sendMessage(pkg);
    }

    public void received(SoPiplePkg pkg) {
        // A packet with no body is logged with an empty body string.
        String body = "";
        if(pkg.getBody() != null) {
            body = new String(pkg.getBody());
        }
        String content = "receive type:" + pkg.getType() + ", total:" + pkg.getTotal() + ", body:" + body;
        LiveaidLog.logWithTime(content);

        onDispatch(pkg);
    }

    protected void onDispatch(SoPiplePkg pkg) {

        // Packets that arrive while the push link is inactive, or while no dispatcher is set, are
        // dropped.
        if (!isAlive()) {
            return;
        }

        if (mDispatcher != null) {
            mDispatcher.dispatch(pkg);
        }
    }

    public boolean isAlive() {
        return PushManager.getInstance().isActive();
    }

    protected void errorClose(SoPipleError errorType) {
        close();
    }

    public void close() {
        PushManager.getInstance().disConnect();
    }

}

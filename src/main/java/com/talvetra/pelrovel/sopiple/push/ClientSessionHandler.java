package com.talvetra.pelrovel.sopiple.push;

import com.talvetra.liveaid.utils.L;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Forwards the MINA session events of the push connection to an optional PushEventListener.
 */
public class ClientSessionHandler extends IoHandlerAdapter {

    PushEventListener mPushEventListener;

    public void setPushEventListener(PushEventListener pushEventListener) {
        mPushEventListener = pushEventListener;
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        L.logWithTime("ClientSessionHandler:sessionOpened");
        super.sessionOpened(session);
        if (mPushEventListener != null) mPushEventListener.onPushConnected();
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        L.logWithTime("ClientSessionHandler:sessionClosed");
        super.sessionClosed(session);
        if (mPushEventListener != null) mPushEventListener.onPushDisConnected();
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        L.logWithTime("ClientSessionHandler:exceptionCaught:" + cause);
        super.exceptionCaught(session, cause);
        if (mPushEventListener != null) mPushEventListener.onPushExceptionCaught();
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);
        if (mPushEventListener != null) mPushEventListener.onPushMessageReceived(message);
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
        if (mPushEventListener != null) mPushEventListener.onPushMessageSent();
    }
}

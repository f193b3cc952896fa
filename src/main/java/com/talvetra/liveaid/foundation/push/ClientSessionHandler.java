/*
 * Logs each MINA session event and forwards five of them (opened, closed, exception, message
 * received, message sent) to an optional PushEventListener. Neither the session nor the message is
 * passed on. Created, idle and input-closed events are only logged and handed to the base class.
 * PushManager.initConnector installs one instance, and PushManager.setListener reaches it only
 * after that.
 */
package com.talvetra.liveaid.foundation.push;

import com.talvetra.liveaid.utils.L;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ClientSessionHandler extends IoHandlerAdapter {

    /**
     * Stays null until setListener is called; every forward checks for null, so events before then
     * are only logged.
     */
    PushEventListener listener;

    public void setListener(PushEventListener listener){
        this.listener = listener;
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        L.log("ClientSessionHandler:sessionCreated");
        super.sessionCreated(session);

    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        L.log("ClientSessionHandler:sessionOpened");
        super.sessionOpened(session);
        // The listener is notified after the base class has handled the event.
        if(listener!=null)listener.onSessionOpened();
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        L.log("ClientSessionHandler:sessionClosed");
        super.sessionClosed(session);
        if(listener!=null)listener.onSessionClosed();
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        L.log("ClientSessionHandler:sessionIdle:" + status);
        super.sessionIdle(session,status);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        L.log("ClientSessionHandler:exceptionCaught:" + cause);
        super.exceptionCaught(session, cause);
        if(listener!=null)listener.onException();
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        L.log("ClientSessionHandler:messageReceived:" + message);
        super.messageReceived(session, message);
        // The listener learns only that something arrived; the decoded content stays in the log
        // line above.
        if(listener!=null)listener.onMessageReceived();
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        L.log("ClientSessionHandler:messageSent:" + message);
        super.messageSent(session, message);
        if(listener!=null)listener.onMessageSent();
    }

    @Override
    public void inputClosed(IoSession session) throws Exception {
        L.log("ClientSessionHandler:inputClosed:" );
        super.inputClosed(session);
    }


}

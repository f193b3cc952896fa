/*
 * Callbacks that ClientSessionHandler fires for session events; none of them carries the session
 * or the message.
 */
package com.talvetra.liveaid.foundation.push;

public interface PushEventListener {
    void onSessionOpened();
    void onException();
    void onMessageSent();
    void onMessageReceived();
    void onSessionClosed();
}

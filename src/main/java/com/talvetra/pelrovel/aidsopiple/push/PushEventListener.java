/*
 * Callbacks for push connection events: connect, disconnect, send, receive and exceptions.
 */
package com.talvetra.pelrovel.aidsopiple.push;

public interface PushEventListener {
    void onPushConnected();

    void onPushDisConnected();

    void onPushMessageSent();

    void onPushMessageReceived(Object message);

    void onPushExceptionCaught();
}

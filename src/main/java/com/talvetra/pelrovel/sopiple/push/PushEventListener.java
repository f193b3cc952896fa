/*
 * Callbacks that a push client can register to hear about connection, message, send and error
 * events.
 */
package com.talvetra.pelrovel.sopiple.push;

public interface PushEventListener {
    void onPushConnected();
    void onPushDisConnected();
    void onPushMessageReceived(Object message);
    void onPushMessageSent();
    void onPushExceptionCaught();
}

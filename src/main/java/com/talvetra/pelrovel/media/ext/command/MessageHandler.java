package com.talvetra.pelrovel.media.ext.command;

/**
 * Receives the answer to a command message, an error message included.
 */
public interface MessageHandler {

    void handle(Message message);

    default void handleMessage(Message message) {
        handle(message);
    }
}

/*
 * Carries a command through the queue: the id picks the handler branch in MessageDispatcher, while
 * the payload and MessageHandler ride along untouched. The id-only constructor leaves both null
 * until the setters fill them.
 */
package com.talvetra.pelrovel.media.ext.command;

public class Message<T> {
    String id = "";
    T message;
    MessageHandler handler;

    public Message(String id) {
        this.id = id;
    }

    public Message(String id, T message, MessageHandler handler) {
        this.id = id;
        this.message = message;
        this.handler = handler;
    }

    public void setMessage(T message) {
        this.message = message;
    }

    public void setHandler(MessageHandler handler) {
        this.handler = handler;
    }

    public String getId() {
        return id;
    }

    public T getMessage() {
        return message;
    }

    public MessageHandler getHandler() {
        return handler;
    }

    @Override
    public String toString() {
        return super.toString() + ",id:" + id + ",message:" + message + ",handler:" + handler;
    }
}

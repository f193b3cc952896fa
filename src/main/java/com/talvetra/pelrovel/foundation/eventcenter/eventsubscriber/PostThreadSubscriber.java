/*
 * Adds an abstract onEvent handler, which subclasses implement for events of type T.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

public abstract class PostThreadSubscriber<T> extends BaseEventSubscriber<T> {
    public abstract void onEvent(final T event);
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

/**
 * Main-thread subscriber for one event type, used by the room units and presenters.
 */
public abstract class UnitSubscriber<T> extends MainThreadSubscriber<T> {
}

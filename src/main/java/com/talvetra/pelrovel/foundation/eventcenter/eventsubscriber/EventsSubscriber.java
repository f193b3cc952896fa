package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

/**
 * Subscriber without a fixed event type: subclasses declare their own onEventMainThread(SomeEvent)
 * methods, which the bus finds by name.
 */
public abstract class EventsSubscriber extends BaseEventSubscriber<Object> {
}

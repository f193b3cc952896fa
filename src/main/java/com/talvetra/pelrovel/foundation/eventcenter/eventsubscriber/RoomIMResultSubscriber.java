package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMRetEvent;

/**
 * Receives room IM results on the main thread; T is the result type.
 */
public abstract class RoomIMResultSubscriber<T> extends BaseEventSubscriber<RoomIMRetEvent<T>> {

    public abstract void onEventMainThread(RoomIMRetEvent event);
}

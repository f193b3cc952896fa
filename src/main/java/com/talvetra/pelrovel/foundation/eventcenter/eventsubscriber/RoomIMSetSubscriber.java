package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMSetEvent;

/**
 * Receives room IM settings on a pool thread (onEventAsync); T is the value type.
 */
public abstract class RoomIMSetSubscriber<T> extends BaseEventSubscriber<RoomIMSetEvent<T>> {

    public abstract void onEventAsync(RoomIMSetEvent event);
}

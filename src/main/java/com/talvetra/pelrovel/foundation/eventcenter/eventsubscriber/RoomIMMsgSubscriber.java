package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMMsgEvent;

/**
 * Receives room IM message lists on the main thread; T is the message type in the list.
 */
public abstract class RoomIMMsgSubscriber<T> extends BaseEventSubscriber<RoomIMMsgEvent<T>> {

    public abstract void onEventMainThread(RoomIMMsgEvent event);
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ChangeLiveRoomEvent;

/**
 * Ties the MainThreadSubscriber base to ChangeLiveRoomEvent; it adds no members of its own.
 */
public abstract class ChangeLiveRoomSubscriber extends MainThreadSubscriber<ChangeLiveRoomEvent> {
}

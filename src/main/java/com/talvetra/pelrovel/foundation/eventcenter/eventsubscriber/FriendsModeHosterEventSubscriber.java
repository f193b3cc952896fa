package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.FriendsModeHosterEvent;

/**
 * Ties the MainThreadSubscriber base to FriendsModeHosterEvent; it adds no members of its own.
 */
public abstract class FriendsModeHosterEventSubscriber extends MainThreadSubscriber<FriendsModeHosterEvent> {
}

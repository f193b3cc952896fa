package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.FollowChangedEvent;

/**
 * Ties the MainThreadSubscriber base to FollowChangedEvent; it adds no members of its own.
 */
public abstract class FollowChangedSubscriber extends MainThreadSubscriber<FollowChangedEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveHomeCircleTopEvent;

/**
 * Ties the MainThreadSubscriber base to LiveHomeCircleTopEvent; it adds no members of its own.
 */
public abstract class LiveHomeCircleTopSubscriber extends MainThreadSubscriber<LiveHomeCircleTopEvent> {
}

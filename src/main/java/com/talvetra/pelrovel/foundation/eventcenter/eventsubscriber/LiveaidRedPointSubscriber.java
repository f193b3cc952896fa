package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveaidRedPointEvent;

/**
 * Ties the MainThreadSubscriber base to LiveaidRedPointEvent; it adds no members of its own.
 */
public abstract class LiveaidRedPointSubscriber extends MainThreadSubscriber<LiveaidRedPointEvent> {
}

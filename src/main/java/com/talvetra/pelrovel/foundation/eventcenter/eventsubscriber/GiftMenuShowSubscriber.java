package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.GiftMenuShowEvent;

/**
 * Ties the MainThreadSubscriber base to GiftMenuShowEvent; it adds no members of its own.
 */
public abstract class GiftMenuShowSubscriber extends MainThreadSubscriber<GiftMenuShowEvent> {
}

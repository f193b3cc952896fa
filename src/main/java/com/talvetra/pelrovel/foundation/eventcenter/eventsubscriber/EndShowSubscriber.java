package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.EndShowEvent;

/**
 * Ties the MainThreadSubscriber base to EndShowEvent; it adds no members of its own.
 */
public abstract class EndShowSubscriber extends MainThreadSubscriber<EndShowEvent> {
}

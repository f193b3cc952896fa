package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.BackgroundTipsEvent;

/**
 * Ties the MainThreadSubscriber base to BackgroundTipsEvent; it adds no members of its own.
 */
public abstract class BackgroundTipsSubscriber extends MainThreadSubscriber<BackgroundTipsEvent> {
}

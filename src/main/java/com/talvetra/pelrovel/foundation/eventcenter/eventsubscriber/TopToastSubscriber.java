package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.TopToastEvent;

/**
 * Ties the MainThreadSubscriber base to TopToastEvent; it adds no members of its own.
 */
public abstract class TopToastSubscriber extends MainThreadSubscriber<TopToastEvent> {
}

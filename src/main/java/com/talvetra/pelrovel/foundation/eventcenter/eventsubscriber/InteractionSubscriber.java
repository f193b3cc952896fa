package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.InteractionEvent;

/**
 * Ties the MainThreadSubscriber base to InteractionEvent; it adds no members of its own.
 */
public abstract class InteractionSubscriber extends MainThreadSubscriber<InteractionEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;

/**
 * Ties the MainThreadSubscriber base to ShowUserCardEvent; it adds no members of its own.
 */
public abstract class ShowUserCardSubscriber extends MainThreadSubscriber<ShowUserCardEvent> {
}

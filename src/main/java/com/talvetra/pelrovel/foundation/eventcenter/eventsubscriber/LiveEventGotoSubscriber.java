package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;

/**
 * Ties the MainThreadSubscriber base to LiveEventGotoEvent; it adds no members of its own.
 */
public abstract class LiveEventGotoSubscriber extends MainThreadSubscriber<LiveEventGotoEvent> {
}

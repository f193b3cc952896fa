package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEndEvent;

/**
 * Ties the MainThreadSubscriber base to LiveEndEvent; it adds no members of its own.
 */
public abstract class LiveEndSubscriber extends MainThreadSubscriber<LiveEndEvent> {
}

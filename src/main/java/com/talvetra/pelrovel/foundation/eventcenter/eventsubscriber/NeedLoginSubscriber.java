package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;

/**
 * Ties the MainThreadSubscriber base to NeedLoginEvent; it adds no members of its own.
 */
public abstract class NeedLoginSubscriber extends MainThreadSubscriber<NeedLoginEvent> {
}

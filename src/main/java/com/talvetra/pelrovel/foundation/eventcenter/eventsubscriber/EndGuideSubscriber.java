package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.EndGuideDisplayEvent;

/**
 * Ties the MainThreadSubscriber base to EndGuideDisplayEvent; it adds no members of its own.
 */
public abstract class EndGuideSubscriber extends MainThreadSubscriber<EndGuideDisplayEvent> {
}

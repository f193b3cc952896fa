package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.StartPublishEvent;

/**
 * Ties the MainThreadSubscriber base to StartPublishEvent; it adds no members of its own.
 */
public abstract class StartPublishSubscriber extends MainThreadSubscriber<StartPublishEvent> {
}

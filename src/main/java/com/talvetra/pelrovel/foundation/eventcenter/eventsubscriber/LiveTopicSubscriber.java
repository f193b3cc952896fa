package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicEvent;

/**
 * Ties the MainThreadSubscriber base to LiveTopicEvent; it adds no members of its own.
 */
public abstract class LiveTopicSubscriber extends MainThreadSubscriber<LiveTopicEvent> {
}

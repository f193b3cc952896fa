package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicClickEvent;

/**
 * Ties the MainThreadSubscriber base to LiveTopicClickEvent; it adds no members of its own.
 */
public abstract class LiveTopicClickSubscriber extends MainThreadSubscriber<LiveTopicClickEvent> {
}

package com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber;

import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.StreamDisconnectEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PostThreadSubscriber;

/**
 * Ties the PostThreadSubscriber base to StreamDisconnectEvent; it adds no members of its own.
 */
public abstract class StreamDisconnectSubscriber extends PostThreadSubscriber<StreamDisconnectEvent> {
}

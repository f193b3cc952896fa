/*
 * Narrows PostThreadSubscriber to StreamDisconnectEvent, so subclasses implement onEvent for that
 * event.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.StreamDisconnectEvent;

public abstract class StreamDisconnectSubscriber extends PostThreadSubscriber<StreamDisconnectEvent> {
}

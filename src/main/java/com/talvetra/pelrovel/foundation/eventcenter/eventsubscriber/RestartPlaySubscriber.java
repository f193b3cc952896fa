package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.RestartPlayEvent;

/**
 * Ties the MainThreadSubscriber base to RestartPlayEvent; it adds no members of its own.
 */
public abstract class RestartPlaySubscriber extends MainThreadSubscriber<RestartPlayEvent> {
}

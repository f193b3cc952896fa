package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectWaitCountEvent;

/**
 * Ties the MainThreadSubscriber base to ConnectWaitCountEvent; it adds no members of its own.
 */
public abstract class ConnectWaitCountSubscriber extends MainThreadSubscriber<ConnectWaitCountEvent> {
}

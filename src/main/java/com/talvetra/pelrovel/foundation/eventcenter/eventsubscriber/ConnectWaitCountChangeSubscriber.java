package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectWaitCountChangeEvent;

/**
 * Ties the MainThreadSubscriber base to ConnectWaitCountChangeEvent; it adds no members of its own.
 */
public abstract class ConnectWaitCountChangeSubscriber extends MainThreadSubscriber<ConnectWaitCountChangeEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectLinkTypeEvent;

/**
 * Ties the MainThreadSubscriber base to ConnectLinkTypeEvent; it adds no members of its own.
 */
public abstract class ConnectLinkTypeSubscriber extends MainThreadSubscriber<ConnectLinkTypeEvent> {
}

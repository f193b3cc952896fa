package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;

/**
 * Ties the MainThreadSubscriber base to NetworkEvent; it adds no members of its own.
 */
public abstract class NetworkSubscriber extends MainThreadSubscriber<NetworkEvent> {
}

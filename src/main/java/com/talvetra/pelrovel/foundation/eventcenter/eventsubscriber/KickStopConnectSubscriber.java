package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.KickStopConnectEvent;

/**
 * Ties the MainThreadSubscriber base to KickStopConnectEvent; it adds no members of its own.
 */
public abstract class KickStopConnectSubscriber extends MainThreadSubscriber<KickStopConnectEvent> {
}

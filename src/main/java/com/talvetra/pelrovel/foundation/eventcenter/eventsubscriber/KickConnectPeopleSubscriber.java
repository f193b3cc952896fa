package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.KickConnectPeopleEvent;

/**
 * Ties the MainThreadSubscriber base to KickConnectPeopleEvent; it adds no members of its own.
 */
public abstract class KickConnectPeopleSubscriber extends MainThreadSubscriber<KickConnectPeopleEvent> {
}

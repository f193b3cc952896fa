package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;

/**
 * Ties the MainThreadSubscriber base to OnConnectMenuClickEvent; it adds no members of its own.
 */
public abstract class OnConnectMenuClickSubscriber extends MainThreadSubscriber<OnConnectMenuClickEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.GiftRefreshEvent;

/**
 * Ties the MainThreadSubscriber base to GiftRefreshEvent; it adds no members of its own.
 */
public abstract class GiftRefreshSubscriber extends MainThreadSubscriber<GiftRefreshEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.BtmTipEvent;

/**
 * Ties the MainThreadSubscriber base to BtmTipEvent; it adds no members of its own.
 */
public abstract class ShowMallBtmTipSubscriber extends MainThreadSubscriber<BtmTipEvent> {
}

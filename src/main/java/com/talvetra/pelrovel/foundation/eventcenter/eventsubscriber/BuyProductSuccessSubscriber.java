package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductSuccessEntity;

/**
 * Ties the MainThreadSubscriber base to BuyProductSuccessEntity; it adds no members of its own.
 */
public abstract class BuyProductSuccessSubscriber extends MainThreadSubscriber<BuyProductSuccessEntity> {
}

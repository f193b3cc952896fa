package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductItemEntity;

/**
 * Ties the MainThreadSubscriber base to BuyProductItemEntity; it adds no members of its own.
 */
public abstract class BuyProductItemSubscriber extends MainThreadSubscriber<BuyProductItemEntity> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ProductEvent;

/**
 * Ties the MainThreadSubscriber base to ProductEvent; it adds no members of its own.
 */
public abstract class ProductSubscriber extends MainThreadSubscriber<ProductEvent> {
}

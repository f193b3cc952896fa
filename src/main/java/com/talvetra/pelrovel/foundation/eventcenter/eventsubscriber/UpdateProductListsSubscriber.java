package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateProductListsEvent;

/**
 * Ties the MainThreadSubscriber base to UpdateProductListsEvent; it adds no members of its own.
 */
public abstract class UpdateProductListsSubscriber extends MainThreadSubscriber<UpdateProductListsEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ServiceViewEvent;

/**
 * Ties the MainThreadSubscriber base to ServiceViewEvent; it adds no members of its own.
 */
public abstract class ServiceViewSubscriber extends MainThreadSubscriber<ServiceViewEvent> {
}

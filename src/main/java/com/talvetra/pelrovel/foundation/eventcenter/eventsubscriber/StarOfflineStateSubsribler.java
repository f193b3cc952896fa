package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.StarOfflineStateEvent;

/**
 * Ties the MainThreadSubscriber base to StarOfflineStateEvent; it adds no members of its own.
 */
public abstract class StarOfflineStateSubsribler extends MainThreadSubscriber<StarOfflineStateEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ControlLiveViewEvent;

/**
 * Ties the MainThreadSubscriber base to ControlLiveViewEvent; it adds no members of its own.
 */
public abstract class ControlLiveViewSubscriber extends MainThreadSubscriber<ControlLiveViewEvent> {
}

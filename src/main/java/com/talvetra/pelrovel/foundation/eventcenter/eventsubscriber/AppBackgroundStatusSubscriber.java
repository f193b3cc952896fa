package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.AppBackgroundStatusEvent;

/**
 * Ties the MainThreadSubscriber base to AppBackgroundStatusEvent; it adds no members of its own.
 */
public abstract class AppBackgroundStatusSubscriber extends MainThreadSubscriber<AppBackgroundStatusEvent> {
}

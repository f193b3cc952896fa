package com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber;

import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;

/**
 * Ties the MainThreadSubscriber base to ConnectionEvent; it adds no members of its own.
 */
public abstract class ConnectionSubscriber extends MainThreadSubscriber<ConnectionEvent> {
}

package com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber;

import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;

/**
 * Ties the MainThreadSubscriber base to ConnectionClosedEvent; it adds no members of its own.
 */
public abstract class ConnectionClosedSubscriber extends MainThreadSubscriber<ConnectionClosedEvent> {
}

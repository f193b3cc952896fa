/*
 * Narrows MainThreadSubscriber to ConnectionClosedEvent. Concrete subclasses supply the handling
 * for closed-connection events.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectionClosedEvent;

public abstract class ConnectionClosedSubscriber extends MainThreadSubscriber<ConnectionClosedEvent> {
}

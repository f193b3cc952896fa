/*
 * Narrows MainThreadSubscriber to ConnectionEvent. Concrete subclasses supply the handling for
 * connection results.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectionEvent;

public abstract class ConnectionSubscriber extends MainThreadSubscriber<ConnectionEvent> {
}

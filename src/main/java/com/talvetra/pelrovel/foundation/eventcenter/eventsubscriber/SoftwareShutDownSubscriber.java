/*
 * Narrows MainThreadSubscriber to SoftwareShutDownEvent. Concrete subclasses supply the handling
 * for shutdown events.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.SoftwareShutDownEvent;

public abstract class SoftwareShutDownSubscriber extends MainThreadSubscriber<SoftwareShutDownEvent>{
}

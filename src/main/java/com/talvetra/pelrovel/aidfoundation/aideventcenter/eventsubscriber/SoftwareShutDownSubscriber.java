package com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber;

import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.SoftwareShutDownEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;

/**
 * Ties the MainThreadSubscriber base to SoftwareShutDownEvent; it adds no members of its own.
 */
public abstract class SoftwareShutDownSubscriber extends MainThreadSubscriber<SoftwareShutDownEvent> {
}

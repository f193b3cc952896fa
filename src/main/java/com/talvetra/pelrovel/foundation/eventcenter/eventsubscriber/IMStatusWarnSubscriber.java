package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.IMStatusWarnEvent;

/**
 * Ties the MainThreadSubscriber base to IMStatusWarnEvent; it adds no members of its own.
 */
public abstract class IMStatusWarnSubscriber extends MainThreadSubscriber<IMStatusWarnEvent> {
}

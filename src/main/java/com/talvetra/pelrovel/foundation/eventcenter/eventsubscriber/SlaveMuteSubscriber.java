package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.SlaveMuteEvent;

/**
 * Ties the MainThreadSubscriber base to SlaveMuteEvent; it adds no members of its own.
 */
public abstract class SlaveMuteSubscriber extends MainThreadSubscriber<SlaveMuteEvent> {
}

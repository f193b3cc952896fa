package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ChangeVoiceBgEvent;

/**
 * Ties the MainThreadSubscriber base to ChangeVoiceBgEvent; it adds no members of its own.
 */
public abstract class ChangeVoiceBgSubscriber extends MainThreadSubscriber<ChangeVoiceBgEvent> {
}

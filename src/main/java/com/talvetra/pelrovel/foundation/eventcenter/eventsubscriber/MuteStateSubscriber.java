package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.MuteStateEvent;

/**
 * Ties the MainThreadSubscriber base to MuteStateEvent; it adds no members of its own.
 */
public abstract class MuteStateSubscriber extends MainThreadSubscriber<MuteStateEvent> {
}

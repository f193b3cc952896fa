package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateTagChannelEvent;

/**
 * Ties the MainThreadSubscriber base to UpdateTagChannelEvent; it adds no members of its own.
 */
public abstract class UpdateTagChannelSubscriber extends MainThreadSubscriber<UpdateTagChannelEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.PKInviteEvent;

/**
 * Ties the MainThreadSubscriber base to PKInviteEvent; it adds no members of its own.
 */
public abstract class PKInviteEventSubscriber extends MainThreadSubscriber<PKInviteEvent> {
}

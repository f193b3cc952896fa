package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ShareTypeEvent;

/**
 * Ties the MainThreadSubscriber base to ShareTypeEvent; it adds no members of its own.
 */
public abstract class ShareTypeSubscriber extends MainThreadSubscriber<ShareTypeEvent> {
}

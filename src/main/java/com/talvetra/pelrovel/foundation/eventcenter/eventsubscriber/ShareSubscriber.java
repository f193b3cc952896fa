package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ShareEvent;

/**
 * Ties the MainThreadSubscriber base to ShareEvent; it adds no members of its own.
 */
public abstract class ShareSubscriber extends MainThreadSubscriber<ShareEvent> {
}

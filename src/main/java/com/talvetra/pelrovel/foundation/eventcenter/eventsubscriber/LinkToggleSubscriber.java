package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.LinkToggleStatusEvent;

/**
 * Ties the MainThreadSubscriber base to LinkToggleStatusEvent; it adds no members of its own.
 */
public abstract class LinkToggleSubscriber extends MainThreadSubscriber<LinkToggleStatusEvent> {
}

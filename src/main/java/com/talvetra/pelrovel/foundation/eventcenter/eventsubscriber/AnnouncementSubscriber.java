package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.AnnoucementEvent;

/**
 * Ties the MainThreadSubscriber base to AnnoucementEvent; it adds no members of its own.
 */
public abstract class AnnouncementSubscriber extends MainThreadSubscriber<AnnoucementEvent> {
}

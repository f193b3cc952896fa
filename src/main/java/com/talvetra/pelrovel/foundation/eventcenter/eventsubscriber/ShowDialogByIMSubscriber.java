package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ShowDialogByIMEvent;

/**
 * Ties the MainThreadSubscriber base to ShowDialogByIMEvent; it adds no members of its own.
 */
public abstract class ShowDialogByIMSubscriber extends MainThreadSubscriber<ShowDialogByIMEvent> {
}

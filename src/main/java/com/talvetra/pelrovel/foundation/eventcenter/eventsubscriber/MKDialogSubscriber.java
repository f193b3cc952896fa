package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.MKDialogEvent;

/**
 * Ties the MainThreadSubscriber base to MKDialogEvent; it adds no members of its own.
 */
public abstract class MKDialogSubscriber extends MainThreadSubscriber<MKDialogEvent> {
}

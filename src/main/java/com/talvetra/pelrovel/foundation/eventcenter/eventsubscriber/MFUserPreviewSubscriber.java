package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.MFUserPreviewEvent;

/**
 * Ties the MainThreadSubscriber base to MFUserPreviewEvent; it adds no members of its own.
 */
public abstract class MFUserPreviewSubscriber extends MainThreadSubscriber<MFUserPreviewEvent> {
}

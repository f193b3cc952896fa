package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ShowSpeakEvent;

/**
 * Ties the MainThreadSubscriber base to ShowSpeakEvent; it adds no members of its own.
 */
public abstract class ShowSpeakSubscriber extends MainThreadSubscriber<ShowSpeakEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.MusicInfosChangedEvent;

/**
 * Ties the MainThreadSubscriber base to MusicInfosChangedEvent; it adds no members of its own.
 */
public abstract class MusicInfosChangedSubscriber extends MainThreadSubscriber<MusicInfosChangedEvent> {
}

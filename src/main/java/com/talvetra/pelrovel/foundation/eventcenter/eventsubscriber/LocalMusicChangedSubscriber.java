package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.LocalMusicChangedEvent;

/**
 * Ties the MainThreadSubscriber base to LocalMusicChangedEvent; it adds no members of its own.
 */
public abstract class LocalMusicChangedSubscriber extends MainThreadSubscriber<LocalMusicChangedEvent> {
}

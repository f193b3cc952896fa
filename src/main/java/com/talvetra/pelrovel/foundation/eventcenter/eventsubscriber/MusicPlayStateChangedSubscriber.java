package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlayStateChangedEvent;

/**
 * Ties the MainThreadSubscriber base to MusicPlayStateChangedEvent; it adds no members of its own.
 */
public abstract class MusicPlayStateChangedSubscriber extends MainThreadSubscriber<MusicPlayStateChangedEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.CloseLiveMusicUIEvent;

/**
 * Ties the MainThreadSubscriber base to CloseLiveMusicUIEvent; it adds no members of its own.
 */
public abstract class CloseLiveMusicUISubscriber extends MainThreadSubscriber<CloseLiveMusicUIEvent> {
}

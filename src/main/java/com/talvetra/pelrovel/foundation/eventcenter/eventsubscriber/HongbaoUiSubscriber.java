package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.HongbaoEvent;

/**
 * Ties the MainThreadSubscriber base to HongbaoEvent; it adds no members of its own.
 */
public abstract class HongbaoUiSubscriber extends MainThreadSubscriber<HongbaoEvent> {
}

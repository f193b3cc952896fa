package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.CatchAnimSeiEvent;

/**
 * Ties the MainThreadSubscriber base to CatchAnimSeiEvent; it adds no members of its own.
 */
public abstract class CatchAnimSeiSubscriber extends MainThreadSubscriber<CatchAnimSeiEvent> {
}

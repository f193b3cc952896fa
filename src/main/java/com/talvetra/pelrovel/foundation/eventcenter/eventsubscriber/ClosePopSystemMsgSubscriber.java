package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ClosePopSystemMsgEvent;

/**
 * Ties the MainThreadSubscriber base to ClosePopSystemMsgEvent; it adds no members of its own.
 */
public abstract class ClosePopSystemMsgSubscriber extends MainThreadSubscriber<ClosePopSystemMsgEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveRecoderLogEvent;

/**
 * Ties the MainThreadSubscriber base to LiveRecoderLogEvent; it adds no members of its own.
 */
public abstract class LiveRecoderLogSubscriber extends MainThreadSubscriber<LiveRecoderLogEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkStop;

/**
 * Ties the MainThreadSubscriber base to PbInterLinkStop; it adds no members of its own.
 */
public abstract class InterLinkStopSubscriber extends MainThreadSubscriber<PbInterLinkStop> {
}

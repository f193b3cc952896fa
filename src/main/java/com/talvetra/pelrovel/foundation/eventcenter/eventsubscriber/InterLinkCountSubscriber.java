package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkCount;

/**
 * Ties the MainThreadSubscriber base to PbInterLinkCount; it adds no members of its own.
 */
public abstract class InterLinkCountSubscriber extends MainThreadSubscriber<PbInterLinkCount> {
}

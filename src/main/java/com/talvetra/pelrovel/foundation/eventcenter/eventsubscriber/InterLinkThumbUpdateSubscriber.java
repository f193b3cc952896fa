package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkThumbUpdate;

/**
 * Ties the MainThreadSubscriber base to PbInterLinkThumbUpdate; it adds no members of its own.
 */
public abstract class InterLinkThumbUpdateSubscriber extends MainThreadSubscriber<PbInterLinkThumbUpdate> {
}

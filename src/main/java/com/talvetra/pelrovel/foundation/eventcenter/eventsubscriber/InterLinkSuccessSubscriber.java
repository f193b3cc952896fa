package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkSuccess;

/**
 * Ties the MainThreadSubscriber base to PbInterLinkSuccess; it adds no members of its own.
 */
public abstract class InterLinkSuccessSubscriber extends MainThreadSubscriber<PbInterLinkSuccess> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkAgree;

/**
 * Ties the MainThreadSubscriber base to PbInterLinkAgree; it adds no members of its own.
 */
public abstract class InterLinkAgreeSubscriber extends MainThreadSubscriber<PbInterLinkAgree> {
}

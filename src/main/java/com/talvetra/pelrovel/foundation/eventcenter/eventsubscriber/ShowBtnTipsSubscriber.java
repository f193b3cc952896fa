package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.BtnTipsEvent;

/**
 * Ties the MainThreadSubscriber base to BtnTipsEvent; it adds no members of its own.
 */
public abstract class ShowBtnTipsSubscriber extends MainThreadSubscriber<BtnTipsEvent> {
}

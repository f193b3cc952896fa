package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.ContributeGotoEvent;

/**
 * Ties the MainThreadSubscriber base to ContributeGotoEvent; it adds no members of its own.
 */
public abstract class ContributeSubscriber extends MainThreadSubscriber<ContributeGotoEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.StartLinkPanelEvent;

/**
 * Ties the MainThreadSubscriber base to StartLinkPanelEvent; it adds no members of its own.
 */
public abstract class StartLinkPanelSubscriber extends MainThreadSubscriber<StartLinkPanelEvent> {
}

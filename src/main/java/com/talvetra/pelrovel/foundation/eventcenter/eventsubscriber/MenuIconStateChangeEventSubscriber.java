package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.MenuIconStateChangeEvent;

/**
 * Ties the MainThreadSubscriber base to MenuIconStateChangeEvent; it adds no members of its own.
 */
public abstract class MenuIconStateChangeEventSubscriber extends MainThreadSubscriber<MenuIconStateChangeEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;

/**
 * Ties the MainThreadSubscriber base to MenuStateChangeEvent; it adds no members of its own.
 */
public abstract class MenuStateChangeSubscriber extends MainThreadSubscriber<MenuStateChangeEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.HeaderAvatarClickEvent;

/**
 * Ties the MainThreadSubscriber base to HeaderAvatarClickEvent; it adds no members of its own.
 */
public abstract class HeaderAvaterClickSubsribler extends MainThreadSubscriber<HeaderAvatarClickEvent> {
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;

/**
 * Ties the MainThreadSubscriber base to LinkMakeFriendEvent; it adds no members of its own.
 */
public abstract class LinkMakeFriendModelSubscriber extends MainThreadSubscriber<LinkMakeFriendEvent> {
}

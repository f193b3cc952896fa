package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.AuthorRankingPosEvent;

/**
 * Ties the MainThreadSubscriber base to AuthorRankingPosEvent; it adds no members of its own.
 */
public abstract class AuthorRankingPosSubscriber extends MainThreadSubscriber<AuthorRankingPosEvent> {
}

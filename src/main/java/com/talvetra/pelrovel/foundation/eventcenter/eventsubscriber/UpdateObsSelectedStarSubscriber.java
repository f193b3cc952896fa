package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateObsSelectedStarEvent;

/**
 * Ties the MainThreadSubscriber base to UpdateObsSelectedStarEvent; it adds no members of its own.
 */
public abstract class UpdateObsSelectedStarSubscriber extends MainThreadSubscriber<UpdateObsSelectedStarEvent> {
}

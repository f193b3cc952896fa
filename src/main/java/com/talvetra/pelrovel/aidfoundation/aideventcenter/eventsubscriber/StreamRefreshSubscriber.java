package com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber;

import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.StreamRefreshEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BackgroundThreadSubscriber;

/**
 * Ties the BackgroundThreadSubscriber base to StreamRefreshEvent; it adds no members of its own.
 */
public abstract class StreamRefreshSubscriber extends BackgroundThreadSubscriber<StreamRefreshEvent> {
}

/*
 * Binds BackgroundThreadSubscriber to StreamRefreshEvent, so subclasses implement
 * onEventBackgroundThread for it.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import com.talvetra.pelrovel.foundation.eventcenter.event.StreamRefreshEvent;

public abstract class StreamRefreshSubscriber extends BackgroundThreadSubscriber<StreamRefreshEvent>{
}

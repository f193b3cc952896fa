package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

/**
 * Abstract subscriber for receive event in background thread
 * <br>
 * Convenient for subclass of {@link BaseEventSubscriber} to write code
 */
public abstract class BackgroundThreadSubscriber<T> extends BaseEventSubscriber<T> {

    /**
     * The handler hook for this base; siblings use onEvent or onEventAsync instead.
     */
    public abstract void onEventBackgroundThread(final T event);

}

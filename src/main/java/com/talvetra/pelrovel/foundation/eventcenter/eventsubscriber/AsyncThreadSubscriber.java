package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

/**
 * Abstract subscriber for receive event in asyn thread
 * <br>
 * Convenient for subclass of {@link BaseEventSubscriber} to write code
 */
public abstract class AsyncThreadSubscriber<T> extends BaseEventSubscriber<T> {

    /**
     * The handler hook for this base; sibling bases use onEvent or onEventBackgroundThread.
     */
    public abstract void onEventAsync(final T event);
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

/**
 * Abstract subscriber for receive event in main thread
 * <br>
 * Convenient for subclass of {@link BaseEventSubscriber} to write code
 */
public abstract class MainThreadSubscriber<T> extends BaseEventSubscriber<T> {

    /**
     * The handler hook for this base; siblings use onEvent, onEventAsync or onEventBackgroundThread.
     */
    public abstract void onEventMainThread(final T event);
}

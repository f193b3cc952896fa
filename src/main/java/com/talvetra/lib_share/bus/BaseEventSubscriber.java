/*
 * Wraps registration with the default EventBus so subclasses can subscribe and unsubscribe without
 * double registering; each call first checks the current registration state.
 */
package com.talvetra.lib_share.bus;

import de.greenrobot.event.EventBus;

/**
 * 通用抽象事件接收器
 */
public abstract class BaseEventSubscriber<T> {
    /**
     * 注册
     */
    public void register() {
        // The guard keeps register idempotent, because EventBus rejects registering the same
        // subscriber twice.
        if (!isRegistered()) {
            EventBus.getDefault().register(this);
            // Runs only on a fresh registration, passing the runtime subclass rather than this
            // base class.
            com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BaseEventSubscriber.openEventMethods(getClass());
        }
    }

    /**
     * 取消注册
     */
    public void unregister() {
        if (isRegistered()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 是否已经注册
     *
     * @return true 已经注册，false 未注册
     */
    public boolean isRegistered() {
        return EventBus.getDefault().isRegistered(this);
    }
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import de.greenrobot.event.EventBus;

public abstract class BaseEventSubscriber<T> {


    /**
     * Guarded by isRegister(), so calling it twice does not reach the bus a second time.
     */
    public void register() {
        if (!isRegister()) {
            EventBus.getDefault().register(this);
        }
    }

    public boolean isRegister() {
        return EventBus.getDefault().isRegistered(this);
    }

    /**
     * Guarded by isRegister(), so unregistering an unregistered subscriber does nothing.
     */
    public void unregister() {
        if (isRegister()) {
            EventBus.getDefault().unregister(this);
        }
    }

}

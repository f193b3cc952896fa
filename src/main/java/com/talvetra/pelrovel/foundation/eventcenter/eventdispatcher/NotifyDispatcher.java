package com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher;

import de.greenrobot.event.EventBus;

/**
 * Posts events to the default EventBus; subscribers (eventsubscriber) receive them by type.
 */
public class NotifyDispatcher {

    public static void dispatch(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Same as dispatch.
     */
    public static void post(Object event) {
        dispatch(event);
    }
}

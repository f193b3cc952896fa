package com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher;

import com.talvetra.pelrovel.foundation.eventcenter.event.IMStatusWarnEvent;

/**
 * Posts an IMStatusWarnEvent carrying the IM connection status code.
 */
public class IMStatusWarnDispatcher {

    public static void dispatch(int status) {
        NotifyDispatcher.dispatch(new IMStatusWarnEvent(status));
    }

    public static void dispatchStatus(int status) {
        dispatch(status);
    }
}

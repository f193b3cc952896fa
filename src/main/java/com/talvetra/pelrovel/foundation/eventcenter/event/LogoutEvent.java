/*
 * Event carrying a logout code and message, both fixed by the constructor.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class LogoutEvent extends BaseEvent {

    /**
     * Resolved from a string resource once, when the class is first initialized, not each time an
     * event is created.
     */
    public static final String LOGOUT_MESSAGE = PelrovelKit.getStringById(R.string.logout_done);
    public static final int TYPE_NORMAL = 0;

    int code;

    String message;

    public LogoutEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}

package com.talvetra.pelrovel.aidfoundation.aideventcenter.event;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

/**
 * Asks the screens to close: SHUT_DOWN_NORMAL or SHUT_DOWN_FORCED (e.g. for a forced update).
 */
public class SoftwareShutDownEvent extends BaseEvent {

    public static final int SHUT_DOWN_NORMAL = 0;
    public static final int SHUT_DOWN_FORCED = 1;

    public int shutDownType;

    public SoftwareShutDownEvent(int shutDownType) {
        this.shutDownType = shutDownType;
    }
}

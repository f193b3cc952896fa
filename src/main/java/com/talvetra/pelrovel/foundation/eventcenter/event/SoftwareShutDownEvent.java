/*
 * Event that stores whether a shutdown is normal (0) or forced (1), using its two constants, in a
 * private field.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class SoftwareShutDownEvent extends BaseEvent {
    public static final int SHUT_DOWN_NORMAL = 0;
    public static final int SHUT_DOWN_FORCED = 1;
    private int shutDownType;

    public SoftwareShutDownEvent(int shutDownType) {
        this.shutDownType = shutDownType;
    }
}

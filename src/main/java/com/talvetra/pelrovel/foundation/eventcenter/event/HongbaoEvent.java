package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Carries a status code; the constants name specific values, but any int can be set.
 */
public class HongbaoEvent extends BaseEvent {

    public HongbaoEvent(int status) {
        this.status = status;
    }

    public static final int STATUS_MINUS_ONE = -1;
    public static final int STATUS_MINUS_TWO = -2;
    public static final int STATUS_MINUS_THREE = -3;
    public static final int STATUS_150 = 150;
    public static final int STATUS_ZERO = 0;
    public static final int STATUS_MINUS_FOUR = -4;
    public static final int STATUS_MINUS_FIVE = -5;
    public static final int STATUS_MINUS_SIX = -6;
    public static final int STATUS_MINUS_SEVEN = -7;
    public static final int STATUS_142 = 142;
    /**
     * Set by the int constructor or setStatus; nothing restricts it to the constants.
     */
    private int status;

    /**
     * Leaves status at 0, the same value as STATUS_ZERO.
     */
    public HongbaoEvent() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

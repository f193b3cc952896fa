/*
 * Carries a live view mode code; the MODE constants name 1 to 3, but the constructor and setter
 * accept any int.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ControlLiveViewEvent extends BaseEvent {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private int mode;

    public ControlLiveViewEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


}

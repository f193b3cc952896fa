/*
 * Event carrying whether a menu is open; the constructor's state argument is stored as open.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class MenuStateChangeEvent extends BaseEvent {

    public MenuStateChangeEvent(boolean state) {
        this.open = state;
    }

    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}

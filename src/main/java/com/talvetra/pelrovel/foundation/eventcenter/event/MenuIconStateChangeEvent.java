package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Changes the state of the bottom menu icon with the given id (e.g. "pk": 0 normal, 1 active).
 */
public class MenuIconStateChangeEvent extends BaseEvent {

    private String id;
    private int state;

    public MenuIconStateChangeEvent(String id, int state) {
        this.id = id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }
}

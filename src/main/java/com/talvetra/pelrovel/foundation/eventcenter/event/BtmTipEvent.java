package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Bottom tip event; type tells which tip to show (1, 2 or 3).
 */
public class BtmTipEvent extends BaseEvent {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

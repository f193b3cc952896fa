/*
 * Carries a connection waiting count, set at construction and replaceable through setCount.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ConnectWaitCountEvent extends BaseEvent {
    int count;

    public ConnectWaitCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

/*
 * Generic event carrying one value of type T, with the inherited what field set to the runtime
 * class's simple name.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class RoomIMSetEvent<T> extends BaseEvent {
    public RoomIMSetEvent(T value) {
        this.what = getClass().getSimpleName();
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    private T value;
}

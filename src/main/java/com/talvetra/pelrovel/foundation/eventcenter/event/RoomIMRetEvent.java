/*
 * Generic event carrying a single result of type T, with the inherited what field set to the
 * runtime class's simple name.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class RoomIMRetEvent<T> extends BaseEvent {
    public RoomIMRetEvent(T result) {
        this.what = getClass().getSimpleName();
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    private T result;
}

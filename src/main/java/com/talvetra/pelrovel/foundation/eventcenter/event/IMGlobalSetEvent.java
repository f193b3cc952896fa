/*
 * Carries one value of any type, tagged with the class name.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class IMGlobalSetEvent<T> extends BaseEvent {

    private T value;

    public IMGlobalSetEvent(T value) {
        // Uses the runtime class, so a subclass reports its own name.
        what = this.getClass().getSimpleName();
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}

/*
 * Choices for delivering a type's retained last data event on registration.
 */
package com.talvetra.pelrovel.gui.activities.component.eventdispatch;

public interface EventDispatchType {
    enum RegisterType {
        Default,
        Push,
        NotPush
    }
}

/*
 * Marks a public one-argument method as an EventDispatchCenter handler, read by reflection at
 * runtime.
 */
package com.talvetra.pelrovel.gui.activities.component.eventdispatch.annotation;

import com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.BaseEvent;
import com.talvetra.pelrovel.gui.activities.component.eventdispatch.EventDispatchType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SuppressWarnings("rawtypes")
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnEvent {

    Class<? extends BaseEvent> eventType() default BaseEvent.class;

    // A larger value runs earlier; equal values keep registration order.
    long priority() default 0;

    // Default becomes Push for data events and NotPush for all others.
    EventDispatchType.RegisterType registerType() default EventDispatchType.RegisterType.Default;
}

package com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public abstract class BaseEventSubscriber<T> {


    /**
     * Guarded by isRegister(), so calling it twice does not reach the bus a second time.
     */
    public void register() {
        if (!isRegister()) {
            EventBus.getDefault().register(this);
            openEventMethods(getClass());
        }
    }

    /**
     * EventBus calls the onEvent methods by reflection without opening them. ART allows that for a
     * subscriber class that is not public (the anonymous subscribers); a JVM host refuses it, and
     * the post fails. Opens the methods that EventBus has found for this class.
     */
    public static void openEventMethods(Class<?> subscriberClass) {
        try {
            Field cacheField = Class.forName("de.greenrobot.event.SubscriberMethodFinder").getDeclaredField("methodCache");
            cacheField.setAccessible(true);
            Map<?, ?> cache = (Map<?, ?>) cacheField.get(null);
            List<?> methods;
            synchronized (cache) {
                methods = (List<?>) cache.get(subscriberClass.getName());
            }
            for (Object subscriberMethod : methods) {
                Field methodField = subscriberMethod.getClass().getDeclaredField("method");
                methodField.setAccessible(true);
                ((Method) methodField.get(subscriberMethod)).setAccessible(true);
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isRegister() {
        return EventBus.getDefault().isRegistered(this);
    }

    /**
     * Guarded by isRegister(), so unregistering an unregistered subscriber does nothing.
     */
    public void unregister() {
        if (isRegister()) {
            EventBus.getDefault().unregister(this);
        }
    }

}

/*
 * Singleton, annotation-driven event bus. register scans an object's public @OnEvent methods,
 * caches them per class and files each handler under its parameter's event class, sorted by
 * priority. dispatch looks handlers up by the event's exact runtime class and calls them by
 * reflection. A linear event is delivered until a handler returns false. A data event is kept
 * weakly as the last event of its type, so that Push handlers registered later receive it at once.
 * unregister removes an object's handlers, and drops a type's entry once it has no handlers and no
 * surviving last event.
 */
package com.talvetra.pelrovel.gui.activities.component.eventdispatch;

import com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.BaseEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.dataevent.BaseDataEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.linearevent.BaseLinearEvent;
import com.talvetra.pelrovel.gui.activities.component.eventdispatch.annotation.OnEvent;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

public class EventDispatchCenter {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    static volatile EventDispatchCenter instance;


    /**
     * Maps each event class to its handlers, highest priority first, plus the last data event
     * dispatched for that class.
     */
    ConcurrentHashMap<Class<? extends BaseEvent>, EventsInfo> eventsByType = new ConcurrentHashMap<>();

    /**
     * Maps each registered object to the handlers bound to it; isRegistered and unregister look
     * objects up here.
     */
    ConcurrentHashMap<Object, ObserverInfo> observers = new ConcurrentHashMap<>();

    /**
     * Per-class templates of scanned handlers without a target, so later objects of the same class
     * skip reflection.
     */
    ConcurrentHashMap<Class, ObserverInfo> observersByClass = new ConcurrentHashMap<>();

    public static EventDispatchCenter getInstance() {
        if (instance == null) {
            synchronized (EventDispatchCenter.class) {
                if (instance == null) {
                    instance = new EventDispatchCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only when a linear event is stopped by a handler returning false; otherwise it
     * returns true, even with no handlers at all.
     */
    public boolean dispatch(BaseEvent event) {
        if (event == null) {
            throw new AssertionError("Event is null");
        }

        // Lookup uses the exact runtime class, so a handler whose parameter is a superclass of the
        // event is not reached. An entry is created even with no handlers, so a data event can
        // still be kept for later Push handlers.
        EventsInfo eventsInfo = eventsByType.get(event.getClass());
        if (eventsInfo == null) {
            eventsInfo = new EventsInfo();
            eventsInfo.eventInfos = new ArrayList<>();
            // putIfAbsent keeps one entry per class if two threads create it at once.
            EventsInfo existing = eventsByType.putIfAbsent(event.getClass(), eventsInfo);
            if (existing != null) {
                eventsInfo = existing;
            }
        }
        if (event instanceof BaseDataEvent) {
            eventsInfo.lastEvent = new WeakReference<BaseEvent>(event);
        }
        if (event instanceof BaseLinearEvent) {
            // Iterating a copy lets handlers register or unregister during delivery without
            // disturbing the loop.
            for (EventInfo item : new ArrayList<>(eventsInfo.eventInfos)) {
                // Handlers run in priority order; for priorities 10, 5 and 0, a false from the 10
                // handler means the other two never run.
                if (!invokeLinearMethod(item, event)) {
                    return false;
                }
            }
        } else {
            for (EventInfo item : new ArrayList<>(eventsInfo.eventInfos)) {
                invokeMethod(item, event);
            }
        }
        return true;
    }

    /**
     * The first object of a class is scanned by reflection; later objects copy the cached template
     * and get themselves as target. An object with no annotated handlers is not stored, so
     * isRegistered stays false for it.
     */
    public void register(Object object) {
        if (isRegistered(object)) {
            throw new AssertionError("Already register.");
        }
        ObserverInfo observerInfo = new ObserverInfo();
        if (observersByClass.get(object.getClass()) == null) {
            scanAnnotatedMethods(object, observerInfo);
        } else {
            ObserverInfo cleanObserverInfo = observersByClass.get(object.getClass());
            for (EventInfo eventInfo : cleanObserverInfo.eventInfos) {
                observerInfo.eventInfos.add(new EventInfo().copyFrom(eventInfo).setTarget(object));
            }
            observerInfo.fromCache = true;
        }
        // Only a freshly scanned object fills this template. It is stored even when empty, so
        // classes without handlers are not scanned again.
        ObserverInfo cleanObserverInfo = new ObserverInfo();
        if (!observerInfo.fromCache) {
            observersByClass.put(object.getClass(), cleanObserverInfo);
        }
        if (observerInfo.eventInfos.size() == 0) {
            return;
        }
        observers.put(object, observerInfo);
        for (EventInfo eventInfo : observerInfo.eventInfos) {
            if (!observerInfo.fromCache) {
                // The template copy omits target, so the cache holds no reference to this object.
                cleanObserverInfo.eventInfos.add(new EventInfo().copyFrom(eventInfo));
            }
            EventsInfo eventsInfo = eventsByType.get(eventInfo.eventType);
            if (eventsInfo == null) {
                eventsInfo = new EventsInfo();
                EventsInfo existing = eventsByType.putIfAbsent(eventInfo.eventType, eventsInfo);
                if (existing != null) {
                    eventsInfo = existing;
                }
            }
            // Collections.sort is stable, so handlers with equal priority keep their registration
            // order.
            eventsInfo.eventInfos.add(eventInfo);
            Collections.sort(eventsInfo.eventInfos, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByPriority((EventInfo)o1, (EventInfo) o2);
                }

                public int compareByPriority(EventInfo lEventInfo, EventInfo rEventInfo) {
                    long priority1 = lEventInfo.priority;
                    long priority2 = rEventInfo.priority;
                    if (priority1 > priority2) { // high priority handle first
                        return -1;
                    } else if (priority1 < priority2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            // Push handlers receive the type's last data event right away; if the weak reference
            // was cleared, get returns null and invokeMethod skips the call.
            if (eventInfo.registerType == EventDispatchType.RegisterType.Push) {
                if (eventsInfo.lastEvent != null && !eventsInfo.lastEvent.isEnqueued()) {
                    invokeMethod(eventInfo, eventsInfo.lastEvent.get());
                }
            }
        }
    }

    /**
     * getMethods returns public methods, inherited ones included, so AbsViewModel's onDestroyEvent
     * is found on every subclass. A handler must take exactly one parameter, and a handler for a
     * linear event must return boolean.
     */
    private void scanAnnotatedMethods(Object object, ObserverInfo observerInfo) {
        Method[] methods = object.getClass().getMethods();
        for (Method method : methods) {
            Annotation annotation = method.getAnnotation(OnEvent.class);
            if (annotation != null) {
                Class[] params;
                if ((params = method.getParameterTypes()) == null || params.length != 1) {
                    throw new AssertionError("Param error.");
                }

                Class param = params[0];
                if (BaseLinearEvent.class.isAssignableFrom(param) && method.getReturnType() != boolean.class) {
                    throw new AssertionError("Linear return type should be boolean");
                }
                OnEvent onEvent = (OnEvent) annotation;

                EventInfo eventInfo = new EventInfo();
                // The parameter type, not the annotation's eventType, decides which events reach
                // the handler.
                eventInfo.eventType = param;
                eventInfo.priority = onEvent.priority();
                eventInfo.target = object;
                eventInfo.method = method;
                // Default resolves to Push for data events and to NotPush for all others.
                if (onEvent.registerType() == null || onEvent.registerType() == EventDispatchType.RegisterType.Default) {
                    if (BaseDataEvent.class.isAssignableFrom(param)) {
                        eventInfo.registerType = EventDispatchType.RegisterType.Push;
                    } else {
                        eventInfo.registerType = EventDispatchType.RegisterType.NotPush;
                    }
                } else {
                    eventInfo.registerType = onEvent.registerType();
                }
                observerInfo.eventInfos.add(eventInfo);
            }
        }
        if (observerInfo.eventInfos.size() == 0) {
            return;
        }
    }

    /**
     * Reflection failures, including exceptions thrown by the handler, are printed and swallowed,
     * so the remaining handlers still run.
     */
    private void invokeMethod(EventInfo eventInfo, BaseEvent event) {
        if (eventInfo == null || event == null) {
            return;
        }
        try {
            //noinspection ConstantConditions
            eventInfo.method.invoke(eventInfo.target, event);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed invocation counts as true, so the linear chain continues past a handler that threw.
     */
    private boolean invokeLinearMethod(EventInfo item, BaseEvent event) {
        if (item == null || event == null) {
            return true;
        }
        try {
            //noinspection ConstantConditions
            return (Boolean) item.method.invoke(item.target, event);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Throws if the object was never stored, which includes objects registered with no handlers.
     */
    public void unregister(Object object) {
        if (!isRegistered(object)) {
            throw new AssertionError("Unregister before register.");
        }
        ObserverInfo observerInfo = observers.remove(object);
        if (observerInfo == null) {
            return;
        }
        for (EventInfo eventInfo : observerInfo.eventInfos) {
            EventsInfo eventsInfo = eventsByType.get(eventInfo.eventType);
            if (eventsInfo == null) {
                continue;
            }
            // ArrayList.remove uses equals, and EventInfo does not override it, so only this
            // object's own EventInfo instances are removed.
            eventsInfo.eventInfos.remove(eventInfo);
            if (eventsInfo.eventInfos.size() == 0) {
                // The entry survives while its last data event is still reachable, so a later Push
                // handler can still receive it.
                if (eventsInfo.lastEvent == null || eventsInfo.lastEvent.get() == null) {
                    eventsByType.remove(eventInfo.eventType);
                }
            }
        }
    }

    public boolean isRegistered(Object observer) {
        return observers.containsKey(observer);
    }

    class ObserverInfo {

        /**
         * True when the infos were copied from the per-class cache, in which case register does
         * not rebuild the template.
         */
        protected boolean fromCache = false;

        protected ArrayList<EventInfo> eventInfos = new ArrayList<>();

    }

    class EventInfo {

        /**
         * Listened event type.
         */
        protected Class<? extends BaseEvent> eventType;

        /**
         * Which object has the method of event handler.
         */
        protected Object target;

        /**
         * The priority of event handler.
         */
        protected long priority;

        /**
         * Which method do you want to invoke.
         */
        protected Method method;

        protected EventDispatchType.RegisterType registerType;

        /**
         * Copies every field except target; setTarget fills that in separately.
         */
        public EventInfo copyFrom(EventInfo eventInfo) {
            eventType = eventInfo.eventType;
            priority = eventInfo.priority;
            method = eventInfo.method;
            registerType = eventInfo.registerType;
            return this;
        }

        public EventInfo setTarget(Object object) {
            this.target = object;
            return this;
        }

    }

    class EventsInfo {

        ArrayList<EventInfo> eventInfos = new ArrayList<>();

        WeakReference<BaseEvent> lastEvent;

    }

}

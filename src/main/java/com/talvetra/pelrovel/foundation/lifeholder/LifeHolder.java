package com.talvetra.pelrovel.foundation.lifeholder;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BaseEventSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties objects to an owner's life: event subscribers are registered when added and unregistered
 * when the life ends; held handlers lose their pending messages, api requests are
 * cancelled and dialogs and popup windows are dismissed.
 */
public class LifeHolder implements ILifeHoldable {

    private final List<Object> items = new ArrayList<>();
    private Handler handler;

    /**
     * A holder is its own owner, so it can be passed where an ILifeHoldable is taken.
     */
    @Override
    public LifeHolder getLifeHolder() {
        return this;
    }

    /**
     * Holds the item; a subscriber is registered at once.
     */
    public synchronized void add(Object item) {
        if (item == null) {
            return;
        }
        if (!items.contains(item)) {
            items.add(item);
        }
        if (item instanceof BaseEventSubscriber) {
            ((BaseEventSubscriber) item).register();
        }
    }

    public void addSubscriber(BaseEventSubscriber subscriber) {
        add(subscriber);
    }

    public void register(Object item) {
        add(item);
    }

    /**
     * Drops the item; a subscriber is unregistered.
     */
    public synchronized void remove(Object item) {
        if (item == null) {
            return;
        }
        items.remove(item);
        if (item instanceof BaseEventSubscriber) {
            ((BaseEventSubscriber) item).unregister();
        }
    }

    public void unregister(Object item) {
        remove(item);
    }

    public synchronized void registerAll() {
        for (Object item : new ArrayList<>(items)) {
            if (item instanceof BaseEventSubscriber) {
                ((BaseEventSubscriber) item).register();
            }
        }
    }

    public synchronized void unregisterAll() {
        for (Object item : new ArrayList<>(items)) {
            if (item instanceof BaseEventSubscriber) {
                ((BaseEventSubscriber) item).unregister();
            }
        }
    }

    /**
     * Keeps the handler so its pending messages are dropped when the life ends.
     */
    public <T extends Handler> T holdHandler(T handler) {
        add(handler);
        return handler;
    }

    /**
     * A main-thread handler that lives as long as this holder.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = holdHandler(new Handler(Looper.getMainLooper()));
        }
        return handler;
    }

    /**
     * Same as holdHandler.
     */
    public <T extends Handler> T registerHandler(T handler) {
        return holdHandler(handler);
    }

    /**
     * The owner's life begins: the held subscribers are registered (again).
     */
    public synchronized void onCreate() {
        registerAll();
    }

    public void create() {
        onCreate();
    }

    public void onAttach() {
        onCreate();
    }

    /**
     * Ends the life: unregisters the subscribers, clears the handlers, dismisses the dialogs and
     * popup windows, and forgets everything held.
     */
    public synchronized void onDestroy() {
        clear();
    }

    public void destroy() {
        onDestroy();
    }

    public void release() {
        onDestroy();
    }

    public void onDetach() {
        onDestroy();
    }

    /**
     * Releases everything held, ready for a new round of adds.
     */
    public synchronized void reset() {
        clear();
    }

    public synchronized void clear() {
        for (Object item : new ArrayList<>(items)) {
            try {
                if (item instanceof BaseEventSubscriber) {
                    ((BaseEventSubscriber) item).unregister();
                } else if (item instanceof com.talvetra.pelrovel.api.BaseApiRequeset) {
                    ((com.talvetra.pelrovel.api.BaseApiRequeset) item).cancel();
                } else if (item instanceof com.talvetra.pelrovel.aid.BaseApiRequeset) {
                    ((com.talvetra.pelrovel.aid.BaseApiRequeset) item).cancel();
                } else if (item instanceof Handler) {
                    ((Handler) item).removeCallbacksAndMessages(null);
                } else if (item instanceof Dialog) {
                    if (((Dialog) item).isShowing()) {
                        ((Dialog) item).dismiss();
                    }
                } else if (item instanceof PopupWindow) {
                    if (((PopupWindow) item).isShowing()) {
                        ((PopupWindow) item).dismiss();
                    }
                }
            } catch (Exception ignored) {
            }
        }
        items.clear();
        handler = null;
    }
}

/*
 * Base view model that keeps its component and subscribes itself to EventDispatchCenter once the
 * component is set. It unsubscribes when an OnDestoryEvent is dispatched.
 */
package com.talvetra.pelrovel.gui.activities.component;

import android.support.annotation.Nullable;

import com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.nomalevent.OnDestoryEvent;
import com.talvetra.pelrovel.gui.activities.component.eventdispatch.EventDispatchCenter;
import com.talvetra.pelrovel.gui.activities.component.eventdispatch.annotation.OnEvent;

/**
 * 组件MVVM模式：部件ViewModel抽象类
 */

public abstract class AbsViewModel<T extends AbsComponent> {

    private T component;

    /**
     * The inherited public onDestroyEvent always gives a view model one handler, so a second call
     * before that event makes register throw AssertionError.
     */
    public void setComponent(T component) {
        this.component = component;
        EventDispatchCenter.getInstance().register(this);
    }

    @Nullable
    public T getComponent() {
        return component;
    }

    @OnEvent
    public void onDestroyEvent(OnDestoryEvent event) {
        EventDispatchCenter.getInstance().unregister(this);
    }
}

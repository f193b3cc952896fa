/*
 * Base of a component that holds its Activity, a view and a view model. attach stores the view and
 * view model, then hands the component to the view model, whose setComponent registers that view
 * model with EventDispatchCenter.
 */
package com.talvetra.pelrovel.gui.activities.component;

import android.app.Activity;

/**
 * 组件MVVM模式：部件抽象类
 */

public abstract class AbsComponent<T extends IView> {

    private T view;
    private AbsViewModel viewModel;

    private Activity activity;

    public AbsComponent(Activity activity) {
        this.activity = activity;
    }

    public void attach(T view, AbsViewModel viewModel) {
        this.view = view;
        this.viewModel = viewModel;
        viewModel.setComponent(this);
    }

    public T getView() {
        return view;
    }

    public AbsViewModel getViewModel() {
        return viewModel;
    }

    public Activity getActivity() {
        return activity;
    }
}

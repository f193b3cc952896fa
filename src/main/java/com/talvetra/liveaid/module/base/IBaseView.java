/*
 * Operations a presenter may call on its view. setPresenter is used both to attach a presenter
 * and, with null, to detach it.
 */
package com.talvetra.liveaid.module.base;

import android.support.annotation.StringRes;

public interface IBaseView<T> {
    void setPresenter(T presenter);

    void showProgressWithMessage(String message);

    void showToast(String msg);

    void showToastResId(@StringRes int resId);

    void showProgress();

    void hideProgress();

    void close();
}

/*
 * View side of the presenter pairing: receives its presenter and shows messages, errors, tips and
 * loading state.
 */
package com.talvetra.liveaid.presentation.base;

import android.support.annotation.StringRes;

public interface IBaseView<T> {
    void setPresenter(T presenter);

    void showMessage(String message);

    void showError(String message);

    void showTip(@StringRes int resId);

    void showLoading();

    void hideLoading();

    void finishView();
}

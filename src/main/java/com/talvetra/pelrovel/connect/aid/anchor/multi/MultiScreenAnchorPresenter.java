/*
 * Holds a MultiScreenAnchorController, set either by setController or by attachView. detachView
 * does nothing, while getController and isViewAttached return fixed values.
 */
package com.talvetra.pelrovel.connect.aid.anchor.multi;

import com.talvetra.pelrovel.mvp.MvpPresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class MultiScreenAnchorPresenter implements MvpPresenter {

    MultiScreenAnchorController controller;

    @Override
    public void attachView(MvpView mvpView) {
        // The cast throws a ClassCastException for any MvpView that is not a
        // MultiScreenAnchorController.
        setController((MultiScreenAnchorController) mvpView);
    }

    @Override
    public MvpView getView() {
        return getController();
    }

    @Override
    public void detachView(boolean b) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    public void setController(MultiScreenAnchorController controller) {
        this.controller = controller;
    }

    public MultiScreenAnchorController getController() {
        return null;
    }
}

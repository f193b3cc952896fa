package com.talvetra.pelrovel.mvp;

/**
 * A presenter bound to one view between attachView and detachView.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    V getView();

    /**
     * @param retainInstance true when the presenter outlives this view (for example a
     *                       configuration change) and will be attached again
     */
    void detachView(boolean retainInstance);

    boolean isViewAttached();
}

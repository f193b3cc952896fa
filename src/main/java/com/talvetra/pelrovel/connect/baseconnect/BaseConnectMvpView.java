package com.talvetra.pelrovel.connect.baseconnect;

/**
 * A connect view that is handed its presenter.
 */
public interface BaseConnectMvpView<P> {

    void setPresenter(P presenter);
}

package com.talvetra.pelrovel.connect.baseconnect;

/**
 * A connect presenter; it is told when its controller lets go of it.
 */
public interface BaseConnectPresenter {

    void onDetached();
}

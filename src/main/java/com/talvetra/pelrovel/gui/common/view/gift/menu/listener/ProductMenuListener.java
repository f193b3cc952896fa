package com.talvetra.pelrovel.gui.common.view.gift.menu.listener;

/**
 * Clicks on the gift menu's own buttons.
 */
public interface ProductMenuListener {

    void onRechargeClick();

    void onBillClick();

    void onCloseClick();
}

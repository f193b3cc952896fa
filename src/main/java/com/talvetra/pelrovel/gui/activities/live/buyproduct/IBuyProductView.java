/*
 * Callbacks the presenter uses to reach the live-room UI: live data for lookups, one confirm step
 * for each of the three buy paths, and dialogs or tips for failed purchases.
 */
package com.talvetra.pelrovel.gui.activities.live.buyproduct;

import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.mvp.MvpView;

public interface IBuyProductView extends MvpView {
    LiveData getLiveData();


    void showPayConfirmDialog(BuyProductEvent.BuyProductBean bean);

    void showApiUrlPayConfirmDialog(BuyProductEvent.BuyProductBean bean);

    void showPayConfirmDialogCallback(BuyProductEvent.BuyProductBean bean);

    void showAmountNotEnoughDialog();

    void showHttp403Dialog();

    void showHttp20406Dialog(String wallet, String uniformPay);

    void showErrorTip(String errorTip);
}

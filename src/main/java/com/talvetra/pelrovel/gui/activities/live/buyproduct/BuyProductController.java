/*
 * Acts as the live-room view for product purchases: it creates a presenter, attaches itself in the
 * constructor and detaches on release or activity destroy. The presenter calls back into the three
 * confirm methods. Each of them either sends the buy request at once or shows a pay confirm dialog
 * whose confirm button sends the same request. The remaining methods turn server errors into
 * dialogs and tips.
 */
package com.talvetra.pelrovel.gui.activities.live.buyproduct;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PayAlertDialog;
import com.talvetra.pelrovel.gui.common.view.gift.CommonHandler;

public class BuyProductController extends AbsLiveController implements IBuyProductView {
    Log4Android log = new Log4Android(getClass().getSimpleName());

    /**
     * Created with the controller and attached in the constructor, so it stays registered with the
     * BuyProductEvent singleton while this controller lives; only the most recently attached
     * presenter receives buy events.
     */
    BuyProductPresenter mPresenter = new BuyProductPresenter();

    public BuyProductController(ILiveActivity liveActivity) {
        super(liveActivity);
        this.mPresenter.attachView(this);
    }

    @Override
    public void release() {
        super.release();
        // Detaching removes the presenter from the event singleton's lists. Both release and
        // onActivityDestroy do this, and a second removal finds nothing left in those lists.
        this.mPresenter.detachView(false);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        this.mPresenter.detachView(false);
    }



    @Override
    public void showApiUrlPayConfirmDialog(final BuyProductEvent.BuyProductBean bean) {
        log.debug((Object) "llc------- showApiUrlPayConfirmDialog");
        // The request goes out without a dialog when confirmation is off, or the item has a price
        // of 0 or less, non-zero stock or a price level of 0. Example: with confirmation on, price
        // 100, stock 0 and price level 2 show the dialog; the same item with stock 3 is bought at
        // once.
        if (!CommonHandler.needPayConfirm() || bean.productItem.getPrice() <= 0 || bean.productItem
                .getStock() != 0 || bean.productItem.getPricelvl() == 0) {
            mPresenter.doProductApiUrlBuyRequest(bean.path, bean.selfHashCode, bean.productItem, bean.starId, bean.roomId, bean.showId, bean.imGroupId, bean.src, bean.refer_src);
            return;
        }
        // The confirm callback repeats the direct request exactly, so both branches must change
        // together when the arguments change.
        CommonHandler.showPayConfirmDialog(getActivty(), bean.productItem.getPrice(), bean.roomId, bean.showId, new PayAlertDialog.PayListener() {
            @Override
            public void payEnter(boolean fromAuth) {
                mPresenter.doProductApiUrlBuyRequest(bean.path, bean.selfHashCode, bean.productItem, bean.starId, bean.roomId, bean.showId, bean.imGroupId, bean.src, bean.refer_src);
            }
        });
    }

    @Override
    public void showPayConfirmDialog(final BuyProductEvent.BuyProductBean bean) {
        log.debug((Object) "llc------- showPayConfirmDialog");
        // This uses the same skip rule as the api_url_buy path, but reads the item from the product view.
        if (!CommonHandler.needPayConfirm() || bean.productView.getProItem().getPricelvl() == 0
                || bean.productView.getProItem().getPrice() <= 0 || bean.productView.getProItem()
                .getStock() != 0) {
            // This path calls the ProductView overload, whose success handler also stops the
            // view's logic.
            mPresenter.executeBuyRequest(bean.productView, bean.roomId, bean.showId, bean.starId, bean.imGroupId, bean.src, bean.refer_src);
            return;
        }
        CommonHandler.showPayConfirmDialog(getActivty(), bean.productView.getProItem().getPrice(), bean.roomId, bean.showId, new PayAlertDialog.PayListener() {
            @Override
            public void payEnter(boolean fromAuth) {
                mPresenter.executeBuyRequest(bean.productView, bean.roomId, bean.showId, bean.starId, bean.imGroupId, bean.src, bean.refer_src);
            }
        });
    }

    @Override
    public void showPayConfirmDialogCallback(final BuyProductEvent.BuyProductBean bean) {
        log.debug((Object) "llc------- showPayConfirmDialogCallback");
        if (!CommonHandler.needPayConfirm() || bean.productItem.getPricelvl() == 0
                || bean.productItem.getPrice() <= 0 || bean.productItem.getStock() != 0) {
            // The callback overload also takes the screen location and the caller's
            // BuyProductCallback, which is called on success before the shared success handling.
            mPresenter.executeBuyRequest(bean.productItem, bean.selfHashCode, bean.location, bean.roomId, bean.showId, bean.starId, bean.imGroupId, bean.src, bean.refer_src, bean.callback);
            return;
        }
        CommonHandler.showPayConfirmDialog(getActivty(), bean.productItem.getPrice(), bean.roomId, bean.showId, new PayAlertDialog.PayListener() {
            @Override
            public void payEnter(boolean fromAuth) {
                mPresenter.executeBuyRequest(bean.productItem, bean.selfHashCode, bean.location, bean.roomId, bean.showId, bean.starId, bean.imGroupId, bean.src, bean.refer_src, bean.callback);
            }
        });
    }

    @Override
    public void showAmountNotEnoughDialog() {
        CommonHandler.showRechargeDialog(getActivty());
    }

    @Override
    public void showHttp403Dialog() {
        CommonHandler.showHttp403Dialog(getActivty());
    }

    @Override
    public void showHttp20406Dialog(String wallet, String uniformPay) {
        // Passes the code 20406 along with the wallet and uniformPay strings read from the error
        // body.
        CommonHandler.showFastRechargeDialog2(getActivty(), wallet, uniformPay, 20406);
    }


    @Override
    public void showErrorTip(String errorTip) {
        Toaster.showErrorTip2(errorTip);
    }


}

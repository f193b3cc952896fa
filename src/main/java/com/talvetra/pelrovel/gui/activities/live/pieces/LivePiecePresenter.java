/*
 * Presenter that keeps product stock in the room's live data in step with gift-piece IM messages,
 * and decides when the piece widget shows, animates or hides. attachView registers two main-thread
 * subscribers and detachView unregisters them. A piece message updates stock in the private and
 * regular product lists, and animates the widget while the gift menu is open. A gift-menu event
 * records that open state, then shifts and shows the widget or hides it. The activity is held
 * weakly, and each path re-checks it and its live data. Widget calls other than hiding happen only
 * in vertical mode.
 */
package com.talvetra.pelrovel.gui.activities.live.pieces;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.ProductListItem.ProductItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.GiftMenuShowEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGiftPieceMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.GiftMenuShowSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

import java.lang.ref.WeakReference;

public class LivePiecePresenter extends MvpBasePresenter<ILivePieceView> {


    /**
     * Held weakly so the presenter does not keep the activity alive. get() can return null at any
     * call.
     */
    WeakReference<ILiveActivity> weakReference;
    /**
     * Last open state reported by a gift-menu event. It is false until the first event arrives.
     */
    boolean productMenuShowing;

    /**
     * Only the IM message handler takes this lock. The gift-menu handler writes productMenuShowing
     * without it.
     */
    Object msgLock = new Object();


    public LivePiecePresenter(ILiveActivity iLiveActivity) {
        this.weakReference = new WeakReference<ILiveActivity>(iLiveActivity);
    }

    @Override
    public void attachView(ILivePieceView view) {
        super.attachView(view);
        // Registration follows super.attachView so the view is attached before any event can reach
        // getView().
        pbIMSubscriber.register();
        giftMenuShowSubscriber.register();
    }

    @Override
    public void detachView(boolean retainPresenterInstance) {
        super.detachView(retainPresenterInstance);
        pbIMSubscriber.unregister();
        giftMenuShowSubscriber.unregister();
    }

    PbIMSubscriber<PbGiftPieceMessage> pbIMSubscriber = new PbIMSubscriber<PbGiftPieceMessage>() {
        @Override
        public void onEventMainThread(PbGiftPieceMessage pb) {
            //步骤1  需要传送到礼物面板  使得更新礼物面板里面的 拿一个到件

            //步骤2  影响到itemview 应该显示 最新数量  2  n
            //      itemview 的数量 update
            //产品列表选中的更新
            //步骤3  需要显示动画
            synchronized (msgLock) {
                if (pb != null) {
                    // Stock comes from count2 and is applied to every list entry matched below.
                    int stock = pb.getCount2();
                    if (!TextUtils.isEmpty(pb.getPieceId2())) {
                        if (weakReference.get() != null &&
                                weakReference.get().getLiveData() != null &&
                                weakReference.get().getLiveData().getProductListItem() != null &&
                                weakReference.get().getLiveData().getProductListItem().getPrivate_products() != null) {
                            ProductItem msgProductItem = null;
                            // Sets stock on the first private product whose id matches, ignoring
                            // case. If none matches, msgProductItem stays null and no animation
                            // runs.
                            for (ProductItem item : weakReference.get().getLiveData().getProductListItem().getPrivate_products()) {
                                if (pb.getPieceId2().equalsIgnoreCase(item.getProduct_id())) {
                                    item.setStock(stock);
                                    msgProductItem = item;
                                    break;
                                }
                            }

                            //数量>1时才同步更新产品列表
                            if (stock > 1) {
                                // For example, stock 1 updates only the private list. Stock 3 also
                                // sets the matching regular product to 3, makes its id the
                                // default, and refreshes that item in the gift menu.
                                int size2 = weakReference.get().getLiveData().getProductListItem().getProducts().size();
                                for (int i = 0; i < size2; i++) {

                                    if (pb.getPieceId2().equalsIgnoreCase(weakReference.get().getLiveData().getProductListItem().getProducts().get(i).getProduct_id())) {
                                        weakReference.get().getLiveData().getProductListItem().getProducts().get(i).setStock(stock);
                                        // The default id chosen here decides which item the widget
                                        // shows on the next menu open or product-list init.
                                        weakReference.get().getLiveData().getProductListItem().setDefault_fragment(pb.getPieceId2());
                                        LiveGiftMenuEvent.getInstance().updateOneProductItem(weakReference.get().getLiveData().getProductListItem().getProducts().get(i));
                                        break;
                                    }
                                }
                            }

                            if (msgProductItem != null) {
                                // When the menu is closed, stock is still updated but the widget
                                // is not animated.
                                if (productMenuShowing) {
                                    showDynamicAnimation(msgProductItem);
                                }
                            }
                        }
                    }
                }
            }
        }
    };


    GiftMenuShowSubscriber giftMenuShowSubscriber = new GiftMenuShowSubscriber() {
        @Override
        public void onEventMainThread(GiftMenuShowEvent event) {
            // Recorded first so that later piece messages see the current menu state.
            productMenuShowing = event.isShow();
            if (event.isShow()) {
                // The tab index is passed on as the distance, which LivePieceMixGroup subtracts in
                // pixels.
                translateDistance(event.getTabIndex());
                if (weakReference.get() != null &&
                        weakReference.get().getLiveData() != null &&
                        weakReference.get().getLiveData().getProductListItem() != null) {
                    if (!TextUtils.isEmpty(weakReference.get().getLiveData().getProductListItem().getDefault_fragment())) {
                        String id = weakReference.get().getLiveData().getProductListItem().getDefault_fragment();
                        ProductItem productItem = null;
                        // The default id is looked up in the regular product list, not the private
                        // one.
                        for (ProductItem itemInner : weakReference.get().getLiveData().getProductListItem().getProducts()) {
                            if (id.equalsIgnoreCase(itemInner.getProduct_id())) {
                                itemInner.setStock(itemInner.getStock());
                                productItem = itemInner;
                                break;
                            }
                        }
                        if (productItem != null) {
                            showStaticView(productItem);
                        }
                    }
                }
            } else {
                // Hiding is not gated by vertical mode, so it also runs in landscape.
                goneView();
            }
        }
    };

    private void translateDistance(int tabIndex) {
        if (weakReference.get() != null && getView().isVercialMode()) {
            getView().transLationDistance(tabIndex);
        }
    }


    private void showDynamicAnimation(ProductItem item) {
        if (getView().isVercialMode()) {
            getView().showDynamicAnimation(item.getName(), item.getImage(), item.getAction(), item.getStock());
        }
    }

    private void showStaticView(ProductItem item) {
        if (weakReference.get() != null && getView().isVercialMode()) {
            getView().showStaticView(item.getName(), item.getImage(), item.getAction(), item.getStock());
        }
    }

    private void goneView() {
        getView().goneViewAnimation();
    }

    /**
     * Refreshes the widget's data without animation when a default product is found in vertical
     * mode. Every other case falls through to an instant hide: a missing activity or data, an
     * empty default id, no matching product, or landscape.
     */
    public void onInitProductList() {
        if (weakReference.get() != null &&
                weakReference.get().getLiveData() != null &&
                weakReference.get().getLiveData().getProductListItem() != null) {
            if (!TextUtils.isEmpty(weakReference.get().getLiveData().getProductListItem().getDefault_fragment())) {
                String id = weakReference.get().getLiveData().getProductListItem().getDefault_fragment();
                ProductItem productItem = null;
                for (ProductItem item : weakReference.get().getLiveData().getProductListItem().getProducts()) {
                    if (id.equalsIgnoreCase(item.getProduct_id())) {
                        item.setStock(item.getStock());
                        productItem = item;
                        break;
                    }
                }
                if (productItem != null) {
                    if (weakReference.get() != null && getView().isVercialMode()) {
                        getView().updateViewData(productItem.getName(), productItem.getImage(), productItem.getAction(), productItem.getStock());
                        return;
                    }
                }
            }
        }
        getView().goneViewWithoutAnimator();
    }
}

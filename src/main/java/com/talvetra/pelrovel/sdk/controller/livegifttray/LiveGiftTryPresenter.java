/*
 * Turns gift and kick events into gift tray updates for a LiveGiftTrayLiveController. bindView
 * attaches the view and registers two subscribers, and detachView unregisters them. Each gift
 * event is matched to a product from the view's live data and becomes one or more GiftTrayInfo
 * entries passed to showGift. Kick events pass the kicked id straight to the view.
 */
package com.talvetra.pelrovel.sdk.controller.livegifttray;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStopShowKickUserGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class LiveGiftTryPresenter extends MvpBasePresenter {

    private LiveGiftTrayLiveController controller;

    public LiveGiftTryPresenter(LiveGiftTrayLiveController controller) {
        this.controller = controller;
    }

    @Override
    public void attachView(MvpView view) {
        // Routes the base attach through bindView so that attaching a view also registers the
        // subscribers.
        bindView((ILiveGiftTrayView) view);
    }



    PbIMSubscriber<PbStopShowKickUserGift> kickUserGiftSubscriber = new PbIMSubscriber<PbStopShowKickUserGift>() {
        @Override
        public void onEventMainThread(PbStopShowKickUserGift liveEvent) {
            ((ILiveGiftTrayView) getView()).kickUserGift(liveEvent.getMsg().getKickMomoid());
        }
    };

    PbIMSubscriber<PbGift> giftSubscriber = new PbIMSubscriber<PbGift>() {
        @Override
        public void onEventMainThread(PbGift liveEvent) {
            handleGift(liveEvent);
        }
    };

    /**
     * Returns early, adding nothing, when the live data has no product list yet, so gifts arriving
     * before it loads are dropped.
     */
    public void handleGift(PbGift liveEvent) {
        if (((ILiveGiftTrayView) getView()).getLiveData().getProductListItem() == null) {
            return;
        }
        PelrovelLog.e("IMGIFT", "" + liveEvent.hasEnhanceEffect());
        PelrovelLog.e("IMGIFT", "" + liveEvent.getMsg().getProductId());
        PelrovelLog.e("IMGIFT", "productItem-------" + liveEvent.getMsg().getIsAggGift() + "----------" + liveEvent.getMsg().getAggGiftStartBuytimes() + "-------" + liveEvent.getMsg().getAggGiftEndBuytimes());

        ProductListItem.ProductItem productItem = ((ILiveGiftTrayView) getView()).getLiveData().getProductListItem().getNorProByID(liveEvent.getMsg().getProductId());
        // A plain gift gives one entry with its buy count; an aggregated gift gives one entry per
        // count from start to end inclusive, e.g. start 3 and end 5 push entries with counts 3, 4
        // and 5, and start above end pushes nothing.
        if (!liveEvent.getMsg().getIsAggGift()) {
            addGiftToTray(liveEvent, productItem, liveEvent.getMsg().getBuytimes());
        } else {
            // aggregated gifts are shown once per buy count in the range
            for (int i = liveEvent.getMsg().getAggGiftStartBuytimes(); i <= liveEvent.getMsg().getAggGiftEndBuytimes(); i++) {
                addGiftToTray(liveEvent, productItem, i);
            }
        }
    }

    /**
     * Builds one tray entry from the event and its product and hands it to the view; an unknown
     * product id gives a null item and nothing is shown.
     */
    private void addGiftToTray(PbGift liveEvent, ProductListItem.ProductItem productItem, int buyCount) {
        if (productItem == null) {
            return;
        }
        GiftTrayInfo info = new GiftTrayInfo();
        info.type = productItem.getNewEffect();

        // Rocket value 1 marks a special smash, 2 or 3 keep the smash flag on, and any other value
        // takes the flag from the product's card animation setting.
        info.isSmash = true;
        if (productItem.getRocket() == 1) {
            info.specialSmash = true;
        } else if (productItem.getRocket() != 2 && productItem.getRocket() != 3) {
            info.isSmash = productItem.isShowCardAnimation();
            info.type = productItem.getNewEffect();
        }
        info.userId = liveEvent.getUserId();
        info.toUserId = liveEvent.getMsg().getStarid();
        info.productId = liveEvent.getMsg().getProductId();
        info.avatarUrl = liveEvent.getMsg().getAvator();
        info.avatarBgUrl = liveEvent.getMsg().getAvatarBorder();
        // Smash gifts use the card image when it is non-empty and otherwise fall back to the
        // normal product image.
        info.giftUrl = info.isSmashGift() && !TextUtils.isEmpty(productItem.getCardImage()) ? productItem.getCardImage() : productItem.getImage();
        // The product interval is in seconds and is stored in milliseconds, e.g. 3 becomes 3000.
        info.buyinterval = productItem.getBuyinterval() * 1000;
        info.nick = liveEvent.getNick();
        // Smash gifts append a space and the product name to the event text.
        info.msg = liveEvent.getMsg().getText() + ((info.isSmashGift()) ? " " + productItem.getName() : "");
        info.count = buyCount;
        info.totalCount = buyCount;
        info.price = productItem.getPrice();
        // With a bomb effect, the entry's own count is recorded as a bomb count.
        if (liveEvent.getMsg().getHasBombEffect()) {
            info.boomCounts.add(info.count);
        }
        // Keeps the raw event on the entry.
        info.tag = liveEvent;
        info.comboGift = productItem.isMultiBuy();
        info.hasEnhanceEffect = liveEvent.hasEnhanceEffect();

        ((ILiveGiftTrayView) getView()).showGift(info);
    }


    public void bindView(ILiveGiftTrayView view) {
        super.attachView(view);
        kickUserGiftSubscriber.register();
        giftSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        kickUserGiftSubscriber.unregister();
        giftSubscriber.unregister();
    }
}

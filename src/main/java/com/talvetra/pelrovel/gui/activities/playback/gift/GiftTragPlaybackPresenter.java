/*
 * Turns incoming gift events into tray entries for the bound view. bindView attaches the view and
 * registers two event subscribers: one builds a GiftTrayInfo from each PbGift, and the other asks
 * the view to kick a user's gifts. showGift resolves the gift's product from the view's product
 * list and fills the entry from the product and the message before calling addGift. detachView
 * unregisters both subscribers.
 */
package com.talvetra.pelrovel.gui.activities.playback.gift;

import android.text.TextUtils;
import android.util.Log;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStopShowKickUserGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class GiftTragPlaybackPresenter extends MvpBasePresenter {

    String logTag = "GiftTrayGroupViewMix";

    @Override
    public void attachView(MvpView view) {
        // Attaching through this override also goes through bindView, so either path registers the
        // subscribers.
        bindView((GiftTragPlaybackContract.View) view);
    }


    PbIMSubscriber<PbStopShowKickUserGift> stopKickSubscriber = new PbIMSubscriber<PbStopShowKickUserGift>() {
        @Override
        public void onEventMainThread(PbStopShowKickUserGift event) {
            ((GiftTragPlaybackContract.View) getView()).kickUserGift(event.getMsg().getKickMomoid());
        }
    };

    PbIMSubscriber<PbGift> giftSubscriber = new PbIMSubscriber<PbGift>() {
        @Override
        public void onEventMainThread(PbGift event) {
            Log.d(logTag, "onEventMainThread: " + event.toString());
            showGift(event);
        }
    };

    public void showGift(PbGift pbGift) {
        // Without a product list no gift can be resolved, so events are dropped until the view
        // supplies one.
        if (((GiftTragPlaybackContract.View) getView()).getProductList() == null) return;

        GiftTrayInfo giftInfo = new GiftTrayInfo();

        ProductListItem.ProductItem productItem = ((GiftTragPlaybackContract.View) getView()).getProductList().getNorProByID(pbGift.getMsg().getProductId());
        // A product id missing from the list drops the event.
        if (productItem == null) return;

        giftInfo.type = productItem.getNewEffect();
        // Starts as a smash. Rocket 1 also marks it special, rocket 2 and 3 keep it a smash, and
        // any other rocket value takes isSmash from isShowCardAnimation.
        giftInfo.isSmash = true;

        if (productItem.getRocket() == 1) {
            giftInfo.specialSmash = true;

        } else if (productItem.getRocket() != 2 && productItem.getRocket() != 3) {
            giftInfo.isSmash = productItem.isShowCardAnimation();
            giftInfo.type = productItem.getNewEffect();
        }

        giftInfo.userId = pbGift.getRemoteUserId2();
        giftInfo.toUserId = pbGift.getMsg().getStarid();
        giftInfo.productId = pbGift.getMsg().getProductId();
        giftInfo.avatarUrl = pbGift.getMsg().getAvator();
        giftInfo.avatarBgUrl = pbGift.getMsg().getAvatarBorder();
        // Smash gifts prefer the card image and fall back to the plain image when the card image
        // is empty.
        giftInfo.giftUrl = giftInfo.isSmashGift() && !TextUtils.isEmpty(productItem.getCardImage()) ? productItem.getCardImage() : productItem.getImage();
        // Multiplied by 1000, so a value of 3 becomes 3000.
        giftInfo.buyinterval = productItem.getBuyinterval() * 1000;
        giftInfo.nick = pbGift.getNick2();
        // For a smash gift the product name is appended; for example, text "sent" and name "Rose"
        // give "sent Rose".
        giftInfo.msg = pbGift.getMsg().getText() + (giftInfo.isSmashGift() ? " " + productItem.getName() : "");
        giftInfo.count = pbGift.getMsg().getBuytimes();
        giftInfo.totalCount = pbGift.getMsg().getBuytimes();
        giftInfo.price = productItem.getPrice();
        giftInfo.hasEnhanceEffect = pbGift.isPalletEnhance();
        if (pbGift.getMsg().getHasBombEffect()) {
            // A bomb effect records the current count in boomCounts.
            giftInfo.boomCounts.add(giftInfo.count);
        }
        // Keeps the original event so the controller can pass it to listeners as the tag.
        giftInfo.tag = pbGift;
        giftInfo.comboGift = productItem.isMultiBuy();
        ((GiftTragPlaybackContract.View) getView()).addGift(giftInfo);
    }

    public void bindView(GiftTragPlaybackContract.View view) {
        super.attachView(view);
        // Registration happens after the view is attached, because both handlers call getView.
        stopKickSubscriber.register();
        giftSubscriber.register();

    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Unregistering stops events from reaching a detached view.
        stopKickSubscriber.unregister();
        giftSubscriber.unregister();
    }


}

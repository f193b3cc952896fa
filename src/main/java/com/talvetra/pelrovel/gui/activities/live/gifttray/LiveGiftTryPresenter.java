/*
 * Turns incoming gift, kick and fan-group cannon messages into GiftTrayInfo entries for the
 * attached view, and in publish mode also keeps a history list with one row per gift combo of a
 * sender and product. The four subscribers are registered in attachView and unregistered in
 * detachView. Each PbGift goes first through addGiftTray, which builds one tray entry per buy
 * count and counts big gifts arriving less than GIFT_TIME apart, and then through
 * updateProductHistory. historyProductMap, keys, giftCount and lastReceiveBigGiftTime persist
 * across messages, and clearCount resets the big-gift counter.
 */
package com.talvetra.pelrovel.gui.activities.live.gifttray;

import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.HistoryEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.connect.friends.event.ContinuationEvent;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.BackgroundTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.InteractGiftEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbFansGroupCannon;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStopShowKickUserGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BackgroundTipsSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;
import com.talvetra.pelrovel.gui.activities.live.util.PbRoomMsgUtil;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiveGiftTryPresenter extends MvpBasePresenter<ILiveGiftTrayView> {

    private LiveGiftTrayLiveController giftTrayLiveController;


    /**
     * Insertion-ordered, so the list handed to the view keeps the order in which each combo key
     * first appeared; this class never removes entries.
     */
    private LinkedHashMap<String, HistoryEntity> historyProductMap = new LinkedHashMap<>();

    /**
     * Maps a product key (sender id, underscore, product id) to the combo key currently in use,
     * which is that product key with a millisecond timestamp appended.
     */
    private Map<String, String> keys = new HashMap<>();
    public static final long GIFT_TIME = 5000;//礼物时间间隔
    public static final int MAX_COUNT = 20;//最多送20个大礼物
    /**
     * Only grows, by one per big gift that arrives within GIFT_TIME of the previous big gift; a
     * long gap does not reset it, only clearCount does.
     */
    private int giftCount = 0;//大礼物的计数器;
    /**
     * Starting at 0 makes the first big gift's gap the full current epoch time, so it is never
     * counted as too frequent.
     */
    private long lastReceiveBigGiftTime = 0;//上次收到大礼物的时间;

    public LiveGiftTryPresenter(LiveGiftTrayLiveController giftTrayLiveController) {
        this.giftTrayLiveController = giftTrayLiveController;

    }

    /**
     * Skips gifts with no product id, when no view or product list is loaded, or when the gift
     * targets a star other than the selected one; otherwise attaches the product item to the
     * message and stores it under a combo key, so later buys in the same combo update one row
     * instead of adding rows.
     */
    private void updateProductHistory(PbGift pbGift) {
        if (TextUtils.isEmpty(pbGift.getMsg().getProductId())) {
            return;
        }
        if (getView() == null || getView().getLiveData().getProductListItem() == null) {
            return;
        }
        if (TextUtils.isEmpty(pbGift.getMsg().getStarid()) || !pbGift.getMsg().getStarid().equals(getView().getLiveData().getSelectedStarId())) {
            return;
        }
        ProductListItem.ProductItem productItem = getView().getLiveData().getProductListItem().getNorProByID(pbGift.getMsg().getProductId());
        pbGift.setProductItem(productItem);
        String key;
        // An aggregated message keys on its start count, so an aggregate starting at 1 opens a new
        // combo exactly as a single buy of 1 does.
        if (!pbGift.getMsg().getIsAggGift()) {
            key = getRealKey(getProductKey(pbGift), pbGift.getMsg().getBuytimes());
        } else {
            key = getRealKey(getProductKey(pbGift), pbGift.getMsg().getAggGiftStartBuytimes());
        }


        HistoryEntity entity = historyProductMap.get(key);
        // An existing row is overwritten with the latest message and buy count, so it shows the
        // running count of the combo.
        if (entity != null) {
            entity.setPbGift(pbGift);
            entity.setNum(pbGift.getMsg().getBuytimes());
        } else {
            entity = new HistoryEntity();
            entity.setPbGift(pbGift);
            entity.setNum(pbGift.getMsg().getBuytimes());
            historyProductMap.put(key, entity);
        }
        // The view receives a new list holding every row each time.
        getView().updateProductHistory(new ArrayList<>(historyProductMap.values()));
    }

    /**
     * A buy count of 1 starts a new combo, so it replaces the stored key with a fresh timestamped
     * one; any other count reuses the stored key, or creates one when the combo's first message
     * was not seen. Example: sender u1 buys product p9 with count 1 at time T giving u1_p9T,
     * counts 2 and 3 reuse u1_p9T, and a later count 1 at T2 switches to u1_p9T2, a separate
     * history row.
     */
    private String getRealKey(String key, int buytimes) {
        if (buytimes == 1) {
            keys.put(key, key + System.currentTimeMillis());
            return keys.get(key);
        } else {
            if (keys.containsKey(key)) {
                return keys.get(key);
            } else {
                keys.put(key, key + System.currentTimeMillis());
                return keys.get(key);
            }
        }
    }

    private String getProductKey(PbGift pbGift) {
        return pbGift.getRemoteUserId2() + "_" + pbGift.getMsg().getProductId();
    }

    /**
     * Looks the product up once; a single message yields one entry with its buy count, while an
     * aggregated message yields one entry per count from start to end inclusive (3..5 gives counts
     * 3, 4 and 5). setGiftHelper runs once per entry, so each expanded count counts toward the
     * big-gift limit; when end is below start nothing is added.
     */
    public void addGiftTray(PbGift pbGift) {
        if (getView().getLiveData().getProductListItem() == null) {
            return;
        }
        PelrovelLog.debug("IMGIFT", "productItem-------" + pbGift.getMsg().getIsAggGift() + "----------" + pbGift.getMsg().getAggGiftStartBuytimes() + "-------" + pbGift.getMsg().getAggGiftEndBuytimes());
        ProductListItem.ProductItem productItem = getView().getLiveData().getProductListItem().getNorProByID(pbGift.getMsg().getProductId());
        if (!pbGift.getMsg().getIsAggGift()) {
            sendGiftTay(pbGift, productItem, pbGift.getMsg().getBuytimes());
            setGiftHelper(pbGift);
        } else {
            for (int i = pbGift.getMsg().getAggGiftStartBuytimes(); i <= pbGift.getMsg().getAggGiftEndBuytimes(); i++) {
                sendGiftTay(pbGift, productItem, i);
                setGiftHelper(pbGift);
            }
        }

    }

    /**
     * Returns without adding anything when the product is unknown, so gifts missing from the
     * product list never reach the tray.
     */
    private void sendGiftTay(PbGift pbGift, ProductListItem.ProductItem productItem, int count) {
        if (productItem == null) {
            return;
        }
        GiftTrayInfo info = new GiftTrayInfo();

        info.type = productItem.getNewEffect();
        info.isSmash = true;
        // Rocket 1 marks a smash and a special smash, rocket 2 or 3 a plain smash; any other value
        // takes the smash flag from the product's card animation setting.
        if (productItem.getRocket() == 1) {
            info.specialSmash = true;
        } else if (productItem.getRocket() == 2 || productItem.getRocket() == 3) {
        } else {
            info.isSmash = productItem.isShowCardAnimation();
            info.type = productItem.getNewEffect();
        }

        info.userId = pbGift.getRemoteUserId2();
        info.toUserId = pbGift.getMsg().getStarid();
        info.productId = pbGift.getMsg().getProductId();
        info.avatarUrl = pbGift.getMsg().getAvator();
        info.avatarBgUrl = pbGift.getMsg().getAvatarBorder();
        // Smash entries prefer the card image and fall back to the regular image when the card
        // image is empty.
        info.giftUrl = info.isSmashGift() && !TextUtils.isEmpty(productItem.getCardImage()) ? productItem.getCardImage()
                : productItem.getImage();
        // The product interval is scaled by 1000, so 3 becomes 3000.
        info.buyinterval = productItem.getBuyinterval() * 1000;
        info.nick = pbGift.getNick2();
        // Smash entries append a space and the product name to the message text.
        info.msg = pbGift.getMsg().getText() + (info.isSmashGift() ? " " + productItem.getName() : "");
        info.count = count;
        info.totalCount = count;
        info.price = productItem.getPrice();
        // Records this entry's count as a bomb count, so a bomb on count 10 adds 10 to boomCounts.
        if (pbGift.getMsg().getHasBombEffect()) {
            info.boomCounts.add(info.count);
        }

        info.tag = pbGift;
        // product的属性决定了comboGift
        info.comboGift = productItem.isMultiBuy();
        info.hasEnhanceEffect = pbGift.isPalletEnhance();

        // When the sender is the current user and the profile's is_mystery is above 0, the mystery
        // avatar and nick replace the real ones; a missing mystery nick leaves the nick empty.
        if (!TextUtils.isEmpty(pbGift.getRemoteUserId2()) && pbGift.getRemoteUserId2().equals(SimpleUser.getMomoId3()) && getView() != null && getView().getLiveData() != null && getView().getLiveData().getProfile() != null && getView().getLiveData().getProfile().getIs_mystery() > 0) {
            info.avatarUrl = getView().getLiveData().getProfile().getMystery_avatar();
            info.nick = !TextUtils.isEmpty(getView().getLiveData().getProfile().getMystery_nick()) ? getView().getLiveData().getProfile().getMystery_nick() : "";
        }
        // The interaction event is dispatched before the entry reaches the view, while the
        // continuation event below is dispatched after it.
        if (productItem.getProductType() == 9 && productItem.getDuration() > 0) {
            //当前是互动礼物
            NotifyDispatcher.dispatch(new InteractGiftEvent(pbGift.getRemoteUserId2(), productItem.getProduct_id()));
        }
        getView().addGiftTray(info);
        if (productItem.getProductType() == 8 && productItem.getContinuation() > 0) {
            //连麦
            NotifyDispatcher.dispatch(new ContinuationEvent(pbGift.getMsg().getStarid(), productItem.getContinuation()));
        }
    }

    /**
     * Expands one cannon effect into count separate entries, each of count 1, credited to the
     * current user, with type 5, smash set and isGone set; a count of 0 adds nothing. The tag is
     * an empty PbGift built from the product id and the selected star and room of the controller's
     * live data.
     */
    private void generateCannonGiftInfo(DownProtos.Set.FanGroup_CannonEffect cannonEffect) {
        String pid = cannonEffect.getProductId();
        int count = cannonEffect.getCount();
        for (int i = 0; i < count; i++) {
            GiftTrayInfo info = new GiftTrayInfo();
            info.type = 5;
            info.isSmash = true;
            info.productId = pid;
            info.count = 1;
            info.totalCount = 1;
            info.price = 100000;
            info.userId = SimpleUser.getUserId3();
            info.tag = PbRoomMsgUtil.createEmptyPbGift(pid, giftTrayLiveController.getLiveData().getSelectedStarId(), giftTrayLiveController.getLiveData().getRoomId());
            info.avatarUrl = SimpleUser.getUserPhoto2();
            info.giftUrl = "1";
            info.avatarBgUrl = "";
            info.isGone = true;
            if (getView() != null) {
                getView().addGiftTray(info);
            }
        }
    }

    PbIMSubscriber<PbStopShowKickUserGift> mPbStopShowKickUserGiftSubscriber = new PbIMSubscriber<PbStopShowKickUserGift>() {
        @Override
        public void onEventMainThread(PbStopShowKickUserGift event) {
            getView().kickUserGift(event.getMsg().getKickMomoid());
        }
    };

    /**
     * Every gift goes to the tray, but history is only kept when the live activity is in publish
     * mode.
     */
    PbIMSubscriber<PbGift> mPbGiftSubscriber = new PbIMSubscriber<PbGift>() {
        @Override
        public void onEventMainThread(PbGift event) {
            addGiftTray(event);
            if (giftTrayLiveController != null && giftTrayLiveController.getLiveActivity().getMode().isPublishMode()) {
                updateProductHistory(event);
            }
            if (mShouldRadioAuthorTip) {
            }
        }
    };

    /**
     * Holds the isBackground flag of the latest BackgroundTipsEvent.
     */
    private boolean mShouldRadioAuthorTip;

    BackgroundTipsSubscriber mBackgroundTipsSubscriber = new BackgroundTipsSubscriber() {
        @Override
        public void onEventMainThread(BackgroundTipsEvent event) {
            mShouldRadioAuthorTip = event.isBackground;
        }
    };

    PbIMSubscriber<PbFansGroupCannon> mFansGroupCannonSubscriber = new PbIMSubscriber<PbFansGroupCannon>() {
        @Override
        public void onEventMainThread(PbFansGroupCannon event) {
            if (getView() != null) {
                generateCannonGiftInfo(event.getMsg());
            }
        }
    };

    /**
     * The view is attached before the subscribers start, so handlers that call getView find it
     * set.
     */
    @Override
    public void attachView(ILiveGiftTrayView view) {
        super.attachView(view);
        mPbStopShowKickUserGiftSubscriber.register();
        mPbGiftSubscriber.register();
        mBackgroundTipsSubscriber.register();
        mFansGroupCannonSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mPbStopShowKickUserGiftSubscriber.unregister();
        mPbGiftSubscriber.unregister();
        mBackgroundTipsSubscriber.unregister();
        mFansGroupCannonSubscriber.unregister();
    }

    /**
     * 是否是点亮的礼物
     */
    private boolean isBigGift(String productId) {

        // A gift counts as big when its product shows a card animation or has newEffect 5; an
        // unloaded list or unknown product counts as not big.
        if (getView().getLiveData().getProductListItem() == null) {
            return false;
        }
        ProductListItem.ProductItem productItem = getView().getLiveData().getProductListItem().getNorProByID(productId);
        if (productItem == null) {
            return false;
        }

        return productItem.isShowCardAnimation() || productItem.getNewEffect() == 5;
    }

    /**
     * 设置不同的礼物统计信息
     */
    private void setGiftHelper(PbGift pbGift) {

        boolean isBigGift = isBigGift(pbGift.getMsg().getProductId());

        boolean isUnderFrequency = false;
        if (isBigGift) {
            // The gap is measured from the previous big gift and the time is then updated, so big
            // gifts at 0 s, 3 s and 6 s give two gaps under 5 s and raise giftCount by two.
            isUnderFrequency = System.currentTimeMillis() - lastReceiveBigGiftTime < LiveGiftTryPresenter.GIFT_TIME;
            lastReceiveBigGiftTime = System.currentTimeMillis();
        }

        if (isUnderFrequency) {
            giftCount++;
            // The equality check fires showCloseView once when the count reaches MAX_COUNT; later
            // gifts pass it, so it fires again only after clearCount and twenty more.
            if (giftCount == LiveGiftTryPresenter.MAX_COUNT) {
                getView().showCloseView();
            }
        }
    }

    /**
     * 清除累计的大礼物个数
     */
    public synchronized void clearCount() {
        giftCount = 0;
    }
}

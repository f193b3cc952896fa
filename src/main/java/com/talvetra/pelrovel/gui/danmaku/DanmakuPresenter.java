/*
 * Feeds danmaku from two IM event streams into the view. Regular messages from biliSubscriber
 * become DanmakuEntity objects that get a key and a priority in DanmakuQueueHelper, and a
 * self-rescheduling handler drains up to three of them per tick into showDanmaku. System messages
 * from sysBiliSubscriber go to the controller at once or wait in pendingMessages until
 * sendPending. attachDanmakuView must run first, since it registers both subscribers and starts
 * the handler loop after 2000 ms; detachView stops the loop and unregisters them.
 */
package com.talvetra.pelrovel.gui.danmaku;

import android.os.Message;
import android.text.TextUtils;

import com.talvetra.pelrovel.UIHandler;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtmTipEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBiliBili;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSysBiliBili;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.impb.bean.DownProtos.Pay.BiliBili;
import com.talvetra.pelrovel.impb.bean.DownProtos.Pay.SysBiliBili;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public class DanmakuPresenter extends MvpBasePresenter {
    /**
     * Written only by updateHiddenEffect, and -1 until that runs.
     */
    private int newEffect = -1;
    /**
     * System messages held back while the controller is animating or in its display window, oldest
     * first.
     */
    private List<PbSysBiliBili> pendingMessages = new ArrayList<>();
    /**
     * Counts queued regular danmakus; its remainder modulo 3 becomes each entity's offset, cycling
     * 0, 1, 2, and clearDanmaku resets it.
     */
    private int sendCount = 0;
    DanmakuQueueHelper queue = new DanmakuQueueHelper();
    DanmakuHandler handler = new DanmakuHandler(this);
    PbIMSubscriber<PbBiliBili> biliSubscriber = new PbIMSubscriber<PbBiliBili>() {
        @Override
        public void onEventMainThread(PbBiliBili pb) {
            onBiliMessage(pb);
        }
    };
    PbIMSubscriber<PbSysBiliBili> sysBiliSubscriber = new PbIMSubscriber<PbSysBiliBili>() {
        @Override
        public void onEventMainThread(PbSysBiliBili pb) {
            onSysBiliMessage(pb);
        }
    };
    // Sub Controller

    private DanmakuController controller;

    /**
     * The cast requires the attached view to implement IDanmakuMvpView, and routing through
     * attachDanmakuView makes the subscriptions and the handler loop start as well.
     */
    @Override
    public void attachView(MvpView view) {
        attachDanmakuView((IDanmakuMvpView) view);
    }

    /**
     * The controller must be a DanmakuController, or this cast fails.
     */
    public DanmakuPresenter(AbsLiveController controller) {
        this.controller = (DanmakuController) controller;
    }

    public void attachDanmakuView(IDanmakuMvpView view) {
        super.attachView(view);
        biliSubscriber.register();
        sysBiliSubscriber.register();
        // Removing any pending message 0 first stops a repeated attach from running two loops side
        // by side.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 2000);

    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        handler.removeMessages(0);
        biliSubscriber.unregister();
        sysBiliSubscriber.unregister();
    }

    /**
     * Without a controller the mode is NONE, for which showDanmaku creates no danmaku.
     */
    private ILiveActivity.Mode currentMode() {
        if (controller != null) {
            ILiveActivity liveActivity = controller.getLiveActivity();
            return liveActivity.getMode();
        }
        return ILiveActivity.Mode.NONE;
    }


    protected void onBiliMessage(PbBiliBili pb) {

        BiliBili biliData = pb.getMessage();
        if (biliData == null) {
            return;
        }
        // True only for LEFT_TO_RIGHT; a missing order type gives false.
        boolean isVisible = biliData.getDisplayOrderType() != null ? (biliData.getDisplayOrderType() == BiliBili.DisplayOrderType.LEFT_TO_RIGHT) : false;
        currentMode();
        controller.isLand();
        DanmakusFactory.DanmakuEntity danmakuEntity = new DanmakusFactory.DanmakuEntity();
        // The subtitle is the nick when getShowNick is set. For a message from this account while
        // the profile is a mystery one, it becomes the mystery nick instead, or empty when that
        // nick is empty or the nick is not to be shown.
        String suntitle = (biliData.getShowNick() ? pb.getNick2() : "");
        if (!TextUtils.isEmpty(pb.getRemoteUserId2())
                && pb.getRemoteUserId2().equals(SimpleUser.getAccountId()) && getView() != null) {
            if (controller.getLiveData() != null && controller.getLiveData().getProfile() != null) {
                if (controller.getLiveData().getProfile().getIs_mystery() > 0) {
                    suntitle = (biliData.getShowNick() && !TextUtils.isEmpty(controller.getLiveData().getProfile().getMystery_nick())) ? controller.getLiveData().getProfile().getMystery_nick() : "";
                }
            }

        }
        // Each image in the message becomes an IconInfo holding its full URL and its raw width and
        // height; prepareDrawing later halves these sizes.
        List<DanmakusFactory.DanmakuEntity.IconInfo> imgInfoArr = new ArrayList<>();
        if (pb.getMessage().getBilibiliImgList() != null) {
            for (BiliBili.BiliBiliImg bImg : pb.getMessage().getBilibiliImgList()) {
                DanmakusFactory.DanmakuEntity.IconInfo iconInfo = new DanmakusFactory.DanmakuEntity.IconInfo();
                iconInfo.url = PelrovelKit.getImageUrl(bImg.getImgId());
                iconInfo.height = bImg.getHeight();
                iconInfo.width = bImg.getWidth();
                imgInfoArr.add(iconInfo);
            }
        }

        // setTop marks messages whose sender equals getUserId3, which raises their queue priority.
        // The sender id is stored as the text and forms the queue key together with the tag, and a
        // missing tag is replaced by the current time in milliseconds.
        danmakuEntity.setSelected(false)
                .setTop(!TextUtils.isEmpty(pb.getRemoteUserId2())
                        && pb.getRemoteUserId2().equals(SimpleUser.getUserId3()))
                .setIcons(imgInfoArr)
                .setSubtitle(suntitle)
                .setPrefix(biliData.getText())
                .setAvatarUrl(TextUtils.isEmpty(biliData.getTextImgUrl()) ? "" : PelrovelKit.getImageUrl(biliData.getTextImgUrl()))
                .setIconUrl(biliData.getBackgroundImg())
                .setHighlighted(biliData.getIsStroke())
                .setColorHex(biliData.getTextColor())
                .setText(pb.getRemoteUserId2())
                .setTag(TextUtils.isEmpty(pb.getTag()) ? (System.currentTimeMillis() + "") : pb.getTag())
                .setVisible(isVisible);
        // Without a view the entity is dropped, and sendCount advances only when an entity is
        // queued.
        if (getView() != null) {
            danmakuEntity.setOffset(sendCount % 3);
            sendCount++;
            DanmakusFactory.DanmakuEntity keyedEntity = queue.assignKey(danmakuEntity);
            queue.push(keyedEntity);
        }

        // The tip event is dispatched whether or not a view is attached.
        if (pb.getMessage().getPrivilege() > 0) {
            BtmTipEvent e = new BtmTipEvent();
            e.setType(1);
            NotifyDispatcher.dispatch(e);
        }
    }

    protected void onSysBiliMessage(final PbSysBiliBili pb) {
        if (pb.getMessage() == null) {
            return;
        }
        // The message is shown at once only when the controller is neither animating nor in its
        // display window; otherwise it is appended for sendPending.
        if (!controller.isAnimating() && !controller.isInDisplayWindow()) {
            controller.showBiliBili(pb);

        } else {
            pendingMessages.add(pb);
        }
    }


    /**
     * A profile with an empty hidden-product list sets newEffect to 1, a null list leaves it
     * unchanged, and otherwise the first product's value is used.
     */
    public void updateHiddenEffect(ProductListItem profile) {
        if (profile == null) {
            return;
        }
        int newEffect = 1;
        if (profile != null && profile.getHidden_products() != null) {
            newEffect = (profile.getHidden_products().size() > 0 ? profile.getHidden_products().get(0).getNewEffect() : newEffect);
            this.newEffect = newEffect;
        }
    }

    public void pauseDanmaku() {
        if (getView() != null) {
            ((IDanmakuMvpView) getView()).pause();
        }
    }


    public void resumeDanmaku() {
        if (getView() != null) {
            ((IDanmakuMvpView) getView()).resume();
        }
    }

    /**
     * hideDanmaku maps to the view's refresh, while clearDanmaku maps to hide and also drops
     * pending system messages and restarts the offset cycle.
     */
    public void hideDanmaku() {
        if (getView() != null) {
            ((IDanmakuMvpView) getView()).refresh();
        }
    }

    public void clearDanmaku() {
        if (getView() != null) {
            ((IDanmakuMvpView) getView()).hide();
        }
        pendingMessages.clear();
        sendCount = 0;
    }

    /**
     * Shows the oldest pending system message, one per call, so the rest need further calls.
     */
    public void sendPending() {

        if (pendingMessages.size() == 0) {
            return;
        }
        PbSysBiliBili pb = pendingMessages.get(0);
        pendingMessages.remove(pb);
        controller.showBiliBili(pb);

    }

    public void releaseDanmaku() {
        if (getView() != null) {
            ((IDanmakuMvpView) getView()).release();
        }
    }


    /**
     * Handles message 0 as a one-second loop. An empty queue just reschedules; otherwise up to
     * three entries are removed from the head, and null results are skipped when fewer remain.
     * Each tick reschedules itself, so the loop ends only when detachView removes message 0 or
     * getRef returns null.
     */
    private static class DanmakuHandler extends UIHandler<DanmakuPresenter> {

        public DanmakuHandler(DanmakuPresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DanmakuPresenter ref = getRef();
            if (ref == null) {
                return;
            }
            if (ref.queue.size() == 0) {
                ref.handler.sendEmptyMessageDelayed(0, 1000);
                return;
            }
            for (int i = 0; i < 3; i++) {
                DanmakusFactory.DanmakuEntity danmakuEntity = (DanmakusFactory.DanmakuEntity) ref.queue.remove(0);
                if (danmakuEntity != null && ref.getView() != null) {
                    boolean isLand = ref.controller != null && ref.controller.isLand();
                    ((IDanmakuMvpView) ref.getView()).showDanmaku(ref.currentMode(), isLand, danmakuEntity);
                }
            }

            ref.handler.sendEmptyMessageDelayed(0, 1000);

        }
    }

}

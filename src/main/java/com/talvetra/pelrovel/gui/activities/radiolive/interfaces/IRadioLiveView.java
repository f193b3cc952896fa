/*
 * Lists what a voice live room screen must provide as an MVP view. The logic driving the screen
 * pushes room data into it, reports errors, tips and warnings through it, and switches screen
 * states on and off with show and hide calls. A few getters give that logic the host activity, the
 * base activity and the live data. Only onBuyProductSuccess has a default body, and it does
 * nothing, so implementers may leave it out; every other method must be implemented.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.interfaces;

import com.talvetra.pelrovel.api.beans.HistoryEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

/**
 * 显示接口
 */
public interface IRadioLiveView extends MvpView {

    void showOnlineCount(int number);

    void showRankTip(int wh, String action, int type);

    void showProductItem(ProductListItem.ProductItem item);

    void showProductList(ProductListItem item);

    void showProfileOption(ProfileOptionsEntity.DataBean bean, String s);

    void showAnnouncement(RoomSettings.DataEntity.RadioAnnouncement announcement, boolean haInit);

    void showSettings(RoomSettings.DataEntity.SettingsEntity settings);

    void showSpread(TagEntity.DataEntity.Spread spread);

    void showRoomSet(RoomSetEntity message);

    void showTitle(String title);

    void showNotice(String notice, String actId);

    void showShareInfo(String actid, String step, String type, String title, String shareTitle, boolean isLock);

    void showHistory(List<HistoryEntity> resData);

    void setBottomVisible(boolean b);

    void showErrorCode(int code);

    void showTip(String tip);


    void showShareDialog(String roomId, String shareUrl);

    void showPrompt(String s);

    void showWarning(String tip, String title);

    void hideLoading();

    void onRoomProfileLoaded();

    /**
     * A gift bought from the quick-buy button went through; tag names the button.
     */
    default void onBuyProductSuccess(String tag, String productId, int buyInterval) {
    }

    void onLiveEnd();

    void hideGiftTray();

    void showBanner();

    void hideBanner();

    ILiveActivity getLiveActivity();

    /**
     * Paired with hideEndShow; the countdown, audio mute and banner calls below use the same show
     * and hide pattern, so the caller decides which state is current.
     */
    void showEndShow();

    void hideEndShow();

    void clearState();

    void showStartCountdown();

    void hideStartCountdown();

    void showAudioMute();

    void hideAudioMute();

    void refreshState();

    BaseActivity getLiveBaseActivity();

    LiveData getLiveData();

    void onBan();

    void onDeath();
}

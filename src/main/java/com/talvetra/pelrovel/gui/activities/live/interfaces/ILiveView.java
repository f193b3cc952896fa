/*
 * Contract the live-room screen offers to its presenter. It covers room settings, product list and
 * default product updates, publish and player setup, guide and author history display,
 * profile-load completion callbacks, ad notification updates, warnings and system bar text, share
 * and gift dialogs, and exits by closing, death or ban. It also exposes the host screen as both an
 * ILiveActivity and a BaseActivity, so callers can reach either type from the same view.
 */
package com.talvetra.pelrovel.gui.activities.live.interfaces;

import com.talvetra.pelrovel.api.beans.HistoryEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.gui.activities.OnAuthorPermissionSuccess;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface ILiveView extends MvpView {
    void updateDataRoomSetting(RoomSettings.DataEntity.SettingsEntity data);

    /**
     * The hook is an object passed in for the implementation to call; the interface sets no rule
     * on when or whether it runs.
     */
    void checkAuthorPermission(OnAuthorPermissionSuccess hook);

    boolean isNeedShowSelectStarTips();

    void onSelectStarChanged();

    void showCheckSelectStarTips();

    void updateDataProductList(ProductListItem productListItem);

    void setDefaultProduct(ProductListItem.ProductItem productData);

    void defaultProductEffect(int type, String guid, int giftAct);

    void initPublishUI();

    void startPublish();

    void postInitPanelView();

    void initPlayerUI();

    void hideLiveGuide();

    void tryLoadAndShowLiveGuide(String guideUrl);

    void showGiftMenu(String userId, String function);

    void restartPublish(boolean cameraSwitched);

    void updateWaterMark(String pic);

    void handleTvStation(String roomId, String tvStation);

    void updateAuthorHistory(List<HistoryEntity> historyEntities);

    void hideAuthorHistoryList();

    void showAuthorHistoryList();

    void showContributionTipDialog(String userId, boolean isKGAgency);

    /**
     * The four complete methods are separate callbacks, one for each profile part: first init,
     * init, link and ext.
     */
    void completeFirstInitProfile();

    void completeInitProfile();

    void completeProfileLink();

    void completeProfileExt();

    void updateAdNotifyViewReset();

    void updateAdNotifyView(RoomSetEntity setEntity);

    /**
     * Both getters return the same host screen typed two ways, for code that needs the
     * live-activity contract or the base activity.
     */
    ILiveActivity getLiveActivity();

    BaseActivity getLiveBaseActivity();

    void setDefAdEffectView(TagEntity.DataEntity.Spread spread);

    void showWarningToast(String content);

    void doIMStatusWarn(int status);

    /**
     * All six values arrive as separate arguments, with colors as strings and a boolean for the
     * close entry.
     */
    void setSystemView(String text, String color, String iconUrl, String bgColor, String goToUrl, boolean isClosEntry);

    void dismissMoneyCatcherShareDialog();

    void closeSelf();

    void onDeath();

    void onBan();

    void showAnchorSpeakView(ProfileOptionsEntity.DataBean profileOptions, String avatar);

    void showMoneyCatcherShareDialog(String title, String content);

    void showShareDialog(String shareTitle, String shareContent);

    void onShareClick();

    void controllerLiveView(int code);


}

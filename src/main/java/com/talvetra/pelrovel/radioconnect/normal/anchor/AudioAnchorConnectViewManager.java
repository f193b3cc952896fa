/*
 * Lays out the anchor's audio connect windows: slot 0 holds the anchor and the remaining slots
 * hold guest seats. Guest add and remove update slot data in the base class, recompute the window
 * type from whether any link is connected, and reapply the stored conference items. Those items
 * are matched to windows by encrypt id to set thumbs and, for the third window type, the sex icon.
 * switchWindowType rebuilds the container's children from audioDataList and the window list cached
 * for the chosen type.
 */
package com.talvetra.pelrovel.radioconnect.normal.anchor;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveScreenConfig;
import com.talvetra.pelrovel.radioconnect.AudioData;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectTypeThirdWindowView;

import java.util.List;

public class AudioAnchorConnectViewManager extends AudioBaseConnectViewManager {

    public AudioAnchorConnectViewManager(WindowContainerView windowContainer, AbsLiveController liveController) {
        super(windowContainer, liveController);
    }

    /**
     * The initial window type depends on whether any link is already connected.
     */
    @Override
    protected void initSubViews() {
        refreshWindowType(hasConnectedLink());
    }

    @Override
    protected void refreshWindows() {
        resetAllWindows();
        detachWaitWindow();
    }

    /**
     * Empty or unknown ids are ignored; the slot is released before the type is recomputed so
     * hasConnectedLink sees the guest gone, then the windows are rebuilt and stored conference
     * items reapplied.
     */
    @Override
    public void onGuestDisconnect(String userId) {
        if (TextUtils.isEmpty(userId)) return;

        if (findAudioDataByUid(userId) == null) return;

        releaseSlot(userId);

        clearWindowEncryptId(userId);

        //窗口处理
        refreshWindowType(hasConnectedLink());
        switchWindowType(currentType);

        //处理星光值
        setConferenceItems(conferenceItems);
        //处理邀请判断
        dismissOptionsPopupIfShowing(userId);
    }

    /**
     * A guest already holding a slot is left as is; unlike onGuestDisconnect this does not rebuild
     * the windows through switchWindowType.
     */
    @Override
    public void onGuestAdded(String userId) {
        if (TextUtils.isEmpty(userId)) return;

        if (findAudioDataByUid(userId) != null) return;//原来的用户，不做更新处理

        occupyEmptySlot(userId);

        refreshWindowType(hasConnectedLink());

        //处理星光值数据
        setConferenceItems(conferenceItems);
    }

    /**
     * Items are stored even when empty; a null or empty list only recomputes the window type,
     * otherwise each guest window from index 1 is updated from its matching item.
     */
    @Override
    public void setConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        this.conferenceItems = conferenceItems;
        if (conferenceItems != null && conferenceItems.size() > 0) {
            List<AudioConnectBaseWindowView> temp = getCurrentWindows();
            if (temp == null) return;
            //第0个是主播位，从连麦位开始处理
            for (int i = 1; i < temp.size(); i++) {
                AudioConnectBaseWindowView windowView = temp.get(i);
                RoomProfileLink.DataEntity.ConferenceItemEntity itemEntity = findConferenceItem(conferenceItems, windowView.getEncryptId());
                if (itemEntity != null) {
                    windowView.setThumbs(itemEntity.getThumbs());
                    windowView.setConferenceItemEntity(itemEntity);
                    //如果第三种窗口，需要在改变性别
                    if (windowView instanceof AudioConnectTypeThirdWindowView) {
                        ((AudioConnectTypeThirdWindowView) windowView).setSexIcon(itemEntity.getSex());
                        windowView.postInvalidate();
                    }
                }
            }
        } else {
            refreshWindowType(hasConnectedLink());
        }
    }

    /**
     * Linear scan returning the first item whose agora_momoid equals the encrypt id; items with an
     * empty agora_momoid are skipped, and empty input gives null.
     */
    private RoomProfileLink.DataEntity.ConferenceItemEntity findConferenceItem(List<RoomProfileLink.DataEntity.ConferenceItemEntity> itemEntities, String encryId) {
        if (itemEntities == null || itemEntities.size() <= 0 || TextUtils.isEmpty(encryId)) return null;
        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : itemEntities) {
            if (TextUtils.isEmpty(item.getAgora_momoid())) continue;
            if (encryId.equals(item.getAgora_momoid())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The container is cleared first; the background panel is added only when the type's window
     * list has more than one entry, that is, when guest seats exist.
     */
    @Override
    protected void switchWindowType(int currentType) {
        this.currentType = currentType;
        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
        List<AudioConnectBaseWindowView> list = windowsByType.get(this.currentType);
        if (backGroundView != null && list != null && list.size() > 1) {
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    RadioLiveScreenConfig.ITEM_HEIGHT);
            lp1.setMargins(RadioLiveScreenConfig.PANEL_MARGIN, RadioLiveScreenConfig.PANEL_HEIGHT, RadioLiveScreenConfig.PANEL_MARGIN, 0);
            windowContainer.addView(backGroundView, lp1);
        }
        for (int i = 0; i < audioDataList.size(); i++) {
            AudioConnectBaseWindowView windowView = null;
            // The anchor window gets the live data and the master encrypt id, and the star id is
            // mapped to that encrypt id.
            if (i == 0) {
                windowView = list.get(i);
                getWindowRatioPosition(i);
                if (liveController.getLiveData() != null) {
                    LiveData mLiveData = liveController.getLiveData();
                    windowView.setLiveData(mLiveData);
                    if (mLiveData.getProfile() != null && mLiveData.getProfile().getAgora() != null) {
                        String encryId = mLiveData.getProfile().getAgora().getMaster_momoid();
                        audioDataList.get(i).setEncryptId(encryId);
                        windowView.setEncryptId(encryId);
                        //做一下主播id的映射
                        UserIdMapHolder.getInstance().putMapping(mLiveData.getSelectedStar().getStarid(), encryId);
                    }
                }
            } else {
                AudioData data = audioDataList.get(i);
                if (!TextUtils.isEmpty(data.getEncryptId())) {//处理连麦用户
                    // Guest windows are added only in type 3; an occupied seat shows its encrypt
                    // id with the menu icon and close control off.
                    if (this.currentType == 3) {//连麦状态
                        windowView = list.get(i);
                        getWindowRatioPosition(i);
                        windowView.setEncryptId(data.getEncryptId());
                        windowView.updateMenuIcon(false);
                        windowView.setCloseConnectVisiable(false);
                    }
                } else {//空位
                    // An empty seat is blanked and its menu hidden, but it still takes its place
                    // in the layout.
                    if (this.currentType == 3) {//连麦状态
                        windowView = list.get(i);
                        windowView.setEncryptId("");
                        windowView.setMenuVisiable(false);
                        getWindowRatioPosition(i);
                        windowView.setCloseConnectVisiable(false);
                    }
                }
                if (windowView != null) {
                    // Seats sit in columns of width ITEM_WIDTH_4COL, starting at PANEL_MARGIN. For i=3
                    // the index is 2, so the left margin is PANEL_MARGIN + 2*ITEM_WIDTH_4COL. Slot 5 wraps back to column 0.
                    int index = (i - 1) % 4;
                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                            RadioLiveScreenConfig.ITEM_WIDTH_4COL,
                            RadioLiveScreenConfig.ITEM_HEIGHT);
                    lp1.setMargins(RadioLiveScreenConfig.PANEL_MARGIN + index * RadioLiveScreenConfig.ITEM_WIDTH_4COL, RadioLiveScreenConfig.PANEL_HEIGHT, 0, 0);
                    windowContainer.addView(windowView, lp1);
                }
            }
        }
    }

    /**
     * Looks the window up by encrypt id; an unknown id changes nothing.
     */
    public void setUserMute(String uid, boolean isMute) {
        AudioConnectBaseWindowView windowView = findWindowByEncryptId(uid);
        if (windowView != null) {
            windowView.setMute(isMute);
        }
    }

    /**
     * Acts only in type 1, when the anchor window is the only one, and refreshes its live data.
     */
    public void initWindows() {
        //只有主播位的时候，更新主播窗口的直播数据
        if (currentType != 1) return;
        List<AudioConnectBaseWindowView> audioConnectBaseWindowViews = windowsByType.get(currentType);
        if (audioConnectBaseWindowViews != null && audioConnectBaseWindowViews.get(0) != null) {
            AudioConnectBaseWindowView windowView = audioConnectBaseWindowViews.get(0);
            windowView.setLiveData(liveController.getLiveData());
        }
    }
}

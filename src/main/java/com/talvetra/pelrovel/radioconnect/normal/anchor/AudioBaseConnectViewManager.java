/*
 * Builds the window views for an audio live room's connect seats, and keeps a five-entry AudioData
 * slot table whose index 0 is skipped by every slot method, so indexes 1–4 hold guest uids. The
 * constructor prebuilds two layouts: type 1 has a single first-type window, and type 3 has its own
 * first-type window plus four third-type windows. currentType picks which list getCurrentWindows,
 * findWindowByEncryptId and volume updates work on. Window clicks, menu items and popup options
 * all end in the single OnWindowViewClickListener, and filling a slot notifies the
 * IndexChangeListener. Subclasses decide, through the abstract hooks, when to switch type and how
 * to refresh views.
 */
package com.talvetra.pelrovel.radioconnect.normal.anchor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.connect.baseconnect.ConnectOptionsPopupWindow;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.view.RadioWaveView;
import com.talvetra.pelrovel.radioconnect.AudioData;
import com.talvetra.pelrovel.radioconnect.AudioSei;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectTypeFirstWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectTypeThirdWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.NomalConnectBackGroundView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音频直播View基类
 */
public abstract class AudioBaseConnectViewManager {

    // ========== 通用字段 ==========
    protected WindowContainerView windowContainer;
    protected AbsLiveController liveController;
    /**
     * Key into windowsByType. The constructor fills only keys 1 and 3, so any other value makes
     * getCurrentWindows return null and window lookups find nothing.
     */
    protected int currentType = 1;
    private OnWindowViewClickListener clickListener;
    private ConnectWaitWindowView waitWindowView;
    private IndexChangeListener indexChangeListener;
    /**
     * Last link state seen by updateConnectState, which compares it with the live profile to
     * report changes.
     */
    private boolean connectedState = false;
    private RadioRippleView rippleView;
    // ========== 通用字段 ==========

    // ===================== 音频直播ViewManager内容 ===========================
    protected Map<Integer, List<AudioConnectBaseWindowView>> windowsByType;
    protected NomalConnectBackGroundView backGroundView;
    protected List<AudioConnectBaseWindowView> firstTypeWindows;
    protected List<AudioConnectBaseWindowView> thirdTypeWindows;
    /**
     * Slot table built by initAudioDataList. Entries are reused in place, and an empty uid marks a
     * free slot.
     */
    protected List<AudioData> audioDataList;
    protected List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems;
    private RadioWaveView waveView;
    private ConnectOptionsPopupWindow optionsPopupWindow;

    public AudioBaseConnectViewManager(WindowContainerView windowContainer, AbsLiveController liveController) {
        this.windowContainer = windowContainer;
        this.liveController = liveController;
        // initWindows calls the protected create and init methods from the constructor, so a
        // subclass override of them runs before the subclass's own field initializers.
        initWindows();
    }

    private void initWindows() {
        windowsByType = new HashMap<>();
        firstTypeWindows = new ArrayList<>();
        thirdTypeWindows = new ArrayList<>();

        // Both layouts are built up front, each with its own first-type window instance, so
        // switching type swaps between prebuilt lists instead of creating views.
        initFirstTypeWindow();
        initThirdTypeWindows();
        initAudioDataList();
        initBackGround();
    }

    private void initBackGround() {
        if (backGroundView == null) {
            backGroundView = (NomalConnectBackGroundView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_NORMAL_CONNECT_BACKGROUND);
        }
    }

    protected void initAudioDataList() {
        audioDataList = new ArrayList();
        // Creates five entries with indexes 0–4, an empty uid and status 0. The slot methods below
        // skip index 0, which leaves four guest slots.
        for (int i = 0; i < 5; i++) {
            AudioData audioData = new AudioData();
            audioData.setUid("");
            audioData.setIndex(i);
            audioData.setStatus(0);
            audioDataList.add(audioData);
        }
    }

    private void initFirstTypeWindow() {
        //第一种类型的窗口
        AudioConnectTypeFirstWindowView firstWindow = createFirstTypeWindow();
        firstWindow.setWindowPosition(0);
        firstWindow.setCurrentType(1);
        firstTypeWindows.add(firstWindow);

        windowsByType.put(1, firstTypeWindows);
    }

    private void initThirdTypeWindows() {
        //第三种类型:第一个窗口加四个第三类型窗口
        AudioConnectTypeFirstWindowView firstWindow = createFirstTypeWindow();
        firstWindow.setWindowPosition(0);
        firstWindow.setCurrentType(3);
        thirdTypeWindows.add(firstWindow);

        // Positions 1–4 follow the first window at 0. Only these four get the
        // AudioWindowClickListener that opens the options popup; all five get the plain click from
        // bindWindowClickListener.
        for (int i = 0; i < 4; i++) {
            AudioConnectTypeThirdWindowView window = createThirdTypeWindow();
            window.setWindowPosition(i + 1);

            //同一组的窗口统一类型
            window.setCurrentType(3);
            window.setAudioWindowClickListener(createWindowClickListener());
            thirdTypeWindows.add(window);
        }

        windowsByType.put(3, thirdTypeWindows);
    }

    //创建第一类型的窗口
    protected AudioConnectTypeFirstWindowView createFirstTypeWindow() {
        AudioConnectTypeFirstWindowView window =
                (AudioConnectTypeFirstWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_AUDIO_CONNECT_FIRST);
        window.setWindowViewId("AudioConnectTypeFirstWindowView");
        bindWindowClickListener(window);
        return window;
    }

    private void bindWindowClickListener(AudioConnectBaseWindowView window) {
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after construction
                // still receives clicks. With no listener set, the click is dropped.
                if (clickListener != null) {
                    clickListener.onWindowClick(window, window.getEncryptId(), window.getAvator(), window.getNick(), window.isMute());
                }
            }
        });
    }

    /**
     * 处理窗口菜单项点击（送礼、取消静音、静音、下麦、查看资料卡）
     */
    public void onMenuItemClick(String option, AbsWindowView windowView, String encryptId, String avatar, String nick) {
        // Options are matched by exact string, and an unknown option falls to default and does
        // nothing.
        switch (option) {
            case "\u9001\u793c":
                if (clickListener != null) {
                    clickListener.onGiftClick(encryptId, avatar, nick);
                }
                break;
            case "\u53d6\u6d88\u9759\u97f3":
                // When the viewer is not the host, the window's mute state is changed here at
                // once; for the host, only the listener is notified.
                if (!liveController.getLiveData().isHoster()) {
                    ((AudioConnectBaseWindowView) windowView).setMute(false);
                }
                if (clickListener != null) {
                    clickListener.onMuteClick(encryptId, false);
                }
                break;
            case "\u9759\u97f3":
                if (!liveController.getLiveData().isHoster()) {
                    ((AudioConnectBaseWindowView) windowView).setMute(true);
                }
                if (clickListener != null) {
                    clickListener.onMuteClick(encryptId, true);
                }
                break;
            case "\u4e0b\u9ea6":
                if (clickListener != null) {
                    clickListener.onCloseClick(encryptId);
                }
                break;
            case "\u67e5\u770b\u8d44\u6599\u5361": {
                // This case maps the encrypted id through UserIdMapHolder and shows the card with
                // a ShowUserCardEvent instead of the click listener, so it works even when no
                // listener is set.
                String momoId = UserIdMapHolder.getInstance().getMomoId(encryptId);
                UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                info.setMomoId(momoId);
                info.setShowFollow(true);
                info.setSource("live_phone_star");
                info.setFollowSource("src_follow_user_profile");
                info.setNickName(nick);
                NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                break;
            }
            default:
                break;
        }
    }

    //创建第三种类型的窗口
    protected AudioConnectTypeThirdWindowView createThirdTypeWindow() {
        AudioConnectTypeThirdWindowView view = (AudioConnectTypeThirdWindowView)
                WindowViewFactory.createWindowView(WindowViewFactory.TYPE_AUDIO_CONNECT_THIRD);

        bindWindowClickListener(view);
        return view;
    }

    /**
     * 清空所有窗口
     */
    public void clearAllWindows() {
        // Empties the views and every list without rebuilding them, because initWindows runs only
        // from the constructor. Afterwards getCurrentWindows returns null, countOccupiedSlots
        // returns 1, and isAllSlotsFull and isAllSlotsEmpty both return true.
        windowContainer.removeAllViews();

        if (audioDataList != null) {
            audioDataList.clear();
        }
        if (windowsByType != null) {
            windowsByType.clear();
        }
        if (firstTypeWindows != null) {
            firstTypeWindows.clear();
        }
        if (thirdTypeWindows != null) {
            thirdTypeWindows.clear();
        }
    }

    /**
     * 绑定等待窗口
     */
    public void bindWaitWindow(RadioLiveViewHolder liveViewHolder) {
        // Keeps the holder's wait window and makes it visible, so later calls can update or hide
        // it.
        this.waitWindowView = liveViewHolder.connectWaitWindow;
        waitWindowView.setUiModel(5);
        waitWindowView.updateWaitState(true, false);
        waitWindowView.setVisibility(View.VISIBLE);

    }

    /**
     * 解绑等待窗口
     */
    protected void detachWaitWindow() {
        // Unlike hideWaitWindow, this also drops the click listener. The reference is kept, so
        // showWaitWindowInfo still updates the hidden view.
        if (waitWindowView != null) {
            waitWindowView.setVisibility(View.GONE);
            waitWindowView.setOnClickListener(null);
        }

    }

    /**
     * 隐藏等待窗口（不解绑）
     */
    protected void hideWaitWindow() {
        if (waitWindowView != null) {
            waitWindowView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until bindWaitWindow has run.
     */
    public void showWaitWindowInfo(int showType, List<String> guestItems) {
        if (waitWindowView != null) {
            waitWindowView.updateWaitNumber(showType, guestItems);
        }
    }

    public WindowRatioPosition getWindowRatioPosition(int currentIndex) {
        // Positions depend on the active type, so the same index can map to different positions in
        // type 1 and type 3.
        return AudioSei.getAltLayoutPosition(currentType, currentIndex);
    }

    /**
     * 设置背景
     */
    public void setBackGround(RoomSettings.DataEntity.RadioBackGroundItemEntity roomSetting) {

    }


    /**
     * 清空所有窗口
     */
    public void resetAllWindows() {
        // Same steps as clearAllWindows: it removes the views and empties the lists without
        // rebuilding them.
        windowContainer.removeAllViews();

        if (audioDataList != null) {
            audioDataList.clear();
        }
        if (windowsByType != null) {
            windowsByType.clear();
        }
        if (firstTypeWindows != null) {
            firstTypeWindows.clear();
        }
        if (thirdTypeWindows != null) {
            thirdTypeWindows.clear();
        }
    }


    /**
     * 获取当前显示窗口列表
     */
    public List<AudioConnectBaseWindowView> getCurrentWindows() {
        // Returns the live list from the map, not a copy, or null when currentType has no entry.
        return windowsByType.get(currentType);
    }

    public List<AudioData> getAudioDataList() {
        return audioDataList;
    }

    public int getCurrentType() {
        return currentType;
    }

    public AudioConnectBaseWindowView findWindowByEncryptId(String encryptId) {
        // Matching ignores case and searches only the active type's windows. An empty id returns
        // null, so windows cleared to an empty id never match.
        if (TextUtils.isEmpty(encryptId)) {
            return null;
        }
        List<AudioConnectBaseWindowView> windowViews = getCurrentWindows();
        if (windowViews != null) {
            for (AudioConnectBaseWindowView v : windowViews) {
                if (v != null && encryptId.equalsIgnoreCase(v.getEncryptId())) {
                    return v;
                }
            }
        }
        return null;
    }

    protected AudioData findAudioDataByUid(String uid) {
        // Starts at 1, so index 0 is never returned. Empty uids are skipped, so an empty or null
        // uid finds nothing.
        for (int i = 1; i < audioDataList.size(); i++) {
            String indexUid = audioDataList.get(i).getUid();
            if (!TextUtils.isEmpty(indexUid) && indexUid.equals(uid)) {
                return audioDataList.get(i);
            }
        }
        return null;
    }

    protected void occupyEmptySlot(String uid) {
        // Fills the lowest free index from 1 up and reports it; with all slots taken, nothing
        // happens and no listener is called. It does not look for an existing slot with the same
        // uid, so two calls with one uid take two slots.
        for (int i = 1; i < audioDataList.size(); i++) {
            if (TextUtils.isEmpty(audioDataList.get(i).getUid())) {
                audioDataList.get(i).setUid(uid);
                if (indexChangeListener != null) {
                    indexChangeListener.onIndexChanged(i, uid);
                }
                return;
            }
        }
    }

    protected int countOccupiedSlots() {
        // Starts at 1 so that index 0 always counts as occupied. Example: uids "", "a", "", "b",
        // "" give 1 + 2 = 3.
        int count = 1;
        for (int i = 1; i < audioDataList.size(); i++) {
            if (!TextUtils.isEmpty(audioDataList.get(i).getUid())) {
                count++;
            }
        }
        return count;
    }

    protected void releaseSlot(String uid) {
        // Clears only the first match and, unlike occupyEmptySlot, does not notify the
        // IndexChangeListener.
        for (int i = 1; i < audioDataList.size(); i++) {
            String indexUid = audioDataList.get(i).getUid();
            if (!TextUtils.isEmpty(indexUid) && indexUid.equals(uid)) {
                audioDataList.get(i).setUid("");
                return;
            }
        }

    }

    public boolean isAllSlotsFull() {
        // A missing or empty table is reported as full here, and isAllSlotsEmpty reports the same
        // table as empty.
        if (null == audioDataList || audioDataList.size() <= 0) {
            return true;
        }

        // Only indexes 1 and up are checked, so index 0 never affects the answer.
        for (int i = 1; i < audioDataList.size(); i++) {
            if (TextUtils.isEmpty(audioDataList.get(i).getUid())) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllSlotsEmpty() {
        if (null == audioDataList || audioDataList.size() <= 0) {
            return true;
        }
        for (int i = 1; i < audioDataList.size(); i++) {
            if (!TextUtils.isEmpty(audioDataList.get(i).getUid())) {
                return false;
            }
        }
        return true;
    }

    public void setIndexChangeListener(IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    public void updateVolumeIndicators(AudioVolumeWeight[] indicators, int anchorsNum) {
        if (indicators != null && indicators.length > 0) {
            for (int i = 0; i < indicators.length; i++) {
                AudioVolumeWeight speaker = indicators[i];
                // The numeric speaker uid is compared as text, both with the master id in the live
                // profile and with window encrypt ids.
                String uid = String.valueOf(speaker.uid);
                // When the speaker matches the profile's master id, its level also drives the
                // ripple view. A null anywhere in this chain skips only this step, not the window
                // update below.
                if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData().getProfile() != null
                        && liveController.getLiveData().getProfile().getAgora() != null && !TextUtils.isEmpty(liveController.getLiveData().getProfile().getAgora().getMaster_momoid())
                        && !TextUtils.isEmpty(uid) && liveController.getLiveData().getProfile().getAgora().getMaster_momoid().equals(uid)) {
                    if (getRippleView() != null) {
                        getRippleView().updateVolume(speaker.volume);
                    }
                }
                // A speaker with no window in the active layout is ignored.
                AudioConnectBaseWindowView window = findWindowByEncryptId(uid);
                if (window != null) {
                    window.setVolume(speaker.volume, anchorsNum);
                }
            }
        }
    }

    /**
     * Menu taps open the options popup for that window, and close taps go straight to the click
     * listener's onCloseClick.
     */
    public AudioConnectBaseWindowView.AudioWindowClickListener createWindowClickListener() {
        return new AudioConnectBaseWindowView.AudioWindowClickListener() {
            @Override
            public void onMenuClick(AudioConnectBaseWindowView connectBaseWindowView, ImageView view) {
                showOptionsPopup(connectBaseWindowView, view, connectBaseWindowView.getEncryptId());
            }

            @Override
            public void onCloseClick(String encryptId) {
                if (clickListener != null) {
                    clickListener.onCloseClick(encryptId);
                }
            }
        };
    }

    private void showOptionsPopup(final AudioConnectBaseWindowView connectBaseWindowView, View anchorView, String userId) {
        if (windowContainer == null) {
            return;
        }
        // One popup is created lazily and reused for every window. Each show replaces its options
        // and dismiss listeners, so only the latest window's callbacks are active.
        if (optionsPopupWindow == null) {
            optionsPopupWindow = new ConnectOptionsPopupWindow(windowContainer.getContext(), 5);
        }
        // Mute state is captured when the popup opens, and option 1 sets its opposite. Example:
        // muted true at open gives setMute(false) and onMuteClick(userId, false).
        final boolean muted = connectBaseWindowView.isMute();
        optionsPopupWindow.setOptionsListener(new ConnectOptionsPopupWindow.ConnectOptionsListener() {
            @Override
            public void onOptionClick(int optionType, String userId) {
                // The popup closes before anything else, even when no click listener is set.
                // Option types other than 1 and 4 only close it.
                dismissOptionsPopup();
                if (clickListener == null) {
                    return;
                }
                // 1: 静音切换, 4: 下麦
                if (1 == optionType) {
                    connectBaseWindowView.setMute(!muted);
                    clickListener.onMuteClick(userId, !muted);
                } else if (4 == optionType) {
                    clickListener.onCloseClick(userId);
                }
            }
        });
        optionsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the menu icon that showOptionsPopup sets to the open state right after
                // showing.
                connectBaseWindowView.updateMenuIcon(false);
            }
        });
        optionsPopupWindow.showOptions(anchorView, userId, muted);
        connectBaseWindowView.updateMenuIcon(true);
    }

    private void dismissOptionsPopup() {
        if (optionsPopupWindow != null && optionsPopupWindow.isShowing()) {
            optionsPopupWindow.dismiss();
        }
    }

    /**
     * Closes the popup only when it belongs to the given user; TextUtils.equals treats two nulls
     * as equal.
     */
    public void dismissOptionsPopupIfShowing(String encryptId) {
        if (optionsPopupWindow != null) {
            String userId = optionsPopupWindow.getUserId();
            if (TextUtils.equals(encryptId, userId)) {
                dismissOptionsPopup();
            }
        }
    }

    /**
     * 设置窗口点击监听
     */
    public void setOnWindowViewClickListener(OnWindowViewClickListener listener) {
        this.clickListener = listener;
    }

    public void setRippleView(RadioRippleView rippleView) {
        this.rippleView = rippleView;
    }

    public RadioRippleView getRippleView() {
        return this.rippleView;

    }

    /**
     * Clears the id only on the active layout's window, since findWindowByEncryptId searches only
     * that list.
     */
    protected void clearWindowEncryptId(String encryptId) {
        AudioConnectBaseWindowView window = findWindowByEncryptId(encryptId);
        if (window != null) {
            window.setEncryptId("");
        }
    }

    /**
     * Returns true only when the link state differs from the stored one, and stores the new state.
     * Example: stored false with a link count of 2 returns true; the next call with links still
     * present returns false.
     */
    public boolean updateConnectState() {
        boolean hasConnect = hasConnectedLink();
        if (this.connectedState != hasConnect) {
            this.connectedState = hasConnect;
            return true;
        }
        return false;
    }

    /**
     * Alone always gives type 3. Otherwise type 3 needs more than one occupied slot, counting
     * index 0. Example: one guest in slot 2 gives 2 and type 3; no guests gives 1 and type 1.
     */
    protected void refreshWindowType(boolean isAlone) {
        // 变换模式
        if (isAlone) {
            switchWindowType(3);
        } else {
            int occupied = countOccupiedSlots();
            if (occupied > 1) {
                switchWindowType(3);
            } else {
                switchWindowType(1);
            }
        }
    }

    /**
     * A null controller, live data or profile link counts as no link.
     */
    protected boolean hasConnectedLink() {
        boolean hasConnect = false;
        if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData().getProfileLink() != null) {
            hasConnect = ConnectUtil.getLinkCount(liveController.getLiveData().getProfileLink()) > 0;
        }
        return hasConnect;
    }

    protected abstract void refreshWindows();

    /**
     * Nothing in this class assigns currentType after its default of 1, so an implementation must
     * set it for getCurrentWindows and the lookups to follow the switch.
     */
    protected abstract void switchWindowType(int currentType);

    public abstract void onGuestAdded(String focusId);

    public abstract void onGuestDisconnect(String focusId);

    public abstract void setConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items);

    /**
     * Empty by default; subclasses override it to act on media position lists.
     */
    protected void updateMediaPositions(boolean mute, List<OnlineMediaPosition.HasBean> when) {

    }

    protected abstract void initSubViews();

    /**
     * Every window click, menu item and popup option handled in this class ends in one of these
     * callbacks.
     */
    public interface OnWindowViewClickListener {
        // 点击窗口
        void onWindowClick(AbsWindowView windowView, String encryptId, String avatar, String nick, boolean muted);

        // 送礼
        void onGiftClick(String giftUid, String giftMomoId, String giftUserName);

        void onMuteClick(String encryptId, boolean muted);

        void onCloseClick(String encryptId);
    }

    /**
     * Called by occupyEmptySlot with the filled slot index, 1 to 4 with the default table, and the
     * uid placed there.
     */
    public interface IndexChangeListener {
        void onIndexChanged(int index, String uid);
    }

}

/*
 * Manages the eight guest seats and the host header of a full-time audio room: it builds the seat
 * window views and a matching list of seat records, then routes user actions and live updates to
 * them. Clicks, menu options and close buttons on seat windows become calls on one
 * OnWindowViewClickListener, which the owner must set for hang-up, gift and star-light actions to
 * reach anyone. Seat occupancy is tracked by momo id in audioDataList. Volume, star count and
 * crown updates look windows up by encrypt id. Subclasses supply the layout-specific lifecycle
 * hooks and the reaction to seat and conference changes.
 */
package com.talvetra.pelrovel.radioconnect.fulltime.anchor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.baseconnect.ConnectOptionsPopupWindow;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.radioconnect.AudioData;
import com.talvetra.pelrovel.radioconnect.friends.AudioConnectHeaderWindowView;
import com.talvetra.pelrovel.radioconnect.friends.view.AudioFriendsBGAnimation;
import com.talvetra.pelrovel.radioconnect.friends.view.AudioFriendsConnectWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;

import java.util.ArrayList;
import java.util.List;

/**
 * Common base class for all full-time mic-room layouts. Owns the list of seat
 * windows, wires up click/option events and binds the header / wait windows.
 */
public abstract class FullTimeBaseConnectViewManager {

    /**
     * The header gets the string form of this id in bindHeaderWindow, and removeHeaderWindow later
     * removes the window by that id.
     */
    protected static final int DEFAULT_WINDOW_ID = 0;

    protected WindowContainerView windowContainer;
    protected AbsLiveController liveController;

    // 房主主播窗口
    protected AudioConnectHeaderWindowView headerWindow;

    /**
     * Null until bindWaitWindow runs; before then updateWaitList and both hide methods do nothing.
     */
    private ConnectWaitWindowView waitWindow;

    /**
     * Holds eight AudioFriendsConnectWindowView instances after construction; findConnectWindow
     * and updateThumbs scan it by encrypt id.
     */
    protected List<AudioConnectBaseWindowView> connectWindows;
    protected List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems;
    /**
     * One record per seat, whose momo id is empty while the seat is free; assignSeat, releaseSeat,
     * findAudioData and isSeatsFull all work on it.
     */
    protected List<AudioData> audioDataList;

    private RadioRippleView rippleView;

    /**
     * Created on the first menu click and reused for every seat; its listeners are replaced each
     * time it is shown.
     */
    private ConnectOptionsPopupWindow optionsPopup;

    /**
     * Read at click time rather than captured, so a listener set after construction still gets
     * clicks from windows built in the constructor.
     */
    private OnWindowViewClickListener windowClickListener;

    private IndexChangeListener indexChangeListener;

    public FullTimeBaseConnectViewManager(WindowContainerView windowContainer, AbsLiveController liveController) {
        this.windowContainer = windowContainer;
        this.liveController = liveController;
        // initAll runs inside this constructor, so overrides of initAudioData and
        // createConnectWindow execute before a subclass's own fields are initialised.
        initAll();
    }

    private void initAll() {
        //房主窗口
        obtainHeaderWindow();
        initConnectWindows();
        initAudioData();
    }

    protected void initAudioData() {
        // Eight seats; each record starts with an empty momo id and state 0, and record positions
        // count from zero while window positions count from one.
        int SEAT_COUNT = 8;
        /** seat model */
        audioDataList = new ArrayList<>();
        for (int i = 0; i < SEAT_COUNT; i++) {
            AudioData audioData = new AudioData();
            audioData.setMomoId("");
            audioData.setPosition(i);
            audioData.setState(0);
            audioDataList.add(audioData);
        }
    }

    private void initConnectWindows() {
        int SEAT_COUNT = 8;
        connectWindows = new ArrayList<>();

        for (int i = 0; i < SEAT_COUNT; i++) {
            // createConnectWindow can be overridden, but the setters below need an
            // AudioFriendsConnectWindowView.
            final AudioFriendsConnectWindowView connectWindow = createConnectWindow();
            // Positions are 1-based, so the window at index i shows seat i + 1; assignSeat reports
            // indices on the same 1-based scale.
            connectWindow.setWindowPosition(i + 1);
            connectWindow.setCurrentType(4);
            // Each window gets its own listener instance: a menu click opens the options popup for
            // that window, and a close click hangs that user up.
            connectWindow.setAudioWindowClickListener(createWindowClickListener());

            connectWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (windowClickListener != null) {
                        // Identity, avatar, nick and mute flag are read at click time, so they
                        // reflect whoever holds the seat at that moment.
                        windowClickListener.onWindowClicked(connectWindow, connectWindow.getEncryptId(), connectWindow.getAvator(), connectWindow.getNick(), connectWindow.isMute());
                    }
                }
            });

            connectWindows.add(connectWindow);
        }
    }

    public List<AudioConnectBaseWindowView> getConnectWindows() {
        return connectWindows;
    }

    /**
     * Chooses the action by its label text rather than by the numeric codes used in
     * showConnectOptions, and ignores unknown labels. The window argument is cast only in the two
     * mute branches, where it must be an AudioConnectBaseWindowView.
     */
    public void handleOptionAction(String action, AbsWindowView window, String momoId, String avatar, String nick) {
        switch (action) {
            case "静音":
                // A non-host updates the window's mute state at once; for the host the window is
                // left alone and only the listener is told.
                if (!liveController.getLiveData().isHoster()) {
                    ((AudioConnectBaseWindowView) window).setMute(true);
                }
                if (windowClickListener != null) {
                    windowClickListener.onMuteChanged(momoId, true);
                }
                break;
            case "取消静音":
                if (!liveController.getLiveData().isHoster()) {
                    ((AudioConnectBaseWindowView) window).setMute(false);
                }
                if (windowClickListener != null) {
                    windowClickListener.onMuteChanged(momoId, false);
                }
                break;
            case "下麦":
                if (windowClickListener != null) {
                    windowClickListener.onHangUp(momoId);
                }
                break;
            case "清空星光值":
                if (windowClickListener != null) {
                    windowClickListener.onStarLightCleared(momoId);
                }
                break;
            case "送礼":
                if (windowClickListener != null) {
                    windowClickListener.onGiftSent(momoId, avatar, nick);
                }
                break;
            case "查看资料卡":
                // Here momoId is treated as an agora id and mapped back to a momo id before the
                // card is built; the card is shown through a dispatched event, not directly.
                String momoIdByAgoraId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(momoId);
                UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                userCardInfo.setMomoId(momoIdByAgoraId);
                userCardInfo.setShowFollowButton(true);
                userCardInfo.setSrc("live_phone_star");
                userCardInfo.setFollowSource("src_follow_user_profile");
                userCardInfo.setNickName(nick);
                NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
                break;
            default:
                break;
        }
    }

    protected AudioFriendsConnectWindowView createConnectWindow() {
        return (AudioFriendsConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_AUDIO_FRIENDS_CONNECT);
    }

    protected abstract void onInitViews();

    protected void onViewReady() {

    }

    protected abstract void onReleaseViews();

    protected abstract void onDestroyViews();

    protected AudioConnectHeaderWindowView obtainHeaderWindow() {
        // Creates the header once; later calls, including the one from initAll, return the same
        // view.
        if (headerWindow == null) {
            headerWindow = (AudioConnectHeaderWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_AUDIO_CONNECT_HEADER);
        }
        return headerWindow;
    }

    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    public interface IndexChangeListener {
        void onIndexChanged(int seatIndex, String anchorId);
    }

    public abstract void onUserSelected(String momoId);

    /**
     * A null or empty weight array returns at once. Each entry's uid is first compared with the
     * room master's momo id to drive the ripple view. It is then applied to the matching seat
     * window, or, only when no seat matches, to the header if it equals agora_momoId.
     */
    public void updateVolumes(String agora_momoId, AudioVolumeWeight[] weight, int showMode) {
        if (weight == null || weight.length <= 0) {
            return;
        }
        for (int i = 0; i < weight.length; i++) {
            AudioVolumeWeight volumeWeight = weight[i];
            String agora_uid = String.valueOf(volumeWeight.uid);
            // 房主的话 要判断 是否move id 可能是一样的，音量区分不开。
            if (liveController != null && liveController.getLiveData() != null
                    && liveController.getLiveData().getProfile() != null && liveController.getLiveData().getProfile().getAgora() != null) {
                // Example: with master momo id "123", an entry whose uid is 123 becomes "123"
                // through String.valueOf and updates the ripple.
                if (!TextUtils.isEmpty(liveController.getLiveData().getProfile().getAgora().getMaster_momoid()) && !TextUtils.isEmpty(agora_uid) && liveController.getLiveData().getProfile().getAgora().getMaster_momoid().equals(agora_uid)) {
                    if (getRippleView() != null) {
                        getRippleView().updateVolume(volumeWeight.volume);
                    }
                }
            }
            // 区分ownner的set 和 连麦的set

            AudioConnectBaseWindowView connectWindow = findConnectWindow(agora_uid);
            // An entry that matches both the master and a seat updates both the ripple and that
            // seat.
            if (connectWindow != null) {
                connectWindow.setVolume(volumeWeight.volume, showMode);
            } else {
                if (!TextUtils.isEmpty(agora_momoId) && TextUtils.equals(agora_momoId, agora_uid) && headerWindow != null) {
                    headerWindow.setVolume(volumeWeight.volume);
                }
            }
        }
    }

    /**
     * Returns true when the list is null or empty, and when every seat has a momo id; a single
     * empty id makes it false.
     */
    public boolean isSeatsFull() {
        if (audioDataList != null && audioDataList.size() > 0) {
            for (AudioData data : audioDataList) {
                if (TextUtils.isEmpty(data.getMomoId())) {
                    return false;
                }
            }
        }
        return true;
    }

    public AudioConnectBaseWindowView findConnectWindow(String encryptId) {
        if (TextUtils.isEmpty(encryptId)) {
            return null;
        }
        if (connectWindows != null) {
            for (AudioConnectBaseWindowView w : connectWindows) {
                // Matching ignores case here, whereas findAudioData and updateThumbs compare
                // exactly.
                if (w != null && encryptId.equalsIgnoreCase(w.getEncryptId())) {
                    return w;
                }
            }
        }
        return null;
    }

    public AudioConnectBaseWindowView.AudioWindowClickListener createWindowClickListener() {
        return new AudioConnectBaseWindowView.AudioWindowClickListener() {
            @Override
            public void onMenuClick(AudioConnectBaseWindowView window, ImageView img) {
                showConnectOptions(window, img, window.getEncryptId());
            }

            @Override
            public void onCloseClick(String momoId) {
                if (windowClickListener != null) {
                    windowClickListener.onHangUp(momoId);
                }
            }
        };
    }

    /**
     * userId is stored in the popup so that dismissOptionsFor can later close it for that user.
     */
    private void showConnectOptions(AudioConnectBaseWindowView connectWindow, View anchor, String userId) {
        if (windowContainer == null) {
            return;
        }
        // 创建一个新的ConnectOptionsPopupWindow
        if (optionsPopup == null) {
            optionsPopup = new ConnectOptionsPopupWindow(windowContainer.getContext(), 13);
        }
        // The mute state is captured when the menu opens, and option 1 sends its inverse, so a
        // change made while the menu is open is not seen.
        final boolean mute = connectWindow.isMute();
        // 设置点击监听器
        optionsPopup.setOptionsListener(new ConnectOptionsPopupWindow.ConnectOptionsListener() {
            @Override
            public void onOptionClick(int connectOption, String targetAgoraId) {
                // The popup closes before any action is taken, even when no listener is set.
                dismissConnectOptions();
                if (windowClickListener == null) {
                    return;
                }
                // Code 1 leads to the mute toggle, 4 to hang-up and 8 to star-light clearing; any
                // other code only closes the popup.
                if (1 == connectOption) {
                    if (!liveController.getLiveData().isHoster()) {
                        connectWindow.setMute(!mute);
                    }
                    windowClickListener.onMuteChanged(targetAgoraId, !mute);
                } else if (4 == connectOption) {
                    windowClickListener.onHangUp(targetAgoraId);
                } else if (8 == connectOption) {
                    windowClickListener.onStarLightCleared(targetAgoraId);
                }
            }
        });

        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the menu icon however the popup closes, undoing the updateMenuIcon(true)
                // below.
                connectWindow.updateMenuIcon(false);
            }
        });
        optionsPopup.showOptions(anchor, userId, mute);
        connectWindow.updateMenuIcon(true);
    }

    private void dismissConnectOptions() {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
    }

    /**
     * Closes the popup only while it holds options for this exact userId; a popup showing another
     * user stays open.
     */
    public void dismissOptionsFor(String userId) {
        if (optionsPopup != null) {
            String showingUserId = optionsPopup.getUserId();
            if (TextUtils.equals(userId, showingUserId)) {
                dismissConnectOptions();
            }
        }
    }

    public void setWindowViewClickListener(OnWindowViewClickListener listener) {
        this.windowClickListener = listener;
    }

    public interface OnWindowViewClickListener {

        void onWindowClicked(AbsWindowView window, String encryptId, String avatar, String nick, boolean mute);

        void onMuteChanged(String momoId, boolean isMute);

        void onHangUp(String momoId);

        void onStarLightCleared(String momoId);

        void onGiftSent(String encryptId, String avatar, String nick);
    }

    /**
     * Does nothing until bindWaitWindow has stored a wait window.
     */
    public void updateWaitList(int waitNum, List<String> avatars) {
        if (waitWindow != null) {
            waitWindow.updateWaitNumber(waitNum, avatars);
        }
    }

    protected void onMediaPositionsChanged(boolean enable, List<OnlineMediaPosition.HasBean> positions) {
    }

    public abstract void onUserRemoved(String momoId);

    public abstract void onConferenceItemsChanged(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items);

    /**
     * holder and its connectWaitWindow must be non-null; the window is shown in a waiting state
     * and becomes the target of updateWaitList.
     */
    public void bindWaitWindow(RadioLiveViewHolder holder) {
        waitWindow = holder.connectWaitWindow;
        waitWindow.setUiModel(7);
        waitWindow.updateWaitState(true, false);
        waitWindow.setVisibility(View.VISIBLE);
    }

    protected void hideWaitWindowAndClear() {
        if (waitWindow != null) {
            waitWindow.setVisibility(View.GONE);
            // Unlike hideWaitWindow, this also drops the click listener, so the hidden view no
            // longer reacts to clicks.
            waitWindow.setOnClickListener(null);
        }
    }

    protected void hideWaitWindow() {
        if (waitWindow != null) {
            waitWindow.setVisibility(View.GONE);
        }
    }

    protected AudioData findAudioData(String encryptId) {
        // Returns the first record whose momo id equals encryptId exactly; empty seats are
        // skipped, so an empty id never matches. initAudioData must have run first.
        for (int i = 0; i < audioDataList.size(); i++) {
            String momoid = audioDataList.get(i).getMomoId();
            // 找到对应用户
            if (TextUtils.isEmpty(momoid)) {
                continue;
            }
            if (momoid.equals(encryptId)) {
                return audioDataList.get(i);
            }
        }
        return null;
    }

    /**
     * 给填充押位置
     *
     * @param momoId
     */
    protected void assignSeat(String momoId) {
        // Fills the lowest empty seat and reports it 1-based: with seats 0 and 1 taken, the id
        // goes to record 2 and the listener receives 3. When no seat is empty nothing changes and
        // no callback fires. An id that already holds a seat is not checked, so it can take a
        // second one.
        for (int i = 0; i < audioDataList.size(); i++) {
            if (!TextUtils.isEmpty(audioDataList.get(i).getMomoId())) {
                continue;
            }
            audioDataList.get(i).setMomoId(momoId);
            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(i + 1, momoId);
            }
            break;
        }
    }

    /**
     * 释放麦位
     *
     * @param momoId
     */
    protected void releaseSeat(String momoId) {
        // Clears only the first seat holding momoId and fires no index callback; an id that holds
        // no seat leaves the list unchanged.
        for (int i = 0; i < audioDataList.size(); i++) {
            String mId = audioDataList.get(i).getMomoId();
            // 找到对应用户
            if (TextUtils.isEmpty(mId)) {
                continue;
            }
            if (mId.equals(momoId)) {
                audioDataList.get(i).setMomoId("");
                break;
            }
        }
    }

    public void setRippleView(RadioRippleView rippleView) {
        this.rippleView = rippleView;
    }

    public RadioRippleView getRippleView() {
        return this.rippleView;
    }

    public void bindHeaderWindow() {
        // Detaches the header from the container first; this method does not add it back.
        windowContainer.removeView(headerWindow);
        headerWindow.setWindowViewId(String.valueOf(DEFAULT_WINDOW_ID));
        headerWindow.setOnWindowClickListener(new BaseWindowView.OnWindowViewClickListener() {
            @Override
            public void onWindowClick() {
                onHeaderWindowClick();
            }
        });

        // Star data is bound only when a selected star exists; without one the header keeps just
        // its id and click handler.
        if (liveController != null && liveController.getLiveData() != null
                && liveController.getLiveData().getSelectedStar() != null) {
            GiftManager.getInstance().registGiftMsg(liveController.getLiveData().getSelectedStar().getStarid(), headerWindow);
            if (liveController.getLiveData() != null
                    && liveController.getLiveData().getProfile() != null && liveController.getLiveData().getProfile().getAgora() != null) {
                String momoid = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();
                // The header's encrypt id is the master momo id, while its momo id below is the
                // star id; updateStarCount matches on the star id.
                headerWindow.setEncryptId(momoid);
            }
            RoomProfile.DataEntity.StarsEntity starsEntity = liveController.getLiveData().getSelectedStar();
            headerWindow.setMomoId(starsEntity.getStarid());
            // getThumbs must be non-null here, since longValue is called on it.
            headerWindow.setStarCount(PelrovelKit.formatCount(starsEntity.getThumbs().longValue()));
            headerWindow.setNickName(starsEntity.getName());
            setHeaderLiveData(liveController.getLiveData());
        }
    }

    /**
     * The header always reports mute as false, unlike seat windows, which pass their own flag.
     */
    public void onHeaderWindowClick() {
        if (windowClickListener != null) {
            windowClickListener.onWindowClicked(headerWindow, headerWindow.getEncryptId(), headerWindow.getAvator(), headerWindow.getNickName(), false);
        }
    }

    public void setHeaderEnabled(boolean enable) {
        headerWindow.setFollowButtonVisible(enable);
    }

    public void setHeaderLiveData(LiveData liveData) {
        headerWindow.setLiveData(liveData);
    }

    public void removeHeaderWindow() {
        if (headerWindow != null) {
            // Removes the header by the id set in bindHeaderWindow and unregisters gift messages
            // for the same star id used at registration.
            windowContainer.removeWindow(headerWindow.getWindowViewId());
            if (liveController != null && liveController.getLiveData() != null
                    && liveController.getLiveData().getSelectedStar() != null) {
                GiftManager.getInstance().unRegistGiftMsg(liveController.getLiveData().getSelectedStar().getStarid());
            }
        }
    }

    public AudioConnectHeaderWindowView getHeaderWindow() {
        return headerWindow;
    }

    /**
     * An id equal to the header's star id updates the header. Any other id is mapped to an agora
     * id and passed to updateThumbs, which matches it against the seat encrypt ids.
     */
    public void updateStarCount(String encryptId, long thumbs) {
        if (TextUtils.isEmpty(encryptId)) {
            return;
        }
        if (headerWindow == null) {
            return;
        }
        if (encryptId.equals(headerWindow.getMomoId())) {
            headerWindow.setStarCount(PelrovelKit.formatCount(thumbs));
        } else {
            String agoraId = UserIdMapHolder.getInstance().getAgoraId(encryptId);
            updateThumbs(agoraId, thumbs);
        }
    }

    /**
     * notice：传入的value值是累加值
     */
    public void updateThumbs(String encryptId, long thumbs) {
        // Every occupied window loses its crown, then the single highest count gets it if at least
        // two seats are occupied. Example: counts 10, 30, 20 crown the 30; counts 10, 20, 20 set
        // the tie flag at the third window, so no crown shows. A lone occupied seat never gets a
        // crown.
        if (connectWindows == null || connectWindows.size() == 0) {
            return;
        }
        boolean isHave = false;
        AudioConnectBaseWindowView max_connect_window = null;
        long current_value = 0;
        int onlineCnt = 0;
        for (int i = 0; i < connectWindows.size(); i++) {
            AudioConnectBaseWindowView conn_path_window = connectWindows.get(i);
            // Empty seats are neither counted nor cleared of their crown.
            if (conn_path_window != null && !TextUtils.isEmpty(conn_path_window.getEncryptId())) {
                if (TextUtils.equals(conn_path_window.getEncryptId(), encryptId)) {
                    conn_path_window.setThumbs(thumbs);
                }
                onlineCnt++;
                // 每次都设置下 为false
                conn_path_window.setCrownVisiable(false);
                // 每个都是大于上一个 才更新，不能大于等于
                if (conn_path_window.getThumbs() > current_value) {
                    current_value = conn_path_window.getThumbs();
                    max_connect_window = conn_path_window;
                    // A later, strictly larger count clears an earlier tie, so counts 20, 20, 30
                    // still crown the 30.
                    isHave = false;
                } else if (conn_path_window.getThumbs() == current_value) {
                    // A first count of 0 equals the starting value 0 and also sets the tie flag,
                    // so when every count is zero no crown shows.
                    isHave = true;
                }
            }
        }
        // 最高值并列时不显示
        if (isHave) {
            return;
        }
        if (max_connect_window != null && onlineCnt > 1) {
            max_connect_window.setCrownVisiable(true);
        }
    }

    protected AudioFriendsBGAnimation createBgAnimation() {
        // The factory result is cast, so the background type must produce an
        // AudioFriendsBGAnimation.
        return (AudioFriendsBGAnimation) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_AUDIO_FRIENDS_BACKGROUND);
    }

}

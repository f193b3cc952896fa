/*
 * Builds and drives eight seat windows plus a host header window for an audio friends connect
 * room, and keeps a parallel list of eight AudioData seat records keyed by encrypted id. The
 * constructor runs init, which creates the seat windows, then the seat records, then the
 * background animation. Subclass overrides of createWindowView and createBgAnimation therefore run
 * before the subclass's own fields are initialized. Clicks and popup menu choices on seats are
 * forwarded to one OnWindowViewClickListener, while volume and thumb updates are matched to seats
 * by encrypted id. The header exists only after initHeaderView, which setHeaderFollowed and
 * setHeaderLiveData need to have run.
 */
package com.talvetra.pelrovel.radioconnect.friends.anchor;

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
 * AudioFriendsBaseConnectViewManager
 * 连麦座位管理器基类
 * <p>
 * 主要职责：
 * 1. 管理8个座位窗口视图的创建和状态
 * 2. 管理主播头部视图
 * 3. 管理连麦等待窗口视图
 * 4. 管理音频数据和麦位索引
 * 5. 管理窗口操作事件分发
 */
public abstract class AudioFriendsBaseConnectViewManager {

    /**
     * Header id, turned into the string used to look up, name and remove the header window in the
     * container.
     */
    protected static final int HEADER_WINDOW_ID = 0;

    protected WindowContainerView windowContainer;

    protected AbsLiveController liveController;

    protected AudioConnectHeaderWindowView headerView;

    /**
     * Eight seat records where index i holds position i; an empty encrypt id marks a free seat,
     * and occupySeat, releaseSeat, findAudioData and isSeatsEmpty all work on this list.
     */
    protected List<AudioData> audioDataList;

    /**
     * Eight seat windows with window positions 1 to 8; nothing in this class keeps them in step
     * with audioDataList.
     */
    protected List<AudioConnectBaseWindowView> windowViews;

    protected AudioFriendsBGAnimation bgAnimation;

    protected List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems;

    /**
     * Callbacks for user actions on seats and the header; the manager only forwards these and
     * performs none of the actions itself.
     */
    public interface OnWindowViewClickListener {
        void onWindowClick(AbsWindowView absWindowView, String encryid, String avatar, String nick, boolean isMute);

        void onDownMic(String remoteEncrpId);

        void onMuteChanged(String remoteEncrpt, boolean isMute);

        void onGiftSend(String encryptId, String avatar, String nick);

        void onClearStarLight(String remoteEncrpId);
    }

    /**
     * Single receiver for all seat actions; every forwarding path checks it for null, so actions
     * are silently dropped while it is unset.
     */
    private OnWindowViewClickListener windowClickListener;
    /**
     * Created on the first menu click and reused for every seat, with its option and dismiss
     * listeners replaced each time it is shown.
     */
    private ConnectOptionsPopupWindow optionsPopup;
    private ConnectWaitWindowView waitWindowView;
    private RadioRippleView rippleView;

    /**
     * Notified by occupySeat with the 1-based seat index of the newly taken seat.
     */
    public interface IndexChangeListener {
        void onIndexChanged(int index, String intArvanId);
    }

    private IndexChangeListener indexChangeListener;

    /**
     * 构造函数
     *
     * @param windowContainer 窗口容器视图
     * @param liveController  直播控制器
     */
    public AudioFriendsBaseConnectViewManager(WindowContainerView windowContainer, AbsLiveController liveController) {
        this.windowContainer = windowContainer;
        this.liveController = liveController;
        // Runs from the constructor, so the window list and seat records exist before any public
        // method can be called.
        init();
    }
    /**
     * 获取窗口视图列表
     */
    public List<AudioConnectBaseWindowView> getWindowViews() {
        return windowViews;
    }

    /**
     * 初始化方法
     */
    private void init() {
        initWindowViews();
        initAudioData();
        initBgAnimation();
    }

    /**
     * 初始化背景动画视图
     */
    private void initBgAnimation() {
        // 创建背景动画视图
        bgAnimation = createBgAnimation();
    }

    /**
     * 初始化音频数据
     */
    protected void initAudioData() {
        // Example: after this loop, index 3 holds a record with position 3, status 0 and an empty
        // encrypt id, so all eight seats start free.
        audioDataList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            AudioData data = new AudioData();
            data.setEncryptId("");
            data.setPosition(i);
            data.setStatus(0);
            audioDataList.add(data);
        }
    }

    protected abstract void onSetup();


    protected abstract void onReset();

    protected abstract void onDestroy();

    /**
     * Receives the seat list as a single string; parsing and applying it is left to the subclass.
     */
    public abstract void onSeatChanged(String seatsList);

    public abstract void onConferenceListChanged(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems);

    public abstract void onUserLeft(String memberId);

    /**
     * No-op hook; subclasses that need media position updates override it.
     */
    protected void onMediaPositions(boolean shouldSort, List<OnlineMediaPosition.HasBean> memberIds) {

    }

    private void initWindowViews() {
        windowViews = new ArrayList<>();
        for (int position = 0; position < 8; position++) {
            final AudioFriendsConnectWindowView window = createWindowView();
            // Window positions are 1-based, one above the list index.
            window.setWindowPosition(position + 1);
            window.setCurrentType(4);
            window.setAudioWindowClickListener(createWindowClickListener());
            // The final window reference lets the click read that window's current id, avatar,
            // nick and mute state at click time rather than at creation.
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (windowClickListener != null) {
                        windowClickListener.onWindowClick(window, window.getEncryptId(), window.getAvator(), window.getNick(), window.isMute());
                    }
                }
            });
            windowViews.add(window);
        }
    }

    /**
     * 处理窗口视图操作回调
     *
     * @param id              菜单项文字
     * @param view            窗口视图
     * @param remoteEncrptId  远程用户加密ID
     * @param remoteAvatar    远程用户头像
     * @param remoteNickname  远程用户昵称
     */
    public void handleWindowAction(String id, AbsWindowView view, String remoteEncrptId, String remoteAvatar, String remoteNickname) {
        // Switches on the menu item text; a null id throws NullPointerException, and text matching
        // no case does nothing.
        switch (id) {
            case "\u9759\u97f3": // 静音
                // On the host side the window's mute state is not changed here; the listener is
                // still told in both cases.
                if (!liveController.getLiveData().isHoster()) {
                    ((AudioConnectBaseWindowView) view).setMute(true);
                }
                if (windowClickListener != null) {
                    windowClickListener.onMuteChanged(remoteEncrptId, true);
                }
                break;
            case "\u53d6\u6d88\u9759\u97f3": // 取消静音
                if (!liveController.getLiveData().isHoster()) {
                    ((AudioConnectBaseWindowView) view).setMute(false);
                }

                if (windowClickListener != null) {
                    windowClickListener.onMuteChanged(remoteEncrptId, false);
                }
                break;
            case "\u4e0b\u9ea6": // 下麦
                if (windowClickListener != null) {
                    windowClickListener.onDownMic(remoteEncrptId);
                }
                break;
            case "\u67e5\u770b\u8d44\u6599\u5361": // 查看资料卡
                // Maps the encrypted id to a momo id before building the card, then shows it by
                // dispatching an event instead of opening a dialog directly.
                String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(remoteEncrptId);
                UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                info.setMomoId(momoId);
                info.setAdminFlag(true);
                info.setFrom("live_phone_star");
                info.setSrc("src_follow_user_profile");
                info.setNickName(remoteNickname);
                ShowUserCardEvent event = new ShowUserCardEvent(info);
                NotifyDispatcher.dispatch(event);
                break;
            case "\u9001\u793c": // 送礼
                if (windowClickListener != null) {
                    windowClickListener.onGiftSend(remoteEncrptId, remoteAvatar, remoteNickname);
                }
                break;
            // Forwards the clear-star-light request for the remote user when a listener is set.
            case "\u6e05\u7a7a\u661f\u5149\u503c": // 清空星光值
                if (windowClickListener != null) {
                    windowClickListener.onClearStarLight(remoteEncrptId);
                }
            default:
        }
    }

    // 子类可以重载
    protected AudioFriendsConnectWindowView createWindowView() {
        // Overridable factory, called eight times during construction, before subclass fields are
        // initialized.
        return (AudioFriendsConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_AUDIO_FRIENDS_CONNECT);
    }

    public void setIndexChangeListener(IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    /**
     * 更新音量
     *
     * @param masterMomoId 主播的ID
     * @param audioWeights 音量集合
     */
    public void updateVolumes(String masterMomoId, AudioVolumeWeight[] audioWeights, int volumeNoiseCut) {
        // A null or empty array leaves every view unchanged.
        if (audioWeights != null && audioWeights.length > 0) {
            for (int i = 0; i < audioWeights.length; i++) {
                AudioVolumeWeight weight = audioWeights[i];

                // The engine's numeric uid becomes a string so it can be compared with the string
                // ids.
                String keyVolume = String.valueOf(weight.uid);
                if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData().getProfile() != null) {
                    if (liveController.getLiveData().getProfile().getAgora() != null) {
                        // The ripple view follows the master momo id from the profile's Agora
                        // data, independently of whether a seat window matches.
                        if (!TextUtils.isEmpty(liveController.getLiveData().getProfile().getAgora().getMaster_momoid()) && !TextUtils.isEmpty(keyVolume) && liveController.getLiveData().getProfile().getAgora().getMaster_momoid().equals(keyVolume) && getRippleView() != null) {
                            getRippleView().updateVolume(weight.volume);
                        }
                    }
                }

                // A seat match wins; the header gets the volume only when no seat matches and the
                // uid equals masterMomoId, e.g. uid 1001, no seat with id "1001", masterMomoId
                // "1001".
                AudioConnectBaseWindowView windowView = findWindowView(keyVolume);
                if (windowView != null) {
                    windowView.setVolume(weight.volume, volumeNoiseCut);
                } else if (!TextUtils.isEmpty(masterMomoId) && TextUtils.equals(masterMomoId, keyVolume) && headerView != null) {
                    headerView.setVolume(weight.volume);
                }
            }
        }
    }

    /**
     * 检查所有座位是否为空
     */
    public boolean isSeatsEmpty() {
        // Returns true for a null or empty list, and false as soon as any seat has a non-empty id.
        if (audioDataList != null && audioDataList.size() > 0) {
            for (AudioData data : audioDataList
            ) {
                if (!TextUtils.isEmpty(data.getEncryptId())) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * 根据加密ID查找对应的窗口视图
     *
     * @param encryptId 远程用户加密ID
     */
    public AudioConnectBaseWindowView findWindowView(String encryptId) {
        // A null or empty id returns null, so free seats, whose ids are empty, are never matched.
        if (TextUtils.isEmpty(encryptId)) {
            return null;
        }

        if (windowViews != null) {
            for (AudioConnectBaseWindowView windowView : windowViews) {
                // Matching ignores case, unlike findAudioData and releaseSeat, which use exact
                // equals.
                if (windowView != null && encryptId.equalsIgnoreCase(windowView.getEncryptId())) {
                    return windowView;
                }
            }
        }

        return null;
    }

    /**
     * A new listener is made for each window: the menu button opens the shared popup anchored at
     * that button, and the close button forwards a down-mic request.
     */
    public AudioConnectBaseWindowView.AudioWindowClickListener createWindowClickListener() {
        return new AudioConnectBaseWindowView.AudioWindowClickListener() {
            @Override
            public void onMenuClick(AudioConnectBaseWindowView window, ImageView btnMore) {
                showOptionsPopup(window, btnMore, window.getEncryptId());
            }

            @Override
            public void onCloseClick(String encryptId) {
                if (windowClickListener != null) {
                    windowClickListener.onDownMic(encryptId);
                }
            }
        };
    }

    private void showOptionsPopup(final AudioConnectBaseWindowView window, View anchor, String encryptId) {
        if (windowContainer == null) {
            return;
        }

        if (optionsPopup == null) {
            // The popup takes its context from the container; the integer argument is passed
            // through unchanged.
            optionsPopup = new ConnectOptionsPopupWindow(windowContainer.getContext(), 13);
        }

        // The mute state is captured when the popup opens, so option 1 always sends the opposite
        // of the state at show time.
        final boolean isMuted = window.isMute();

        optionsPopup.setOptionsListener(new ConnectOptionsPopupWindow.ConnectOptionsListener() {
            @Override
            public void onOptionClick(int action, String momoId) {
                // The popup is dismissed before the listener check, so it closes even when no
                // listener is set.
                dismissOptionsPopup();
                if (windowClickListener == null) {
                    return;
                }
                // Action 1 toggles mute, 4 requests down-mic and 8 clears star light; any other
                // action is ignored.
                switch (action) {
                    case 1: // 静音切换
                        if (!liveController.getLiveData().isHoster()) {
                            window.setMute(!isMuted);
                        }
                        windowClickListener.onMuteChanged(momoId, !isMuted);
                        break;
                    case 4: // 下麦
                        windowClickListener.onDownMic(momoId);
                        break;
                    case 8: // 清空星光值
                        windowClickListener.onClearStarLight(momoId);
                        break;
                    default:
                        break;
                }
            }
        });

        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window.updateMenuIcon(false);
            }
        });

        optionsPopup.showOptions(anchor, encryptId, isMuted);
        window.updateMenuIcon(true);
    }

    private void dismissOptionsPopup() {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
    }

    /**
     * Closes the popup only when it is currently showing options for this user id;
     * TextUtils.equals also treats two nulls as equal.
     */
    public void dismissOptionsFor(String id) {
        if (optionsPopup == null) {
            return;
        }

        if (TextUtils.equals(id, optionsPopup.getUserId())) {
            dismissOptionsPopup();
        }
    }

    public void setWindowViewClickListener(OnWindowViewClickListener listener) {
        this.windowClickListener = listener;
    }

    /**
     * Has no effect until bindWaitView has supplied the view.
     */
    public void updateWaitList(int userNubmer, List<String> avatars) {
        if (waitWindowView != null) {
            waitWindowView.updateWaitNumber(userNubmer, avatars);
        }
    }

    /**
     * Needs a non-null holder whose connectWaitWindow is set, because the view is used without a
     * null check and made visible at once.
     */
    public void bindWaitView(RadioLiveViewHolder itemView) {
        waitWindowView = itemView.connectWaitWindow;
        waitWindowView.setUiModel(6);
        waitWindowView.updateWaitState(true, false);
        waitWindowView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setWaitViewHidden, this also drops the click listener, so showing the view again
     * needs a new listener.
     */
    protected void hideWaitView() {
        if (waitWindowView != null) {
            waitWindowView.setVisibility(View.GONE);
            // 隐藏时清除点击监听
            waitWindowView.setOnClickListener(null);
        }
    }

    /**
     * 设置连麦等待视图为隐藏状态（但不清除点击监听）
     */
    protected void setWaitViewHidden() {
        if (waitWindowView != null) {
            waitWindowView.setVisibility(View.GONE);
        }
    }

    /**
     * Exact match; a null or unknown id returns null.
     */
    protected AudioData findAudioData(String arvanId) {
        for (int i = 0; i < audioDataList.size(); i++) {
            final String id = audioDataList.get(i).getEncryptId();
            if (!TextUtils.isEmpty(id) && id.equals(arvanId)) {
                return audioDataList.get(i);
            }
        }
        return null;
    }

    /**
     * Takes the lowest free seat; e.g. with seats 0 and 1 taken, the id goes to index 2 and the
     * listener gets 3. With all eight full, nothing changes and no notification is sent. The id is
     * not checked against seats it already holds, so a second call puts it in a second seat.
     */
    protected void occupySeat(String arvanId) {
        for (int i = 0; i < audioDataList.size(); i++) {
            if (TextUtils.isEmpty(audioDataList.get(i).getEncryptId())) {
                audioDataList.get(i).setEncryptId(arvanId);
                if (indexChangeListener != null) {
                    indexChangeListener.onIndexChanged(i + 1, arvanId);
                }
                break;
            }
        }
    }

    /**
     * Clears only the first seat holding the id and does not notify indexChangeListener.
     */
    protected void releaseSeat(String arvanId) {
        for (int i = 0; i < audioDataList.size(); i++) {
            final String id = audioDataList.get(i).getEncryptId();
            if (!TextUtils.isEmpty(id) && id.equals(arvanId)) {
                audioDataList.get(i).setEncryptId("");
                break;
            }
        }
    }

    /**
     * 初始化头部视图
     */
    public void initHeaderView() {
        // Reuses a header already registered in the container; only a newly created header gets
        // the listeners set below.
        headerView = (AudioConnectHeaderWindowView) windowContainer.findWindowById(String.valueOf(HEADER_WINDOW_ID));
        if (headerView == null) {
            headerView = (AudioConnectHeaderWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_AUDIO_CONNECT_HEADER);
            headerView.setWindowViewId(String.valueOf(HEADER_WINDOW_ID));
            headerView.setFollowListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            headerView.setOnWindowClickListener(new BaseWindowView.OnWindowViewClickListener() {
                @Override
                public void onWindowClick() {
                    if (windowClickListener != null) {
                        // Header clicks always report the host as unmuted.
                        windowClickListener.onWindowClick(headerView, headerView.getEncryptId(), headerView.getAvator(), headerView.getNickName(), false);
                    }
                }
            });
        }

        // Without a selected star the header keeps its previous data and is not registered for
        // gift messages.
        if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData().getSelectedStar() != null) {
            GiftManager.getInstance().registGiftMsg(liveController.getLiveData().getSelectedStar().getStarid(), headerView);

            if (liveController.getLiveData() != null
                    && liveController.getLiveData().getProfile() != null
                    && liveController.getLiveData().getProfile().getAgora() != null) {
                String masterMomoId = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();
                // The header's encrypt id is the master momo id, which is what updateVolumes
                // compares uids against for the ripple view.
                headerView.setEncryptId(masterMomoId);
            }
            RoomProfile.DataEntity.StarsEntity entity = liveController.getLiveData().getSelectedStar();
            headerView.setMomoId(entity.getStarid());
            headerView.setStarCount(PelrovelKit.formatCount(entity.getThumbs().longValue()));
            headerView.setNickName(entity.getName());
            setHeaderLiveData(liveController.getLiveData());
        }
    }

    /**
     * Throws NullPointerException if initHeaderView has not run.
     */
    public void setHeaderFollowed(boolean isFollowed) {
        headerView.setFollowButtonVisible(isFollowed);
    }

    public void setHeaderLiveData(LiveData liveData) {
        headerView.setLiveData(liveData);
    }

    /**
     * Removes the header from the container and unregisters its gift messages, but the headerView
     * field keeps its reference.
     */
    public void releaseHeaderView() {
        if (headerView != null) {
            windowContainer.removeWindow(headerView.getWindowViewId());
            if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData().getSelectedStar() != null) {
                GiftManager.getInstance().unRegistGiftMsg(liveController.getLiveData().getSelectedStar().getStarid());
            }
        }
    }

    public AudioConnectHeaderWindowView getHeaderView() {
        return headerView;
    }

    public void setRippleView(RadioRippleView rippleView) {
        this.rippleView = rippleView;
    }

    public RadioRippleView getRippleView() {
        return this.rippleView;
    }

    /**
     * A star id equal to the header's momo id updates the header count; any other id is mapped to
     * its Agora id and passed to the seat ranking.
     */
    public void updateStarCount(String starId, long thumbs) {
        if (TextUtils.isEmpty(starId)) {
            return;
        }

        if (headerView == null) {
            return;
        }

        if (starId.equals(headerView.getMomoId())) {
            headerView.setStarCount(PelrovelKit.formatCount(thumbs));
        } else {
            String agoraId = UserIdMapHolder.getInstance().getAgoraId(starId);
            updateThumbs(agoraId, thumbs);
        }
    }

    // 更新排名
    public void updateThumbs(String momoId, long total) {
        // Sets the thumbs for the seat whose encrypt id equals momoId, then recomputes which
        // occupied seat shows the crown.
        if (windowViews == null || windowViews.size() == 0) {
            return;
        }
        long maxThumbs = 0;
        AudioConnectBaseWindowView maxView = null;
        boolean draw = false;
        int onlyAudience = 0;
        for (int i = 0; i < windowViews.size(); i++) {
            AudioConnectBaseWindowView baseView = windowViews.get(i);
            if (baseView == null) {
                continue;
            }
            if (TextUtils.isEmpty(baseView.getEncryptId())) {
                continue;
            }
            // Counts occupied seats; only these take part in the ranking.
            onlyAudience++;
            if (TextUtils.equals(baseView.getEncryptId(), momoId)) {
                baseView.setThumbs(total);
            }
            // Every occupied seat loses its crown first, so at most one crown is shown after the
            // loop.
            baseView.setCrownVisiable(false);
            // A strictly higher value becomes the new leader and clears any earlier tie; an equal
            // value marks a tie. Example: thumbs 5 then 3 leave the seat with 5 as leader and no
            // tie, while 5 then 5 mark a tie.
            if (baseView.getThumbs() > maxThumbs) {
                maxThumbs = baseView.getThumbs();
                maxView = baseView;
                draw = false;
            } else if (baseView.getThumbs() == maxThumbs) {
                draw = true;
            }
        }

        // On a tie no crown is shown at all, including when a seat's thumbs equal the starting
        // value 0.
        if (draw) {
            return;
        }

        // A crown needs at least two occupied seats, so a single seated user never gets one.
        if (maxView != null && onlyAudience > 1) {
            maxView.setCrownVisiable(true);
        }
    }

    /**
     * 创建音频背景动画对象
     *
     * @return 背景动画对象
     */
    protected AudioFriendsBGAnimation createBgAnimation() {
        // Overridable factory for the background animation, called once from the constructor.
        return (AudioFriendsBGAnimation) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_AUDIO_FRIENDS_BACKGROUND);
    }


}

/*
 * Runs the mic-link (co-host audio) flow for a viewer of a full-time audio room, and also handles
 * the branches where the current user is the host. onBindPlayer builds everything in a fixed
 * order: a presenter for timeouts, wait lists and server state, a view manager for the guest
 * windows, the apply and wait dialogs, and listeners on the player. The player then reports joins,
 * channel changes, SEI JSON and speaker volumes back into this controller, which turns them into
 * presenter calls and window updates. A single StatusHolder is shared by the presenter, the
 * connect dialog and the common helper calls. connectStartTime tells the connect dialog how long
 * the current link has lasted.
 */
package com.talvetra.pelrovel.radioconnect.fulltime.audience;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectCloseRequest;
import com.talvetra.pelrovel.api.FullTimeAudioVoiceSettingsRequest;
import com.talvetra.pelrovel.api.FullTimeCloseConnRequest;
import com.talvetra.pelrovel.api.FullTimeConfirmConnRequest;
import com.talvetra.pelrovel.api.FullTimeHostLinkVoiceSettingsRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomHostLinkClearGuestScoreRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.event.MuteStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.ConnectManagerPopupWindow;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkRankDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.radioconnect.AudioSeiHandler;
import com.talvetra.pelrovel.radioconnect.base.BaseAudioAudienceConnectController;
import com.talvetra.pelrovel.radioconnect.fulltime.anchor.FullTimeBaseConnectViewManager;
import com.talvetra.pelrovel.radioconnect.media.AbsRadioOnlinePlayer;
import com.talvetra.pelrovel.radioconnect.media.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;
import com.talvetra.pelrovel.radioconnect.normal.audience.AudioConnectDialog;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FullTimeAudienceConnectController extends BaseAudioAudienceConnectController implements ILivePlayer.ConnectListener,
        ILivePlayer.OnAudioVolumeChangeListener, IPlayer.JsonDateCallback, IFullTimeAudienceConnectPresenterView {


    /**
     * Log tag used for every connect-state trace in this controller.
     */
    public static final String TAG = "llc->audioconnect";
    /**
     * Close type used both when the user hangs up their own window and when the player is unbound.
     */
    private static final int DEFAULT_CLOSE_TYPE = 1;
    private FullTimeAudienceConnectPresenter presenter;
    private FullTimeAudienceConnectViewManager viewManager;
    private RadioRippleView voiceRippleView;
    /**
     * Wall-clock millis when the current player's channel was added, or 0 once it is removed;
     * passed to the connect dialog so it can show elapsed link time.
     */
    private long connectStartTime;
    private ConnectWaitWindowView waitWindowView;
    /**
     * Created in initPresenterAndViews, so it is null before onBindPlayer runs; releaseWindows,
     * clearWindows and the click paths assume it exists.
     */
    private StatusHolder statusHolder;
    private AudioConnectDialog connectDialog;
    private ConnectManagerPopupWindow managerPopupWindow;
    private MAlertDialog inviteDialog;

    public FullTimeAudienceConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    /**
     * The order matters: the ripple view must exist before the view manager receives it, and the
     * wait window and view manager must exist before updateLink writes to them;
     * autoConnectIfNeeded runs last so statusHolder and the callbacks are already in place.
     */
    @Override
    protected void onBindPlayer(DecorateRadioPlayer player, WindowContainerView windowContainerView) {
        super.onBindPlayer(player, windowContainerView);
        initVoiceRippleView();
        initConnectWindow();
        initPresenterAndViews(player);
        bindPlayerCallbacks();
        updateLink();
        autoConnectIfNeeded();
    }

    private void initVoiceRippleView() {
        voiceRippleView = viewHolder.topControlsLayout.getPhoneLiveStarView().getmStartInfoView().getmVoiceRippleView();
    }

    /**
     * Connects without a click only when the room's conference data has is_auto_conn equal to 1,
     * and only after statusHolder and player are both set.
     */
    private void autoConnectIfNeeded() {
        if (getLiveData() != null && getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null) {
            if (getLiveData().getProfileLink().getConference_data().getIs_auto_conn() == 1 && statusHolder != null) {
                if (player != null) {
                    AudienceConnectCommonHelper.handleConnectClick(statusHolder, player, this);
                }
            }
        }
    }

    /**
     * After the base handling, reports the chosen audio quality for this room and the current user
     * to the server, ignoring the response.
     */
    @Override
    public void postVoiceCallback(int audioQuality) {
        super.postVoiceCallback(audioQuality);
        new FullTimeHostLinkVoiceSettingsRequest(getLiveData().getRoomId(), SimpleUser.getMomoId3(), audioQuality).postHeadSafe(null);
    }

    /**
     * Registers this controller as the player's JSON (SEI), connect and volume listener;
     * onUnbindPlayer clears the same three registrations.
     */
    private void bindPlayerCallbacks() {
        if (player == null) {
            return;
        }
        player.addJsonDataCallback(this);
        player.setConnectListener(this);
        player.setOnAudioVolumeChangeListener(this);

    }

    /**
     * The wait window starts in its not-waiting, not-online state; tapping it goes through the
     * same apply flow as an idle guest window, under its own stat id.
     */
    private void initConnectWindow() {
        waitWindowView = viewHolder.connectWaitWindow;
        waitWindowView.setUiModel(7);
        waitWindowView.updateWaitState(false, false);
        waitWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleApplyClick("honey_3_1_apply_lianmai_button_click");
            }
        });
    }

    /**
     * Hosts always get the rank dialog. A viewer goes straight to a direct request only when the
     * room is in push-online mode, their status is Normal and the waiting list is null or empty;
     * that shortcut is tracked with link_mode "11". In every other case the rank dialog is shown.
     * In both dialogs the start button reads the status at click time, so an invitation that
     * arrives while the dialog is open is confirmed rather than applied for again.
     */
    private void handleApplyClick(String statID) {
        if (getLiveData().isHoster()) {
            LinkRankDialog linkRankDialog = new LinkRankDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId());
            linkRankDialog.updateApplyState(false, player.isOnline(), getLiveData().isHoster(), true, statusHolder.getStatus());
            linkRankDialog.setOnStartClickListener(new LinkRankDialog.OnStartClickListener() {
                @Override
                public void onStart() {
                    if (statusHolder.getStatus() == StatusHolder.Status.Invited) {
                        AudienceConnectCommonHelper.confirmSlaveLink(FullTimeAudienceConnectController.this, statusHolder);
                    } else {
                        AudienceConnectCommonHelper.handleConnectClick(statusHolder, player, FullTimeAudienceConnectController.this);
                    }
                }

            });
            getActivty().showDialog(linkRankDialog);
        } else {
            if (AudioUtil.isRadioPushOnlineMode(this)
                    && statusHolder.getStatus() == StatusHolder.Status.Normal
                    && ((WaitingListDataHelper.getInstance().getWaitingList() == null || WaitingListDataHelper.getInstance().getWaitingList().size() == 0))) {
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("link_mode", "11");
                StatManager.getInstance().trackEvent(statID, stringStringHashMap);
                handleConnectRequest(false);
            } else {
                LinkRankDialog linkRankDialog = new LinkRankDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId());
                linkRankDialog.updateApplyState(false, player.isOnline(), getLiveData().isHoster(), true, statusHolder.getStatus());
                linkRankDialog.setOnStartClickListener(new LinkRankDialog.OnStartClickListener() {
                    @Override
                    public void onStart() {
                        if (statusHolder.getStatus() == StatusHolder.Status.Invited) {
                            AudienceConnectCommonHelper.confirmSlaveLink(FullTimeAudienceConnectController.this, statusHolder);
                        } else {
                            AudienceConnectCommonHelper.handleConnectClick(statusHolder, player, FullTimeAudienceConnectController.this);
                        }
                    }

                });
                getActivty().showDialog(linkRankDialog);
            }
        }
    }


    /**
     * 主播点任意窗口：送礼、静音/取消静音、下麦、清空星光值、查看资料卡；
     * 观众点自己的窗口：送礼、下麦；
     * 观众点别人的窗口：直接送礼，不弹菜单。
     */
    private void showWindowMenu(final AbsWindowView holder, final String agoraId, final String nickname, final String gifLink, boolean isMute) {

        // The window is keyed by agora id, but menu decisions need the user id; if no mapping is
        // known yet, the tap is ignored.
        String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId);
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        final List<String> menuItems;
        // For a host, self and other windows get the same five items. Only a non-host tapping
        // their own window gets the short two-item list.
        if (momoId.equals(SimpleUser.getUserId3())) {
            if (getLiveData().isHoster()) {
                menuItems = Arrays.asList("送礼", isMute ? "取消静音" : "静音", "下麦", "清空星光值", "查看资料卡");
            } else {
                menuItems = Arrays.asList("送礼", "下麦");
            }
        } else {

            if (getLiveData().isHoster()) {
                menuItems = Arrays.asList("送礼", isMute ? "取消静音" : "静音", "下麦", "清空星光值", "查看资料卡");
            } else {
                menuItems = null;
                // A non-host tapping someone else's window goes straight to the gift action;
                // menuItems stays null so the return below skips the dialog.
                viewManager.handleOptionAction("送礼", holder, agoraId, nickname, gifLink);
            }
        }

        if (menuItems == null) {
            return;
        }

        final MoAlertListDialog listDialog = new MoAlertListDialog(getActivty(), menuItems);
        listDialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The selected label itself is passed as the action, so these strings must match
                // what the view manager's handleOptionAction checks for.
                String action = menuItems.get(position);
                viewManager.handleOptionAction(action, holder, agoraId, nickname, gifLink);
                listDialog.dismiss();
            }
        });
        listDialog.show();
    }

    private void initPresenterAndViews(DecorateRadioPlayer player) {
        // One StatusHolder instance is shared by the presenter, the connect dialog and the helper
        // calls below, so a status change made anywhere is seen everywhere.
        statusHolder = new StatusHolder();
        presenter = new FullTimeAudienceConnectPresenter(player, statusHolder, this);
        presenter.bindView(this);
        presenter.fetchWaitList();

        viewManager = new FullTimeAudienceConnectViewManager(windowContainer, this);
        viewManager.onInitViews();
        viewManager.setRippleView(voiceRippleView);
        viewManager.setWindowViewClickListener(new FullTimeBaseConnectViewManager.OnWindowViewClickListener() {
            @Override
            public void onWindowClicked(AbsWindowView holder, String agoraId, String nickname, String gifLink, boolean isMute) {
                if (TextUtils.isEmpty(agoraId)) {
                    if (FullTimeAudienceConnectController.this.player != null && FullTimeAudienceConnectController.this.player.isOnline()) {
                        return;
                    }
                    handleApplyClick("honey_3_2_friend_idle_window_click");
                } else {
                    showWindowMenu(holder, agoraId, nickname, gifLink, isMute);
                }
            }

            @Override
            public void onGiftSent(String agoraId, String nickname, String gifLink) {
                // The id lookup runs before the emptiness check; for an idle seat the result is
                // unused, and a gift tap there becomes a connect request instead.
                String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId);
                if (TextUtils.isEmpty(agoraId)) {
                    if (FullTimeAudienceConnectController.this.player != null && FullTimeAudienceConnectController.this.player.isOnline()) {
                        return;
                    }
                    handleConnectRequest(false);
                } else {
                    ConnectUtil.showGiftMenu(momoId, nickname, gifLink);
                }
            }

            @Override
            public void onMuteChanged(String agoraId, final boolean isMute) {
                final String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId);
                // Only the host can change someone's mute. The request sends 1 to mute and 2 to
                // unmute; the window icon and toast change only after the server accepts it.
                if (getLiveData().isHoster()) {
                    new FullTimeAudioVoiceSettingsRequest(getLiveData().getRoomId(), momoId, isMute ? 1 : 2
                            , 11).postHeadSafe(new ResponseCallback<BaseApiBean>() {
                        @Override
                        public void onSuccess(BaseApiBean data) {
                            super.onSuccess(data);
                            AudioConnectBaseWindowView windowView = viewManager.findConnectWindow(momoId);
                            if (windowView != null) {
                                windowView.setMute(isMute);
                            }
                            if (isMute) {
                                Toaster.show(PelrovelKit.getString(R.string.hani_mute_opened));
                            } else {
                                Toaster.show(PelrovelKit.getString(R.string.hani_mute_closed));
                            }
                        }
                    });
                }
            }

            @Override
            public void onHangUp(final String agoraId) {
                final String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId);

                ConnectCommonHelper.showCancelableDialog(getActivty(), PelrovelKit.getString(R.string.hani_connect_audience_cancel_link_tip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hanging up your own window closes the local connection; hanging
                                // up someone else's asks the server to close their link with type
                                // 1.
                                String seltMomoId = SimpleUser.getMomoId3();
                                if (!TextUtils.isEmpty(seltMomoId) && seltMomoId.equals(momoId)) {
                                    closeConnection(DEFAULT_CLOSE_TYPE);
                                } else {
                                    new FullTimeCloseConnRequest(getLiveData().getRoomId(), momoId, 1)
                                            .holdBy(FullTimeAudienceConnectController.this).post(null);
                                }

                            }
                        });
            }

            @Override
            public void onStarLightCleared(String agoraId) {
                // Asks the server to clear the guest's star-light score; the response is given an
                // empty callback.
                String st = UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId);
                new RoomHostLinkClearGuestScoreRequest(getLiveData().getRoomId(), st)
                        .holdBy(FullTimeAudienceConnectController.this).postHeadSafe(new ResponseCallback<>());
            }
        });

        String realAvatar = SimpleUser.getUserPhoto2();
        String realNeak = SimpleUser.getDisplayNick();

        // For a mystery profile the dialog shows the mystery avatar and nick instead of the real
        // ones, falling back to empty strings so the real identity is not used.
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getIs_mystery() > 0) {
            realAvatar = TextUtils.isEmpty(getLiveData().getProfile().getMystery_avatar()) ? "" : getLiveData().getProfile().getMystery_avatar();
            realNeak = TextUtils.isEmpty(getLiveData().getProfile().getMystery_nick()) ? "" : getLiveData().getProfile().getMystery_nick();
        }
        connectDialog = new AudioConnectDialog(getActivty(), statusHolder, realAvatar, realNeak);
        connectDialog.setOnStartClickListener(new AudioConnectDialog.OnStartClickListener() {
            @Override
            public void onStartClick() {
                AudienceConnectCommonHelper.handleConnectClick(statusHolder, FullTimeAudienceConnectController.this.player, FullTimeAudienceConnectController.this);
            }
        });
        // Keeps the dialog's start button in step with every status transition, whichever code
        // path caused it.
        statusHolder.setStatusListener(new StatusHolder.OnStatusChangeListener() {
            @Override
            public void onStatusChange(StatusHolder.Status oldStatus, StatusHolder.Status newStatus) {
                connectDialog.updateButton(newStatus);
            }
        });

    }

    @Override
    public void updateLink() {
        super.updateLink();
        // Zero or fewer conference lines hides the wait window; otherwise it is shown with the
        // current online state and tagged with the latest profile link for later reads.
        if (getLiveData() != null && getLiveData().getProfileLink() != null) {
            RoomProfileLink.DataEntity dataEntity = getLiveData().getProfileLink();
            updateConferenceViews(dataEntity);
            if (ConnectUtil.getConferenceLines(dataEntity) <= 0) {
                waitWindowView.setVisibility(View.GONE);
            } else {
                waitWindowView.setVisibility(View.VISIBLE);
                waitWindowView.updateWaitState(false, player.isOnline());
                waitWindowView.setTag(getLiveData().getProfileLink());
            }
        }
    }

    /**
     * Skips all view updates when there is no conference data; otherwise pushes the seat list, the
     * star-offline flag (is_offline greater than 0) and the host list to the view manager.
     */
    private void updateConferenceViews(RoomProfileLink.DataEntity dataEntity) {
        if (dataEntity == null || dataEntity.getConference_data() == null)
            return;
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = dataEntity.getConference_data().getList();
        viewManager.onConferenceItemsChanged(list);
        viewManager.setStarOffline(dataEntity.getIs_offline() > 0);
        viewManager.updateMenuVisibility(dataEntity.getHosts());
    }

    /**
     * Tear-down mirrors binding: cancel any pending apply, close the link, unregister the player
     * callbacks, detach the presenter, release the windows and empty the container.
     */
    @Override
    protected void onUnbindPlayer() {
        super.onUnbindPlayer();
        releaseWindows();
        closeConnection(DEFAULT_CLOSE_TYPE);
        if (player != null) {
            player.removeJsonDataCallback(this);
            player.setConnectListener(null);
            player.setOnAudioVolumeChangeListener(null);
        }

        if (presenter != null) {
            presenter.detachView(false);
        }

        if (viewManager != null) {
            viewManager.onReleaseViews();
        }

        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
    }

    @Override
    public void releaseWindows() {
        // A pending application is withdrawn only while the status is Apply; every other status is
        // left unchanged here.
        if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
            AudienceConnectCommonHelper.cancelOnlineApply(this, statusHolder);
        }
    }

    /**
     * Starts the presenter's timeout for the current user before confirming, so a link that never
     * comes up can be timed out.
     */
    @Override
    public void initWindows() {
        Log4Android.log(TAG, "author agree connect, slaver start connect");
        if (presenter != null) {
            presenter.scheduleTimeout(SimpleUser.getMomoId3());
        }
        AudienceConnectCommonHelper.confirmConnectWithBlockCheck(this, player, statusHolder);
    }

    @Override
    public void updateVolume(String id, long volume) {
        if (viewManager != null)
            viewManager.updateStarCount(id, volume);
    }

    @Override
    public void updateUserList(int lines, List<String> names) {
        if (waitWindowView != null) {
            waitWindowView.showWaitNumber(lines, names);
        }
    }


    @Override
    public void resetLinkState() {
        viewManager.initAll();
    }

    /**
     * Unmutes the local microphone only when the joined uid is the current user's own agora id and
     * the raw player is an online AbsRadioOnlinePlayer; the uid is compared as a decimal string.
     * The mute-state event then reports the change to other listeners.
     */
    @Override
    public void onJoinSuccess(long uid) {
        Log4Android.log(TAG, "onJoinSuccess.." + uid);
        String agoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if (player != null && player.getRawPlayer() != null
                && player.getRawPlayer() instanceof AbsRadioOnlinePlayer
                && player.getRawPlayer().isOnline() && agoraId != null && agoraId.equals(uid + "")) {
            ((AbsRadioOnlinePlayer) player.getRawPlayer()).setLocalAudioMute(false);
            NotifyDispatcher.dispatch(new MuteStateEvent(2));
        }
    }

    @Override
    public void onJoinFail(long uid) {
        Log4Android.log(TAG, "onJoinFail.." + uid);
    }

    /**
     * Reports success to the server first, then starts timing the link so its duration can be
     * reported on disconnect.
     */
    @Override
    public void onConnected(boolean isAvchat) {
        Log4Android.log(TAG, "onConnected.." + isAvchat);
        presenter.sendConnectSuccess();
        presenter.startConnectTiming(isAvchat);
    }

    /**
     * The duration is reported before connectAnchor runs with the same close type; the user's own
     * window is reselected when their agora id is known.
     */
    @Override
    public void onDisConnected(boolean isAvchat, int closeType) {
        Log4Android.log(TAG, "onDisConnected.." + isAvchat);
        presenter.reportConnectDuration(isAvchat, closeType);
        String agoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if (!TextUtils.isEmpty(agoraId)) {
            viewManager.onUserSelected(agoraId);
        }
        presenter.connectAnchor(closeType);
    }

    /**
     * Switching players also cancels the current user's timeout, hides the player's video and
     * resets the user's own window.
     */
    @Override
    public void onTrySwitchPlayer(int cloudPlayer) {
        presenter.switchPlayer(cloudPlayer);
        presenter.cancelTimeout(SimpleUser.getUserId3());
        if (player != null) {
            player.setPlayerVideoVisibilty(false);
        }
        String myAgoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if (!TextUtils.isEmpty(myAgoraId)) {
            viewManager.onUserSelected(myAgoraId);
        }
    }

    @Override
    public void onMediaPositionsUpdated(boolean realUpdate, List<OnlineMediaPosition.HasBean> hasBeanList) {
        viewManager.onMediaPositionsChanged(realUpdate, hasBeanList);
    }

    @Override
    public void refreshWindows() {
        handleConnectRequest(false);
    }

    /**
     * Only the current user or the selected star triggers a reset: all timeouts are cancelled and
     * the presenter switches to player 0. Other ids are ignored.
     */
    @Override
    public void removeUser(String momoId) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        if (momoId.equals(SimpleUser.getUserId3()) || (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId()))) {
            presenter.cancelAllTimeouts();
            presenter.switchPlayer(0);
        }
    }


    /**
     * With a player present, the decision is delegated to the common close-confirm helper using
     * the presenter's online state and link duration; with no player, auto-connect is refused.
     */
    @Override
    public boolean canAutoConnect() {
        if (player != null)
            return AudienceConnectCommonHelper.confirmCloseConnect(this, getActivty(), presenter.isPlayerOnline(), true, player, presenter.getConnectDuration());
        return false;
    }

    /**
     * Same helper as canAutoConnect but with the flag false; with no player, the activity may
     * finish.
     */
    @Override
    public boolean onCanActivityFinish() {
        if (player != null)
            return AudienceConnectCommonHelper.confirmCloseConnect(this, getActivty(), presenter.isPlayerOnline(), false, player, presenter.getConnectDuration());
        return true;
    }

    /**
     * SEI JSON from the player goes to seiHandler, which filters and de-duplicates positions
     * before the presenter sees them.
     */
    @Override
    public void onCallback(String data) {
        seiHandler.handleSei(data);
    }

    /**
     * When already online, reopens the connect dialog with the elapsed time; otherwise starts a
     * new connect request.
     */
    @Override
    public void onBindHook() {
        super.onBindHook();
        if (player.isOnline()) {
            updateDialogTime(connectStartTime);
        } else {
            handleConnectRequest(false);
        }
    }

    public void closeConnection(int closeType) {
        AudienceConnectCommonHelper.closeOnline(player, statusHolder, closeType);
    }

    /**
     * The master's own channel is ignored. For any other id the view manager is updated and the
     * presenter marks it connected; when the id is the current player, the link start time is
     * recorded and an open connect dialog is dismissed.
     */
    @Override
    public void onChannelAdd(int agoraId, SurfaceView remoteView) {
        Log4Android.log(TAG, "onChannelAdd.." + agoraId);
        if (isMasterUser(String.valueOf(agoraId))) {
            return;
        }

        viewManager.onUserRemoved(String.valueOf(agoraId));

        presenter.markConnected(agoraId);

        if (presenter.isCurrentPlayer(String.valueOf(agoraId))) {
            connectStartTime = System.currentTimeMillis();
            if (connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
        }
    }

    /**
     * Reverses onChannelAdd: the window is reset, the presenter marks the id normal and the
     * current user's timeout is cancelled. The start time returns to 0 only for the current
     * player.
     */
    @Override
    public void onChannelRemove(int agoraId) {
        Log4Android.log(TAG, "onChannelRemove.." + agoraId);
        viewManager.onUserSelected(String.valueOf(agoraId));

        presenter.markNormal(agoraId);

        presenter.cancelTimeout(SimpleUser.getUserId3());
        if (presenter.isCurrentPlayer(String.valueOf(agoraId))) {
            connectStartTime = 0;
        }
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return statusHolder;
    }

    /**
     * True only when the profile has agora data, the id is non-empty and it equals the profile's
     * master_momoid value; any missing piece gives false.
     */
    private boolean isMasterUser(String agoraId) {
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getAgora() != null) {
            if (!TextUtils.isEmpty(agoraId)) {
                if (TextUtils.equals(getLiveData().getProfile().getAgora().getMaster_momoid(), agoraId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Positions count as valid only when SeiUtil.resolveType returns 11. Same-position checks use
     * SeiUtil.isSameInfoList, and changes go to the presenter only after it exists.
     */
    AudioSeiHandler seiHandler = new AudioSeiHandler() {
        @Override
        protected boolean isSamePosition(OnlineMediaPosition p1, OnlineMediaPosition p2) {
            return SeiUtil.isSameInfoList(p1, p2);
        }

        @Override
        protected boolean isValidPosition(OnlineMediaPosition p) {
            return SeiUtil.resolveType(p) == 11;
        }

        @Override
        protected void onPositionChanged(boolean realUpdate, OnlineMediaPosition positions) {
            if (presenter != null) {
                presenter.updateMediaPosition(realUpdate, positions);
            }
        }
    };

    /**
     * totalVolume is not used; only the per-speaker weights update the windows.
     */
    @Override
    public void onAudioVolumeChange(AudioVolumeWeight[] speakers, int totalVolume) {
        updateVolumeWeights(speakers);
    }


    private void updateVolumeWeights(final AudioVolumeWeight[] speakers) {
        // Posts to the main thread so the view updates run there whatever thread the volume
        // callback came from.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (viewManager != null)
                    viewManager.updateVolumes(ConnectUtil.getMasterMomoId(getLiveData()), speakers, 1);
            }
        });
    }

    @Override
    public void showEmotion(String momoId, EmotionListEntity.DataBean.EmotionsBean bean) {
        // Does nothing without an id, an emotion bean or a view manager.
        if (TextUtils.isEmpty(momoId) || bean == null || viewManager == null) {
            return;
        }
        String agoraId = UserIdMapHolder.getInstance().getAgoraId(momoId);
        if (!isMasterUser(agoraId) || viewManager.getHeaderWindow() == null) {
            viewManager.findConnectWindow(agoraId);
        }
    }


    /**
     * Reset for each invitation and set only by the agree button, so the dismiss listener can tell
     * acceptance apart from any other way the dialog closed.
     */
    private boolean invitationAccepted = false;

    /**
     * Refusing, or dismissing the invitation in any other way, cancels the offer with reason
     * user_refuse_link_invitation; agreeing starts the connect flow with the menu variant of the
     * helper.
     */
    @Override
    public void updateUserInfo(String selfId, final String convener) {
        invitationAccepted = false;
        inviteDialog = ConnectCommonHelper.showAlertDialog(getActivty(), selfId, R.string.dialog_btn_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (statusHolder != null && player != null)
                    AudienceConnectCommonHelper.handleConnectClickWithMenu(statusHolder, player, FullTimeAudienceConnectController.this, false);
                invitationAccepted = true;
            }
        }, R.string.dialog_btn_refuse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!invitationAccepted)
                    presenter.cancelOffer("user_refuse_link_invitation");
            }
        });

    }

    /**
     * Runs when the host cancels the link: shows the cancel tip, closes the activity's dialog and
     * any open invitation, then returns the shared status to Normal.
     */
    @Override
    public void clearWindows() {
        Toaster.showRes(R.string.hani_connect_author_cancel_link_tip);
        getActivty().closeDialog();
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        statusHolder.setStatus(StatusHolder.Status.Normal);
    }

    /**
     * Acts only in FullTime live mode and only for the host; the popup is created or refreshed
     * before it is shown.
     */
    @Override
    public void hideWindows() {
        if (getLiveActivity() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.FullTime) {
            if (getLiveData().isHoster()) {
                initConnectManagerPopup();
                showConnectMenu();
            }
        }
    }

    @Override
    public void resetEncryptIds() {
        if (viewManager != null) {
            viewManager.onHeaderWindowClick();
        }
    }

/******************************************************************************
 * * Popup Window
 ******************************************************************************/

    private void showConnectMenu() {
        // Already showing means nothing to do; otherwise the popup gets fresh live data, opens
        // over the activity's decor view and announces the menu click. This relies on
        // initConnectManagerPopup having created the popup.
        if (managerPopupWindow.isShowing()) {
            return;
        }
        managerPopupWindow.bindLiveData(getLiveData());
        managerPopupWindow.showPopup(getActivty().getWindow().getDecorView(), 1);
        postConnectMenuClickEvent();
    }


    /**
     * The popup and its listener are built once and reused; live data and the wait list are
     * refreshed on every call.
     */
    private void initConnectManagerPopup() {
        if (managerPopupWindow == null) {
            managerPopupWindow = new ConnectManagerPopupWindow(getActivty(), getLiveData().getRoomId(), true);
            managerPopupWindow.setStatusChangeListener(new ConnectManagerPopupWindow.ConnectStatusChangeListener() {
                @Override
                public void connnect(String momoId) {
                    // Host-side accept: asks the server to confirm this user's link.
                    new FullTimeConfirmConnRequest(getLiveData().getRoomId(), momoId)
                            .holdBy(getActivty()).postHeadSafe(new ResponseCallback<>());
                }

                @Override
                public void disconnect(String momoId) {
                    // Disconnecting yourself uses the generic close request with flag false and
                    // type 3; disconnecting another user uses the full-time close request with
                    // type 1.
                    String selfMomoId = SimpleUser.getMomoId3();
                    if (!TextUtils.isEmpty(selfMomoId) && selfMomoId.equals(momoId)) {
                        new ConnectCloseRequest(getLiveData().getRoomId(), momoId, false, 3)
                                .holdBy(FullTimeAudienceConnectController.this).postHeadSafe(new ResponseCallback<>());
                    } else {
                        new FullTimeCloseConnRequest(getLiveData().getRoomId(), momoId, 1)
                                .holdBy(getActivty()).postHeadSafe(null);
                    }
                }

                @Override
                public void doConnectSuccess(String momoId, String agoraId) {

                }

            });

        }
        if (managerPopupWindow != null) {
            managerPopupWindow.bindLiveData(getLiveData());
        }
        managerPopupWindow.loadWaitList(true);
    }

    private void postConnectMenuClickEvent() {
        OnConnectMenuClickEvent onConnectMenuClickEvent = new OnConnectMenuClickEvent();
        NotifyDispatcher.dispatch(onConnectMenuClickEvent);
    }

    /******************************************************************************
     * * 尝试切换收听/上麦
     ******************************************************************************/
    private void handleConnectRequest(final boolean isInvite) {
        // A viewer who is offline must first get through applyForConnect, and only its success
        // callback starts the link. Hosts and users already online just see the connect dialog
        // with the elapsed time.
        if (!player.isOnline() && !getLiveData().isHoster()) {
            AudienceConnectCommonHelper.applyForConnect(this, player, true, new AudienceConnectCommonHelper.SuccessCallback() {
                @Override
                public void onSuccess() {
                    startConnect(isInvite);
                }
            });
        } else {
            updateDialogTime(connectStartTime);
        }
    }

    /**
     * An invite only reopens the dialog. Otherwise a pending invitation is confirmed and any other
     * status goes through the normal connect click.
     */
    public void startConnect(boolean isInvite) {
        if (isInvite) {
            updateDialogTime(connectStartTime);
        } else {
            if (statusHolder.getStatus() == StatusHolder.Status.Invited) {
                AudienceConnectCommonHelper.confirmSlaveLink(FullTimeAudienceConnectController.this, statusHolder);
            } else {
                AudienceConnectCommonHelper.handleConnectClick(statusHolder, player, FullTimeAudienceConnectController.this);
            }
        }
    }

    private void updateDialogTime(long timeOffset) {
        // Shows the dialog only if it is not already open, so repeated calls do not reopen it or
        // reset its timer.
        if (connectDialog != null && !connectDialog.isShowing()) {
            connectDialog.showWithTime(timeOffset);
        }
    }

}

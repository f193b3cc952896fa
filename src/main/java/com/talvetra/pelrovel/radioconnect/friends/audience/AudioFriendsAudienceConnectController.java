/*
 * Runs the audience side of a multi-seat voice-link room. On bind it builds a StatusHolder,
 * presenter and seat view manager, hooks the player's SEI, connect and volume callbacks back into
 * itself, and draws the room's link profile as seats and a wait window. Join taps, idle-seat taps,
 * the link panel, the bind hook and the auto-connect flag all go through ensureOnlineThenConnect,
 * which branches on whether the player is online and on the shared StatusHolder state. Most
 * callbacks use fields made in onBindPlayer without null checks, so they depend on it having run;
 * onUnbindPlayer undoes its registrations.
 */
package com.talvetra.pelrovel.radioconnect.friends.audience;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectCloseRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomHostLinkClearGuestScoreRequest;
import com.talvetra.pelrovel.api.RoomHostLinkCloseRequest;
import com.talvetra.pelrovel.api.RoomHostLinkConfirmConnRequest;
import com.talvetra.pelrovel.api.RoomHostLinkVoiceSettingsRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomHostLinkVoiceSettings;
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
import com.talvetra.pelrovel.foundation.eventcenter.event.FriendsModeHosterEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MuteStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.FriendsModeHosterEventSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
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
import com.talvetra.pelrovel.radioconnect.friends.anchor.AudioFriendsBaseConnectViewManager;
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

/**
 * The player calls the connect, volume and JSON/SEI listener methods, while the presenter drives
 * the room through the presenter-view methods (showTimeLimit, showWaitListAvatars, onConnectClosed
 * and others).
 */
public class AudioFriendsAudienceConnectController extends BaseAudioAudienceConnectController implements ILivePlayer.ConnectListener, ILivePlayer.OnAudioVolumeChangeListener, IPlayer.JsonDateCallback, IAudioFriendsAudienceConnectPresenterView {

    public static final String  AUDIO_CONNECT_TAG = "audioconnect";
    /**
     * Cleared each time showStarInfo opens an invitation dialog and set by its agree button; the
     * dismiss listener reads it to decide whether to cancel the offer.
     */
    private             boolean invitationAccepted;

    private AudioFriendsAudienceConnectViewManager     viewManager;
    private AudioFriendsAudienceConnectPresenter       presenter;
    private ConnectWaitWindowView                      waitWindowView;
    private StatusHolder                               statusHolder;
    private AudioConnectDialog                         connectDialog;
    /**
     * Holds the wall-clock millis at which the local user's channel was added, or 0 after it is
     * removed; it is handed to the connect dialog so the dialog can show elapsed time.
     */
    private long                                       connectStartTime;
    private RadioRippleView                            rippleView;
    /**
     * Close reason passed to closeOnline both on unbind and when the local user drops their own
     * seat.
     */
    private static final int                           CLOSE_REASON        = 1;
    private ConnectManagerPopupWindow                  managerPopupWindow;
    private MAlertDialog                               alertDialog;
    /**
     * Registered in onBindPlayer and unregistered in onUnbindPlayer. On an event it opens the
     * connection manager popup only if the activity is in AudioFriends mode and the current user
     * is the host.
     */
    FriendsModeHosterEventSubscriber hosterEventSubscriber = new FriendsModeHosterEventSubscriber() {
        @Override
        public void onEventMainThread(FriendsModeHosterEvent friendsModeHosterEvent) {
            if (getLiveActivity() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.AudioFriends && getLiveData().isHoster()) {
                ensureConnectManager();
                showConnectMenu();
            }
        }
    };
    /**
     * Fed the raw SEI string from onCallback; the handler uses the three hooks below to filter,
     * dedupe and forward seat positions.
     */
    AudioSeiHandler seiHandler = new AudioSeiHandler() {
        @Override
        protected boolean isSamePosition(OnlineMediaPosition position, OnlineMediaPosition lastPosition) {
            return SeiUtil.isSameInfoList(position, lastPosition);
        }

        @Override
        protected boolean isValidPosition(OnlineMediaPosition position) {
            // 11 is the audio friends link mode
            return SeiUtil.resolveType(position) == 11;
        }

        // The presenter is created in initPresenterAndViews, so positions arriving before bind are
        // dropped.
        @Override
        protected void onPositionChanged(boolean changed, OnlineMediaPosition position) {
            if (presenter != null) {
                presenter.showMediaPosition(changed, position);
            }
        }
    };

    public AudioFriendsAudienceConnectController(ILiveActivity activity) {
        super(activity);
    }

    /**
     * Order matters: the ripple view must be fetched before initPresenterAndViews hands it to the
     * view manager, and the wait window must be set in initJoinButton before updateLink touches
     * it. updateLink also needs the view manager, and autoConnectIfNeeded needs statusHolder,
     * which only exist after initPresenterAndViews.
     */
    @Override
    protected void onBindPlayer(DecorateRadioPlayer player, WindowContainerView windowContainer) {
        super.onBindPlayer(player, windowContainer);
        initRippleView();
        initJoinButton();
        initPresenterAndViews(player);
        registerPlayerCallbacks();
        Log.d(AudioFriendsAudienceConnectController.AUDIO_CONNECT_TAG, "onBind: AudioFriendsAudienceConnectController----2");
        updateLink();
        hosterEventSubscriber.register();
        autoConnectIfNeeded();
    }

    @Override
    public void onInitSettings() {
        super.onInitSettings();
    }

    private void initRippleView() {
        rippleView = viewHolder.topControlsLayout.getPhoneLiveStarView().getmStartInfoView().getmVoiceRippleView();
    }

    /**
     * Connects only when conference data exists and its is_auto_conn equals 1. It passes
     * showDialog false, so after a successful apply the connect goes ahead without the dialog.
     */
    private void autoConnectIfNeeded() {
        if (getLiveData() == null || getLiveData().getProfileLink() == null || getLiveData().getProfileLink().getConference_data() == null) {
            return;
        }
        if (getLiveData().getProfileLink().getConference_data().getIs_auto_conn() == 1
                && statusHolder != null && player != null) {
            ensureOnlineThenConnect(false);
        }

    }

    /**
     * The same three registrations are removed in onUnbindPlayer.
     */
    private void registerPlayerCallbacks() {
        if (player == null) return;
        player.addJsonDataCallback(this);
        player.setConnectListener(this);
        player.setOnAudioVolumeChangeListener(this);
    }

    /**
     * The wait window doubles as the join button; each tap records a stat event tagged with link
     * mode 11 before showing the apply flow.
     */
    private void initJoinButton() {
        waitWindowView = viewHolder.connectWaitWindow;
        waitWindowView.setUiModel(6);
        waitWindowView.updateWaitState(false, false);
        waitWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("link_mode", "11");
                StatManager.getManager().trackEvent("honey_3_1_apply_lianmai_button_click", hashMap);
                showApplyDialog();
            }
        });
    }

    /**
     * Takes the shortcut straight to ensureOnlineThenConnect only in push-online mode, with status
     * Normal and a null or empty waiting list. Otherwise it shows the rank dialog, e.g. when two
     * users are already waiting or the status is Apply.
     */
    private void showApplyDialog() {
        if (AudioUtil.isRadioPushOnlineMode(this) && statusHolder.getStatus() == StatusHolder.Status.Normal
                && (WaitingListDataHelper.getInstance().getWaitingList() == null || WaitingListDataHelper.getInstance().getWaitingList().size() == 0)) {
            ensureOnlineThenConnect(false);
        } else {
            // This guard covers only the dialog branch; the shortcut above already read
            // statusHolder.
            if (player == null || getLiveData() == null) return;
            LinkRankDialog dialog = new LinkRankDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId());
            // The dialog gets the player's current online state and the live status so it can draw
            // the right apply button.
            dialog.updateApplyState(false, player.isOnline(), false, true, statusHolder.getStatus());
            dialog.setOnStartClickListener(new LinkRankDialog.OnStartClickListener() {
                @Override
                public void onStart() {
                    // An invited user confirms the host's invitation, and every other status goes
                    // through the normal connect-click handling, the same split as in
                    // startConnect.
                    if (statusHolder.getStatus() == StatusHolder.Status.Invited) {
                        AudienceConnectCommonHelper.confirmSlaveLink(AudioFriendsAudienceConnectController.this, statusHolder);
                    } else {
                        AudienceConnectCommonHelper.handleConnectClick(statusHolder, player, AudioFriendsAudienceConnectController.this);
                    }
                }
            });

            getActivty().showDialog(dialog);
        }
    }

    /**
     * Maps the seat's channel uid to a user id and does nothing when no mapping exists. For the
     * local user's own seat it offers a two-item list; for anyone else's seat it runs the first
     * action directly with no dialog.
     */
    private void showWindowMenu(final AbsWindowView absWindowView, final String uuid, final String momoid, final String avatar, final boolean isMute) {

        String remoteMomoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(uuid);
        if (TextUtils.isEmpty(remoteMomoId)) return;
        final List<String> menuItems;
        if (remoteMomoId.equals(SimpleUser.getUserId())) {
            menuItems = Arrays.asList("送礼", "下麦");
        } else {
            menuItems = null;
            // Example: tapping another guest's seat goes straight to the gift action for that
            // seat.
            viewManager.handleWindowAction("送礼", absWindowView, uuid, momoid, avatar);
        }
        if (menuItems == null) return;
        final MoAlertListDialog listDialog = new MoAlertListDialog(getActivty(), menuItems);

        listDialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                String action = menuItems.get(pos);
                // The selected label string itself is the action key the view manager handles.
                viewManager.handleWindowAction(action, absWindowView, uuid, momoid, avatar);
                listDialog.dismiss();
            }
        });
        listDialog.show();
    }

    /**
     * A new StatusHolder is made on each bind and shared by the presenter, the connect dialog and
     * every AudienceConnectCommonHelper call in this class.
     */
    private void initPresenterAndViews(DecorateRadioPlayer player) {
        statusHolder = new StatusHolder();
        presenter = new AudioFriendsAudienceConnectPresenter(player, statusHolder, this);
        presenter.registerSubscribers(this);

        viewManager = new AudioFriendsAudienceConnectViewManager(windowContainer, this);
        viewManager.onSetup();
        viewManager.setRippleView(rippleView);
        viewManager.setWindowViewClickListener(new AudioFriendsBaseConnectViewManager.OnWindowViewClickListener() {
            @Override
            public void onWindowClick(AbsWindowView absWindowView, String uuid, String momoid, String avatar, boolean isMute) {
                // An empty uuid marks an idle seat. If the player is already online the tap is
                // ignored; otherwise it behaves like the join button.
                if (TextUtils.isEmpty(uuid)) {
                    if (AudioFriendsAudienceConnectController.this.player != null
                            && AudioFriendsAudienceConnectController.this.player.isOnline()) {
                        return;
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("link_mode", "11");
                    StatManager.getManager().trackEvent("honey_3_2_friend_idle_window_click", hashMap);
                    showApplyDialog();

                } else {
                    showWindowMenu(absWindowView, uuid, momoid, avatar, isMute);
                }
            }

            @Override
            public void onGiftSend(String uuid, String momoid, String avatar) {
                // The lookup runs before the empty check, so the mapped id is only used in the
                // gift branch.
                String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(uuid);
                if (TextUtils.isEmpty(uuid)) {
                    if (AudioFriendsAudienceConnectController.this.player != null
                            && AudioFriendsAudienceConnectController.this.player.isOnline()) {
                        return;
                    }
                    // A gift tap on an idle seat is treated as a join request.
                    ensureOnlineThenConnect(false);
                } else {
                    AudioUtil.showUserGiftMenu(momoId, momoid, avatar);
                }

            }

            @Override
            public void onMuteChanged(String uuid, final boolean isMute) {
                // The variable holds the user id mapped from the seat's channel uid; the same
                // value is sent in the request and used to find the seat view afterwards.
                String agoraUserId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(uuid);
                // Only the host sends the request, so a non-host mute tap changes nothing.
                if (getLiveData().isHoster()) {
                    // The request encodes mute as 1 and unmute as 2.
                    new RoomHostLinkVoiceSettingsRequest(getLiveData().getRoomId(), agoraUserId, isMute == true ? 1 : 2)
                            .holdBy(AudioFriendsAudienceConnectController.this).postHeadSafe(new ResponseCallback() {
                        @Override
                        public void onSuccess(BaseApiBean bean) {
                            // The generic success result is cast to the voice-settings bean and
                            // handled below.
                            onVoiceSettingsSuccess((RoomHostLinkVoiceSettings) bean);
                        }

                        // Updates the seat's mute icon only after the server accepts, then toasts
                        // which state is now active.
                        public void onVoiceSettingsSuccess(RoomHostLinkVoiceSettings data) {
                            super.onSuccess(data);
                            AudioConnectBaseWindowView view = viewManager.findWindowView(agoraUserId);
                            if (view != null) {
                                view.setMute(isMute);
                            }
                            if (isMute) {
                                Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_mute_opened));
                            } else {
                                Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_mute_closed));
                            }
                        }
                    });
                }
            }

            @Override
            public void onDownMic(String uuid) {

                // The uid is mapped to a user id before the confirm dialog, so the dialog callback
                // uses the id from the moment of the tap.
                String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(uuid);
                ConnectCommonHelper.showCancelableDialog(getActivty(), PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String myMomoId = SimpleUser.getMomoId();
                        // If the seat is the local user's own, it closes the local connection; any
                        // other seat gets a host close request with "0" and an empty string as its
                        // extra arguments.
                        if (!TextUtils.isEmpty(myMomoId) && myMomoId.equals(momoId)) {
                            closeConnection(CLOSE_REASON);
                        } else {
                            new RoomHostLinkCloseRequest(getLiveData().getRoomId(), momoId, String.valueOf(0), "")
                                    .holdBy(AudioFriendsAudienceConnectController.this).postHeadSafe(new ResponseCallback<>());
                        }
                    }
                });


            }

            @Override
            public void onClearStarLight(String uuid) {
                String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(uuid);
                // Sends the clear-score request for the seat's mapped user id with an empty
                // response callback.
                new RoomHostLinkClearGuestScoreRequest(getLiveData().getRoomId(), momoId).holdBy(AudioFriendsAudienceConnectController.this).postHeadSafe(new ResponseCallback<>());
            }
        });


        // Defaults to the real photo and nick; when is_mystery is above 0 both are replaced by the
        // mystery values, and a blank mystery value becomes an empty string.
        String avatar = SimpleUser.getUserPhoto();
        String nickName = SimpleUser.getDisplayNick();
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getIs_mystery() > 0) {
            avatar = TextUtils.isEmpty(getLiveData().getProfile().getMystery_avatar()) ? "" : getLiveData().getProfile().getMystery_avatar();
            nickName = TextUtils.isEmpty(getLiveData().getProfile().getMystery_nick()) ? "" : getLiveData().getProfile().getMystery_nick();
        }
        connectDialog = new AudioConnectDialog(getActivty(), statusHolder, avatar, nickName);
        // Same invited-versus-normal split as in the rank dialog.
        connectDialog.setOnStartClickListener(new AudioConnectDialog.OnStartClickListener() {
            @Override
            public void onStartClick() {
                if (statusHolder.getStatus() == StatusHolder.Status.Invited) {
                    AudienceConnectCommonHelper.confirmSlaveLink(AudioFriendsAudienceConnectController.this, statusHolder);
                } else {
                    AudienceConnectCommonHelper.handleConnectClick(statusHolder, AudioFriendsAudienceConnectController.this.player, AudioFriendsAudienceConnectController.this);
                }
            }
        });

        // This listener is the only place that keeps the connect dialog's button in step with
        // status changes.
        statusHolder.setStatusListener(new StatusHolder.OnStatusChangeListener() {
            @Override
            public void onStatusChange(StatusHolder.Status old, StatusHolder.Status now) {
                connectDialog.updateButton(now);
            }
        });
    }

    @Override
    public void updateLink() {
        super.updateLink();
        if (getLiveData() == null || getLiveData().getProfileLink() == null) return;
        RoomProfileLink.DataEntity data = getLiveData().getProfileLink();
        updateConferenceData(data);

        // wait ui show
        int tempLineNum = ConnectUtil.getConferenceLines(data);
        if (tempLineNum <= 0) {
            waitWindowView.setVisibility(View.GONE);
        } else {
            waitWindowView.setVisibility(View.VISIBLE);
            waitWindowView.updateWaitState(false, player.isOnline());
            waitWindowView.setTag(getLiveData().getProfileLink());
        }
    }

    /**
     * Returns early without conference data, so seats, offline state and menu visibility keep
     * their last values.
     */
    private void updateConferenceData(RoomProfileLink.DataEntity data) {
        if (data == null || data.getConference_data() == null) {
            return;
        }
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = data.getConference_data().getList();
        viewManager.onConferenceListChanged(list);
        // Any is_offline value above 0 counts as offline.
        viewManager.setOfflineStatus(data.getIs_offline() > 0);
        viewManager.updateMenuVisibility(data.getHosts());
    }

    /**
     * Cancels a pending apply first (onAuthorTurnOff acts only in Apply), then closes the link,
     * and only then removes the player callbacks, presenter view, seat views and event
     * subscription.
     */
    @Override
    protected void onUnbindPlayer() {
        super.onUnbindPlayer();
        onAuthorTurnOff();
        closeConnection(CLOSE_REASON);
        if (player != null) {
            player.removeJsonDataCallback(this);
            player.setConnectListener(null);
            player.setOnAudioVolumeChangeListener(null);
        }
        if (presenter != null) {
            presenter.detachView(false);
        }
        if (viewManager != null) {
            viewManager.onReset();
        }
        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
        if (hosterEventSubscriber != null) {
            hosterEventSubscriber.unregister();
        }
    }

    @Override
    public void onCallback(String sei) {
        // The player hands the SEI payload here as a string; parsing and deduping happen in
        // seiHandler.
        seiHandler.handleSei(sei);
    }

    @Override
    public void onJoinFail(long l) {

    }

    /**
     * Acts only when the raw player is an online AbsRadioOnlinePlayer and the local user has a
     * mapped channel uid. If the joined uid matches it, e.g. mapped "12345" and l 12345, local
     * audio is unmuted and a MuteStateEvent(2) is broadcast.
     */
    @Override
    public void onJoinSuccess(long l) {
        String myMomoid = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId());
        if (player == null
                || player.getRawPlayer() == null
                || !(player.getRawPlayer() instanceof AbsRadioOnlinePlayer)
                || !player.getRawPlayer().isOnline()
                || myMomoid == null) return;
        if (myMomoid.equals(String.valueOf(l))) {
            ((AbsRadioOnlinePlayer) player.getRawPlayer()).setLocalAudioMute(false);
            NotifyDispatcher.dispatch(new MuteStateEvent(2));
        }
    }

    /**
     * The host's own channel is skipped so it never takes an audience seat.
     */
    @Override
    public void onChannelAdd(int i, SurfaceView surfaceView) {
        Log4Android.info(AUDIO_CONNECT_TAG, "onChannelAdd.." + i);
        if (isAgoraMaster(String.valueOf(i))) return;

        // The seat view is updated before the presenter records the connection.
        viewManager.onUserLeft(String.valueOf(i));
        presenter.onAudienceConnected(i);
        // When the added channel is the playing user, it records the start time and closes the
        // connect dialog if it is open.
        boolean isMe = presenter.isPlayingUser(String.valueOf(i));
        if (isMe) {
            connectStartTime = System.currentTimeMillis();
            if (connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
        }
    }

    /**
     * Also reached from onHeartBeatStop for other users whose heartbeat stops.
     */
    @Override
    public void onChannelRemove(int i) {
        viewManager.onSeatChanged(String.valueOf(i));
        presenter.onAudienceDisconnected(i);
        boolean isMe = presenter.isPlayingUser(String.valueOf(i));
        if (isMe) {
            connectStartTime = 0;
        }

    }

    /**
     * The dialog is skipped only when conference data says is_auto_conn is 1; missing live data,
     * profile link or conference data all mean the dialog is shown.
     */
    @Override
    public void onConnected(boolean isPreview) {
        LiveData liveData = getLiveData();
        if (liveData == null || getLiveData().getProfileLink() == null) {
            presenter.startConnect(isPreview, true);
        } else {
            RoomProfileLink.DataEntity.ConferenceDataEntity conference_data = getLiveData().getProfileLink().getConference_data();
            if (conference_data != null) {
                boolean isShowDialog = conference_data.getIs_auto_conn() == 1 ? false : true;
                presenter.startConnect(isPreview, isShowDialog);
            } else {
                presenter.startConnect(isPreview, true);
            }
        }

    }

    @Override
    public void onDisConnected(boolean islocalPreview, int reason) {
        this.presenter.updateConnectState(islocalPreview, reason);
        String uuid = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId());
        if (!TextUtils.isEmpty(uuid)) {
            viewManager.onSeatChanged(uuid);
        }

    }

    /**
     * Hides player video, then refreshes the local seat the same way as onDisConnected.
     */
    @Override
    public void onTrySwitchPlayer(int reason) {
        presenter.switchPlayer(reason);
        if (player != null) {
            player.setPlayerVideoVisibilty(false);
        }
        String uuid = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId());
        if (!TextUtils.isEmpty(uuid)) {
            viewManager.onSeatChanged(uuid);
        }

    }

    /**
     * Uses the same is_auto_conn rule as onConnected, but only takes the block-check variant when
     * conference data exists.
     */
    @Override
    public void onAuthorAgree() {
        Log4Android.info(AUDIO_CONNECT_TAG, "author agree connect, slaver start connect");
        if (getLiveData() == null || getLiveData().getProfileLink() == null) {
            AudienceConnectCommonHelper.connectAsSlave(this, player, statusHolder);
        } else {
            RoomProfileLink.DataEntity.ConferenceDataEntity conference_data = getLiveData().getProfileLink().getConference_data();
            if (conference_data != null) {
                boolean showDialog = conference_data.getIs_auto_conn() == 1 ? false : true;
                AudienceConnectCommonHelper.connectAsSlaveWithBlockCheck(this, player, statusHolder, showDialog);
            } else {
                AudienceConnectCommonHelper.connectAsSlave(this, player, statusHolder);
            }
        }
    }

    @Override
    public void onAuthorTurnOff() {
        if (statusHolder.getStatus() == StatusHolder.Status.Apply)
            AudienceConnectCommonHelper.cancelOnlineApply(this, statusHolder);
    }

    @Override
    public void showTimeLimit(String memberId, long starCount) {
        if (viewManager != null) {
            viewManager.updateStarCount(memberId, starCount);
        }
    }

    @Override
    public void showWaitListAvatars(int count, List<String> avatarList) {

        if (waitWindowView != null) {
            waitWindowView.showWaitNumber(count, avatarList);
        }
    }

    @Override
    public void onConnectClosed() {
        viewManager.init();
    }

    @Override
    public void updateMediaPositions(boolean animate, List<OnlineMediaPosition.HasBean> data) {
        viewManager.onMediaPositions(animate, data);
    }

    @Override
    public void onLinkPanelStart() {
        ensureOnlineThenConnect(false);
    }

    /**
     * An empty id is ignored. If the stopped heartbeat is the local user's or the selected star's,
     * the presenter hangs up; otherwise the id is resolved to a channel id from the profile link
     * and treated as a channel removal, with 0 meaning not found and skipped.
     */
    @Override
    public void onHeartBeatStop(String momoid) {
        if (TextUtils.isEmpty(momoid)) {
            return;
        }
        if (momoid.equals(SimpleUser.getUserId()) || (getLiveData() != null && momoid.equals(getLiveData().getSelectedStarId()))) {
            // hangup
            presenter.hangUp();
        } else {
            int chanelId = AudioUtil.getAgoraMomoId(getLiveData().getProfileLink(), momoid);
            if (chanelId != 0) {
                onChannelRemove(chanelId);
            }
        }
    }

    /**
     * Returns false without a player; otherwise the helper decides, passing true to mark the
     * auto-connect case.
     */
    @Override
    public boolean canAutoConnect() {
        return player != null ? AudienceConnectCommonHelper.confirmCloseConnect(this, getActivty(), presenter.isPlayerOnline(), true, player, presenter.getConnectDuration()) : false;
    }

    /**
     * Without a player the activity may finish; otherwise the helper decides, passing false for
     * the finish case.
     */
    @Override
    public boolean onCanActivityFinish() {
        return player != null ? AudienceConnectCommonHelper.confirmCloseConnect(this, getActivty(), presenter.isPlayerOnline(), false, player, presenter.getConnectDuration()) : true;
    }

    @Override
    public void onBindHook() {
        super.onBindHook();
        // The bind hook starts the same connect flow as the join button, without the dialog.
        ensureOnlineThenConnect(false);
    }

    public void closeConnection(int reason) {
        AudienceConnectCommonHelper.closeOnline(player, statusHolder, reason);
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return statusHolder;
    }

    /**
     * Returns false when profile, master data or the uuid is missing; otherwise it compares the
     * master id string to the uuid exactly.
     */
    private boolean isAgoraMaster(String uuid) {
        if (getLiveData() == null || getLiveData().getProfile() == null ||
                getLiveData().getProfile().getAgora() == null || TextUtils.isEmpty(uuid)) return false;
        else return TextUtils.equals(getLiveData().getProfile().getAgora().getMaster_momoid(), uuid);
    }

    @Override
    public void onAudioVolumeChange(AudioVolumeWeight[] audioVolumeWeight, int reportStream) {
        dispatchVolumeWeights(audioVolumeWeight);

    }

    /**
     * Posts to the main thread so seat volume updates run there whatever thread reported the
     * volumes; the master id is looked up when the runnable runs.
     */
    private void dispatchVolumeWeights(final AudioVolumeWeight[] audioVolumeWeight) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (null != viewManager) {
                    viewManager.updateVolumes(ConnectUtil.getMasterMomoId(getLiveData()), audioVolumeWeight, 1);
                }
            }
        });
    }

    /**
     * Relies on ensureConnectManager having created the popup. An open popup is left as is;
     * otherwise it is rebound to the live data, shown over the decor view and announced with a
     * menu-click event.
     */
    private void showConnectMenu() {
        if (managerPopupWindow.isShowing()) {
            return;
        }
        managerPopupWindow.bindLiveData(getLiveData());
        managerPopupWindow.showAtAnchor(getActivty().getWindow().getDecorView());
        postConnectMenuEvent();
    }

    /**
     * Creates the popup once and keeps it. Every call rebinds the live data and reloads the
     * waiting list.
     */
    private void ensureConnectManager() {
        if (managerPopupWindow == null) {
            managerPopupWindow = new ConnectManagerPopupWindow(getActivty(), getLiveData().getRoomId(), true);
            managerPopupWindow.setStatusChangeListener(new ConnectManagerPopupWindow.ConnectStatusChangeListener() {

                @Override
                public void doConnectSuccess(String momoId, String actionResult) {

                }

                @Override
                public void connnect(String momoId) {
                    // The host confirms the chosen user's link with an empty response callback.
                    new RoomHostLinkConfirmConnRequest(getLiveData().getRoomId(), momoId).holdBy(getActivty()).postHeadSafe(new ResponseCallback<>());
                }

                @Override
                public void disconnect(String momoId) {
                    String myMomoId = SimpleUser.getMomoId();
                    // Dropping the local user sends a ConnectCloseRequest with false and 3; anyone
                    // else gets the host close request.
                    if (!TextUtils.isEmpty(myMomoId) && myMomoId.equals(momoId)) {
                        new ConnectCloseRequest(getLiveData().getRoomId(), momoId, false, 3).holdBy(AudioFriendsAudienceConnectController.this).postHeadSafe(new ResponseCallback<>());
                    } else {
                        new RoomHostLinkCloseRequest(getLiveData().getRoomId(), momoId, String.valueOf(0), "")
                                .holdBy(AudioFriendsAudienceConnectController.this).postHeadSafe(new ResponseCallback<>());
                    }
                }
            });
        }
        if (managerPopupWindow != null) {
            managerPopupWindow.bindLiveData(getLiveData());
        }
        managerPopupWindow.loadWaitList(true);
    }

    private void postConnectMenuEvent() {
        NotifyDispatcher.dispatch(new OnConnectMenuClickEvent());
    }

    /**
     * Agreeing dismisses the dialog, opens the url when it is non-empty and marks the invitation
     * accepted.
     */
    @Override
    public void showStarInfo(String content, final String url) {
        invitationAccepted = false;
        alertDialog = ConnectCommonHelper.showAlertDialog(getActivty(), content, R.string.dialog_btn_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) dialog.dismiss();
                if (!TextUtils.isEmpty(url)) GotoHelper.gotoPage(url, getActivty());
                invitationAccepted = true;
            }
        }, R.string.dialog_btn_refuse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) dialog.dismiss();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal without agree, whether refuse, back or outside tap, cancels the
                // offer with this reason string.
                if (!invitationAccepted) presenter.cancelOffer("user_refuse_link_invitation");
            }
        });
    }

    /**
     * After the host withdraws, both the activity's dialog and this alert are closed and the
     * status goes back to Normal, so the buttons redraw through the status listener.
     */
    @Override
    public void onInviteCanceled() {
        Toaster.showShortResId(R.string.hani_connect_author_cancel_link_tip);
        getActivty().closeDialog();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        statusHolder.setStatus(StatusHolder.Status.Normal);
    }

    /**
     * An online player always gets the connect dialog, whatever showDialog is. An offline player
     * first applies, and startConnect runs with showDialog only if the apply succeeds; every
     * caller in this class passes false.
     */
    private void ensureOnlineThenConnect(final boolean showDialog) {
        if (player.isOnline()) {
            showConnectDialog(connectStartTime);
        } else {
            AudienceConnectCommonHelper.applyForConnect(AudioFriendsAudienceConnectController.this, player,true, new AudienceConnectCommonHelper.SuccessCallback() {
                @Override
                public void onSuccess() {
                    startConnect(showDialog);
                }
            });
        }
    }

    /**
     * With showDialog false it acts at once: an invited user confirms, and any other status goes
     * through the normal connect click.
     */
    public void startConnect(boolean showDialog) {
        if (showDialog) {
            showConnectDialog(connectStartTime);
        } else {
            if (statusHolder.getStatus() == StatusHolder.Status.Invited) {
                AudienceConnectCommonHelper.confirmSlaveLink(AudioFriendsAudienceConnectController.this, statusHolder);
            } else {
                AudienceConnectCommonHelper.handleConnectClick(statusHolder, player, AudioFriendsAudienceConnectController.this);
            }
        }
    }

    /**
     * The parameter shadows the field; a dialog already showing is left alone, so repeated calls
     * do not reset its timer.
     */
    private void showConnectDialog(long connectStartTime) {

        if (connectDialog != null && !connectDialog.isShowing()) {
            connectDialog.showWithTime(connectStartTime);

        }

    }
}

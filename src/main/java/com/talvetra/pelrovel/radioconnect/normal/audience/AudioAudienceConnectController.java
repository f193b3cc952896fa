/*
 * Runs the listener's side of an audio-room connection, meaning the request, invitation, join and
 * leave flow, and keeps the seat windows, wait window and connect dialog in step with it.
 * onBindPlayer builds the views, the presenter and the dialog, registers this object on the player
 * and then calls updateLink, and onUnbindPlayer undoes that work in reverse. Player callbacks
 * (stream add and remove, join, connect and disconnect, JSON data messages) go to the presenter
 * and the view manager, and the presenter calls back through the
 * IAudioAudienceConnectPresenterView methods. A single StatusHolder, shared by the presenter, the
 * dialog and the click paths, decides which connect step runs next.
 */
package com.talvetra.pelrovel.radioconnect.normal.audience;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.MuteStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.radioconnect.AudioSeiHandler;
import com.talvetra.pelrovel.radioconnect.base.BaseAudioAudienceConnectController;
import com.talvetra.pelrovel.radioconnect.media.AbsRadioOnlinePlayer;
import com.talvetra.pelrovel.radioconnect.media.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;
import com.talvetra.pelrovel.radioconnect.normal.anchor.AudioBaseConnectViewManager;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AudioAudienceConnectController extends BaseAudioAudienceConnectController implements ILivePlayer.ConnectListener,
        ILivePlayer.OnAudioVolumeChangeListener, IPlayer.JsonDateCallback, IAudioAudienceConnectPresenterView {

    public static final String TAG = "AudioAudienceConnectController";

    /**
     * Shown only when the profile link reports at least one conference line, and a tap on it
     * starts the same flow as tapping an empty seat.
     */
    private ConnectWaitWindowView connectWaitWindowView;

    private AudioAudienceConnectPresenter presenter;
    private AudioAudienceConnectViewManager viewManager;
    /**
     * Created again on each bind and shared with the presenter and the connect dialog, so all
     * three read the same status.
     */
    private StatusHolder statusHolder;
    private AudioConnectDialog connectDialog;
    /**
     * Set to the current time when the tracked user's stream joins and reset to 0 when it leaves,
     * then handed to the dialog so it can show elapsed time.
     */
    private long connectTime;
    private MAlertDialog alertDialog;
    private RadioRippleView rippleView;
    /**
     * Reset for each notice and set only by the agree button, so the dismiss listener can tell a
     * refusal from an acceptance.
     */
    private boolean invitationAccepted = false;

    public AudioAudienceConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBindPlayer(DecorateRadioPlayer player, WindowContainerView windowContainerView) {
        // The steps run in order: the ripple view must exist before the view manager receives it,
        // and the wait window must exist before updateLink changes its visibility. Callbacks are
        // registered only after the presenter and view manager exist, because every listener
        // method dereferences them.
        super.onBindPlayer(player, windowContainerView);
        initRippleView();
        initWaitWindowView();
        setupPresenterAndViews(player);
        registerCallbacks();
        updateLink();
    }

    private void initRippleView() {
        // Reads the view through the top controls chain, so this must run before
        // setupPresenterAndViews passes it on.
        rippleView = viewHolder.topControlsLayout.getPhoneLiveStarView().getmStartInfoView().getmVoiceRippleView();
    }

    @Override
    public void onInitSettings() {
        super.onInitSettings();
    }

    private void registerCallbacks() {
        // Without a player nothing is registered, so none of the listener methods below will be
        // called.
        if (player == null) {
            return;
        }
        player.addJsonDataCallback(this);
        player.setConnectListener(this);
        player.setOnAudioVolumeChangeListener(this);
    }


    private void initWaitWindowView() {
        connectWaitWindowView = viewHolder.connectWaitWindow;
        connectWaitWindowView.setUiModel(5);
        connectWaitWindowView.updateWaitState(false, false);
        // The statistic is recorded before the connect attempt, and passing false means the dialog
        // opens directly only if the user is already online or applying.
        connectWaitWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("link_mode", "8");
                StatManager.getManager().trackEvent("honey_3_1_apply_lianmai_button_click", map);
                toggleConnect(false);
            }
        });
    }

    private void showWindowMenu(AbsWindowView windowView, String agoraId, String name, String avatar, boolean audioMute) {
        // Stops when no mapped user id is known for the window's id.
        String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId);
        if (TextUtils.isEmpty(momoId)) return;
        List<String> items = null;
        // Only the local user's own seat gets the two-item menu. Any other seat skips the menu and
        // sends the first title straight to the view manager.
        if (momoId.equals(SimpleUser.getUserId3())) {
            // These titles are passed unchanged to onMenuItemClick, so they must match the strings
            // the view manager compares against.
            items = Arrays.asList("送礼", "下麦");
        } else {
            items = null;
            viewManager.onMenuItemClick("送礼", windowView, agoraId, name, avatar);
        }
        // A final copy is needed so the anonymous listener can capture the list.
        final List<String> menuItems = items;
        if (menuItems == null) return;
        MoAlertListDialog dialog = new MoAlertListDialog(getActivty(), menuItems);
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The selected title is looked up by position in the same list the dialog shows,
                // then passed on unchanged.
                String menuTitle = menuItems.get(position);
                viewManager.onMenuItemClick(menuTitle, windowView, agoraId, name, avatar);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void setupPresenterAndViews(DecorateRadioPlayer player) {
        statusHolder = new StatusHolder();

        // The presenter gets this controller both as a constructor argument and as its attached
        // view.
        presenter = new AudioAudienceConnectPresenter(player, statusHolder, this);
        presenter.attachView(this);
        viewManager = new AudioAudienceConnectViewManager(windowContainer, this);
        viewManager.initSubViews();
        viewManager.setRippleView(rippleView);
        viewManager.setOnWindowViewClickListener(new AudioBaseConnectViewManager.OnWindowViewClickListener() {
            @Override
            public void onWindowClick(AbsWindowView windowView, String agoraId, String name, String avatar, boolean audioMute) {
                // An empty id marks an idle seat. Tapping it does nothing while the player is
                // online, and otherwise logs a statistic and starts the connect flow without the
                // dialog.
                if (TextUtils.isEmpty(agoraId)) {
                    if (AudioAudienceConnectController.this.player != null && AudioAudienceConnectController.this.player.isOnline()) {
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("link_mode", "8");
                    StatManager.getManager().trackEvent("honey_3_2_friend_idle_window_click", map);
                    toggleConnect(false);
                } else {
                    showWindowMenu(windowView, agoraId, name, avatar, audioMute);
                }
            }

            @Override
            public void onGiftClick(String agoraId, String name, String avatar) {
                String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId);
                // An empty id is handled like an idle seat. Otherwise the anchor's card is opened
                // through AudioUtil and every other user's card through ConnectUtil.
                if (TextUtils.isEmpty(agoraId)) {
                    if (AudioAudienceConnectController.this.player != null && AudioAudienceConnectController.this.player.isOnline()) {
                        return;
                    }
                    toggleConnect(false);
                } else {
                    if (ConnectUtil.isAnchorId(agoraId, getLiveData().getProfile())) {
                        AudioUtil.showUserCard(momoId, name, avatar);
                    } else {
                        ConnectUtil.showUserCard(momoId, name, avatar);
                    }
                }
            }

            @Override
            public void onCloseClick(String uid) {
                // The connection ends only after the user confirms the dialog.
                ConnectCommonHelper.showConfirmDialog(getActivty(), PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelConnect(1);
                    }
                });
            }

            @Override
            public void onMuteClick(String uid, boolean audio) {

            }

        });
        String avatar = SimpleUser.getUserPhoto2();
        String name = SimpleUser.getDisplayNick();
        // In mystery mode the local avatar and nick are replaced by the profile's mystery values.
        // A missing value becomes an empty string, so the dialog never receives null in that mode.
        if(getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getIs_mystery() > 0){
            avatar = TextUtils.isEmpty(getLiveData().getProfile().getMystery_avatar()) ? "" : getLiveData().getProfile().getMystery_avatar();
            name = TextUtils.isEmpty(getLiveData().getProfile().getMystery_nick()) ? "" : getLiveData().getProfile().getMystery_nick();
        }
        connectDialog = new AudioConnectDialog(getActivty(), statusHolder, avatar, name);
        connectDialog.setOnStartClickListener(new AudioConnectDialog.OnStartClickListener() {
            @Override
            public void onStartClick() {
                // An Invited status confirms the pending invitation, and any other status goes
                // through the normal connect click. This is the same split doConnect makes when no
                // dialog is wanted.
                if (statusHolder.getStatus() == StatusHolder.Status.Invited) {
                    AudienceConnectCommonHelper.confirmSlaveLink(AudioAudienceConnectController.this, statusHolder);
                } else {
                    AudienceConnectCommonHelper.handleConnectClick(statusHolder, AudioAudienceConnectController.this.player, AudioAudienceConnectController.this);
                }
            }
        });
        // Keeps the dialog's button label in step with each status change. It is set up only after
        // the dialog exists, because the callback dereferences it.
        statusHolder.setStatusListener(new StatusHolder.OnStatusChangeListener() {
            @Override
            public void onStatusChange(StatusHolder.Status previous, StatusHolder.Status current) {
                connectDialog.updateButton(current);
            }
        });
    }

    /**
     * Hands the player, the shared status and the disconnect type to the helper, and every caller
     * in this class passes type 1.
     */
    public void cancelConnect(int disconnectType) {
        AudienceConnectCommonHelper.closeOnline(player, statusHolder, disconnectType);
    }

    @Override
    public void updateLink() {
        super.updateLink();
        // Does nothing more when the room has no profile link data.
        if (getLiveData() == null || getLiveData().getProfileLink() == null) return;
        RoomProfileLink.DataEntity profileLink = getLiveData().getProfileLink();
        updateConferenceList(profileLink);
        // A count of zero or less hides the wait window. A positive count shows it, refreshes it
        // with the player's online state and tags it with the current link entity.
        int conferenceLines = ConnectUtil.getConferenceLines(profileLink);
        if (conferenceLines <= 0) {
            connectWaitWindowView.setVisibility(View.GONE);
        } else {
            connectWaitWindowView.setVisibility(View.VISIBLE);
            connectWaitWindowView.updateWaitState(false, player.isOnline());
            connectWaitWindowView.setTag(getLiveData().getProfileLink());
        }
    }

    private void updateConferenceList(RoomProfileLink.DataEntity linkEntity) {
        // Without conference data the view manager keeps its earlier items rather than being
        // cleared.
        if (linkEntity == null || linkEntity.getConference_data() == null) return;
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItemEntities = linkEntity.getConference_data().getList();
        viewManager.setConferenceItems(conferenceItemEntities);
    }

    @Override
    protected void onUnbindPlayer() {
        // Any pending request is withdrawn and the connection closed before the listeners are
        // removed, so the player stops calling back into views that are being cleared.
        super.onUnbindPlayer();
        hideInvite();
        cancelConnect(1);
        if (player != null) {
            player.removeJsonDataCallback(this);
            player.setConnectListener(null);
            player.setOnAudioVolumeChangeListener(null);
        }
        if (presenter != null) {
            presenter.detachView(false);
        }
        if (viewManager != null) {
            viewManager.clearAllWindows();
        }
        if (windowContainer != null)
            windowContainer.removeAllViews();
    }

    /**
     * Filters position data from the player's JSON messages, keeps only positions whose resolved
     * type is 8, ignores repeats of the same info list and sends each change to the presenter.
     */
    AudioSeiHandler seiHandler = new AudioSeiHandler() {
        @Override
        protected boolean isSamePosition(OnlineMediaPosition current, OnlineMediaPosition previous) {
            return SeiUtil.isSameInfoList(current, previous);
        }

        @Override
        protected boolean isValidPosition(OnlineMediaPosition current) {
            return SeiUtil.resolveType(current) == 8;
        }

        @Override
        protected void onPositionChanged(boolean seiAvaiable, OnlineMediaPosition current) {
            if (presenter != null) {
                presenter.updateMediaPosition(seiAvaiable, current);
            }
        }
    };

    @Override
    public void onCallback(String msg) {
        // Every JSON data message from the player goes through the position handler.
        seiHandler.handleSei(msg);
    }

    @Override
    public void onChannelAdd(int streamid, SurfaceView renderView) {
        // Streams from the room's master user are skipped and get no guest window. The numeric
        // stream id is compared as a string.
        if (isMasterUser(String.valueOf(streamid))) {
            return;
        }
        viewManager.onGuestAdded(String.valueOf(streamid));
        presenter.onSpeakerConnected(streamid);
        // Only when the stream belongs to the user the presenter tracks does the connect time
        // start and an open connect dialog close.
        if (presenter.isPlayingUser(String.valueOf(streamid))) {
            connectTime = System.currentTimeMillis();
            if (connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
        }
    }

    @Override
    public void onChannelRemove(int streamid) {
        // Unlike onChannelAdd, this applies no master-user filter, so any removed stream is
        // cleared from the windows and the presenter.
        Log4Android.info(TAG, "onChannelRemove.." + streamid);
        viewManager.onGuestDisconnect(String.valueOf(streamid));
        presenter.onSpeakerDisconnected(streamid);
        if (presenter.isPlayingUser(String.valueOf(streamid))) {
            connectTime = 0;
        }
    }

    @Override
    public void onJoinFail(long uid) {

    }

    @Override
    public void onJoinSuccess(long uid) {
        // Acts only when the online raw player is an AbsRadioOnlinePlayer and the joined uid
        // equals the local user's mapped id. It then opens the microphone and sends mute event 2,
        // the same event setSlaveMute sends when it opens the mic.
        String myAgoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if (player != null
                && player.getRawPlayer() != null
                && player.getRawPlayer() instanceof AbsRadioOnlinePlayer
                && player.getRawPlayer().isOnline()
                && myAgoraId != null
                && myAgoraId.equals(String.valueOf(uid))) {
            ((AbsRadioOnlinePlayer) player.getRawPlayer()).setLocalAudioMute(false);
            NotifyDispatcher.dispatch(new MuteStateEvent(2));
        }
    }

    @Override
    public void onConnected(boolean audience) {
        // The flag from the player is passed to the presenter unchanged.
        presenter.startAudienceConnect(audience);
    }

    @Override
    public void onDisConnected(boolean slave, int conntype) {
        // The presenter is updated first, and then the local user's own window is cleared if a
        // mapped id exists.
        presenter.updateConnectMode(slave, conntype);
        String myAgoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if (!TextUtils.isEmpty(myAgoraId)) {
            viewManager.onGuestDisconnect(myAgoraId);
        }
    }

    @Override
    public void onTrySwitchPlayer(int playerType) {
        // Hides the player's video and removes the local user's window, much as a disconnect does.
        presenter.switchPlayer(playerType);
        if (player != null)
            player.setPlayerVideoVisibilty(false);
        String myAgoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if (!TextUtils.isEmpty(myAgoraId)) {
            viewManager.onGuestDisconnect(myAgoraId);
        }
    }

    @Override
    public void showInvite() {
        Log4Android.info(TAG, "author agree connect, slaver start connect");
        // Starts connecting the local user as a slave through the helper.
        AudienceConnectCommonHelper.connectAsSlave(this, player, statusHolder);
    }

    @Override
    public void hideInvite() {
        // Withdraws only a pending request, and any other status is left as it is.
        if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
            AudienceConnectCommonHelper.cancelOnlineApply(this, statusHolder);
        }
    }

    @Override
    public void showCountdown(String momoId, long leftSeconds) {
        // The window is looked up by the encrypted id, and a countdown for a user with no window
        // is dropped.
        AudioConnectBaseWindowView windowView = viewManager.findWindowByEncryptId(momoId);
        if (windowView != null) {
            windowView.setThumbs(leftSeconds);
        }
    }

    @Override
    public void showMicUsers(int totalSize, List<String> avatars) {
        // Skipped if the wait window has not been set up yet.
        if (connectWaitWindowView != null) {
            connectWaitWindowView.showWaitNumber(totalSize, avatars);
        }
    }

    @Override
    public void showConnecting() {
        PelrovelLog.debug(TAG, "clear all connect views...");
        // Only resets the window backgrounds through the view manager.
        viewManager.initBackGround();
    }

    @Override
    public void showOnlineMedia(boolean render, List<OnlineMediaPosition.HasBean> hasBeans) {
        viewManager.updateMediaPositions(render, hasBeans);
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        // true makes the connect dialog open once the connect request succeeds, and false goes
        // straight to the connect step.
        toggleConnect(enabled);
    }

    @Override
    public void showToast(String msg) {
        // The message is treated as a user id. For the local user or the selected star, the
        // presenter closes the connection.
        if (TextUtils.isEmpty(msg)) return;
        if (msg.equals(SimpleUser.getUserId3()) || (getLiveData() != null && msg.equals(getLiveData().getSelectedStarId()))) {
            presenter.onConnectClosed();
        } else {
            // Any other id is mapped to a numeric uid through the profile link. A result of 0
            // means no match and is ignored, and a match is handled as that user's stream being
            // removed.
            int uid = AudioUtil.getAgoraMomoId(getLiveData().getProfileLink(), msg);
            if (uid == 0) return;
            onChannelRemove(uid);
        }
    }

    @Override
    public void showNotice(String content, final String action) {
        // Notices are shown only while the status is Normal, so an applying or connected user
        // never gets one.
        if (statusHolder.getStatus() != StatusHolder.Status.Normal) return;
        invitationAccepted = false;
        alertDialog = ConnectCommonHelper.showAlertDialog(getActivty(),
                content,
                R.string.dialog_btn_agree,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Agreeing opens the given action page when one is supplied and marks the
                        // invitation accepted.
                        if (!TextUtils.isEmpty(action)) {
                            GotoHelper.gotoPage(action, getActivty());
                        }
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
                        // Any dismissal without agreement, including the refuse button, withdraws
                        // the offer through the presenter.
                        if (!invitationAccepted) {
                            presenter.cancelOffer("user_refuse_link_invitation");
                        }
                    }
                });
    }

    @Override
    public void hideConnecting() {
        // Tells the user, closes the activity's dialog and any open notice alert, then returns the
        // shared status to Normal.
        Toaster.showShortResId(R.string.hani_connect_author_cancel_link_tip);
        getActivty().closeDialog();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        statusHolder.setStatus(StatusHolder.Status.Normal);
    }

    @Override
    public boolean canAutoConnect() {
        // The helper is called with true here and false in onCanActivityFinish, together with the
        // presenter's online flag and formatted duration. With no player this returns false.
        if (player != null) {
            return AudienceConnectCommonHelper.confirmCloseConnect(this, getActivty(), presenter.isRadioOnline(), true, player, presenter.formatConnectDuration());
        }
        return false;
    }

    @Override
    public boolean onCanActivityFinish() {
        // With no player the activity may finish, so this returns true.
        if (player != null) {
            return AudienceConnectCommonHelper.confirmCloseConnect(this, getActivty(), presenter.isRadioOnline(), false, player, presenter.formatConnectDuration());
        }
        return true;
    }

    @Override
    public void onBindHook() {
        super.onBindHook();
        // Each bind hook also starts the connect flow without showing the dialog first.
        toggleConnect(false);
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return statusHolder;
    }

    private boolean isMasterUser(String uid) {
        // Returns false if any part of the profile chain is missing or the uid is empty, and
        // otherwise returns true only on an exact string match with the master id.
        if (getLiveData() == null || getLiveData().getProfile() == null || getLiveData().getProfile().getAgora() == null || TextUtils.isEmpty(uid)) {
            return false;
        }
        if (TextUtils.equals(getLiveData().getProfile().getAgora().getMaster_momoid(), uid)) {
            return true;
        }
        return false;
    }

    @Override
    public void onAudioVolumeChange(AudioVolumeWeight[] audioVolumeWeight, int totalVolume) {
        // The total volume is not used, and only the per-stream weights are forwarded.
        updateVolumeWeights(audioVolumeWeight);
    }

    private void updateVolumeWeights(final AudioVolumeWeight[] weights) {
        // The indicator update is posted to the main thread, and the view manager is checked again
        // when the runnable runs.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (viewManager != null) {
                    Log4Android.info(TAG, "update audio volume");
                    viewManager.updateVolumeIndicators(weights, 1);
                }
            }
        });
    }

    public void setSlaveMute(int muteType) {
        // The one-argument form always notifies the room.
        setSlaveMute(muteType, true);
    }

    /**
     * Mute type 1 closes the local microphone and any other type opens it; notify tells the room.
     */
    public void setSlaveMute(int muteType, boolean notify) {
        // Does nothing unless the player is online with an AbsRadioOnlinePlayer underneath. For
        // example, type 1 mutes the microphone and sends event 1, while type 3 unmutes it and
        // sends event 2.
        if (player != null && player.isOnline() && player.getRawPlayer() instanceof AbsRadioOnlinePlayer) {
            ((AbsRadioOnlinePlayer) player.getRawPlayer()).setLocalAudioMute(muteType == 1);
            if (notify) {
                NotifyDispatcher.dispatch(new MuteStateEvent(muteType == 1 ? 1 : 2));
            }
        }
    }

    /**
     * When the player is online or a request is already pending, this only shows the dialog with
     * the current connect time. Otherwise it applies first, and doConnect runs only if that
     * request succeeds.
     */
    private void toggleConnect(final boolean needShowDialog) {
        if (player.isOnline()) {
            updateDialogTime(connectTime);
        } else {
            if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
                updateDialogTime(connectTime);
            } else {
                AudienceConnectCommonHelper.applyForConnect(this, player, true, new AudienceConnectCommonHelper.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        doConnect(needShowDialog);
                    }
                });
            }
        }
    }

    /**
     * true shows the dialog, and false confirms an invitation when the status is Invited or
     * otherwise runs the normal connect click.
     */
    public void doConnect(final boolean needShowDialog) {
        if (needShowDialog) {
            updateDialogTime(connectTime);
        } else {
            if (statusHolder.getStatus() == StatusHolder.Status.Invited) {
                AudienceConnectCommonHelper.confirmSlaveLink(this, statusHolder);
            } else {
                AudienceConnectCommonHelper.handleConnectClick(statusHolder, player, this);
            }
        }
    }

    private void updateDialogTime(long connectTime) {
        // Shows the dialog only when it is not already visible, so repeated calls do not reopen
        // it. The time passed in is 0 when no stream is connected.
        if (connectDialog != null && !connectDialog.isShowing()) {
            connectDialog.showWithTime(connectTime);
        }
    }

}

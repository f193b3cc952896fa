/*
 * Drives the audience side of a PK multi-link live room: when bound it wires the player, a window
 * manager for the link windows, a presenter and a status holder together, and when unbound it
 * undoes that wiring. Player events (join, channel add and remove, connect, disconnect, video
 * size) arrive through the listener methods and are routed to the window manager and the shared
 * StatusHolder. Status changes are mirrored into the anchor tool dialog. Presenter callbacks
 * update the wait count, the PK layout, scores and ranks. Applying to connect runs setMicEnabled,
 * then the apply-power check, then handleApplyPower, which builds the anchor tool dialog on first
 * use and shows it. onBind must run before the other methods, because it creates the presenter,
 * the manager and the status holder they use.
 */
package com.talvetra.pelrovel.connect.pk.audience;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectCancelOfferRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomLianmaiApplyPower;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.ObtainLivePlayerHelper;
import com.talvetra.pelrovel.connect.common.connect.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.pk.PkConnectWindowView;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.DeviceUuidUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkRankCommonDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.gui.view.anchortool.AnchorToolDialog;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.online.base.AbsOnlinePlayer;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PkAudienceConnectController extends BaseAudienceConnectController implements IPkConnectAudiencePresenterView, ILivePlayer.ConnectListener, ILivePlayer.OnVideoSizeChangedListener {
    private ConnectWaitWindowView waitWindowView;
    private PkConnectAudiencePresenter presenter;
    private PkConnectViewAudienceManager audienceManager;
    private StatusHolder statusHolder;
    /**
     * Forwards each JSON data string the player reports to the presenter's handleSei; onBind
     * registers it on the player only after the presenter exists, and onUnbind removes it.
     */
    IPlayer.JsonDateCallback jsonDataCallback = new IPlayer.JsonDateCallback() {
        @Override
        public void onCallback(String str) {
            presenter.handleSei(str);
        }
    };
    /**
     * Set on each tap of the wait window: true when the status was Connected at that moment, and
     * passed to the rank dialog to choose its mode.
     */
    private boolean wasConnectedOnMenu;
    private AnchorToolDialog anchorToolDialog;
    private MAlertDialog alertDialog;
    /**
     * Wall-clock milliseconds of the last onConnected; 0 means no connection is being timed, and
     * getConnectDurationText resets it to 0 once read.
     */
    long connectStartTime;
    private PkConnectWindowView.PkConnectWindowViewListener windowViewListener = new PkConnectWindowView.PkConnectWindowViewListener() {
        @Override
        public void onCloseClick(String momoid) {
            // The link is closed only from the confirm button, with close type 1, which is the
            // same type onUnbind uses.
            showConfirmDialog(PelrovelKit.getStringById(R.string.hani_connect_cancel_tip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AudienceConnectCommonHelper.closeOnlineConnect(mPlayer, statusHolder, 1);
                    dismissAlertDialog();
                }
            });
        }

        @Override
        public void onConferenceClick(final RoomProfileLink.DataEntity.ConferenceItemEntity data) {
            // Entries without a momoid are ignored, because the gift menu is addressed by that id.
            if (data == null || TextUtils.isEmpty(data.getMomoid())) {
                return;
            }
            GiftUserData userData = new GiftUserData(true, data.getMomoid(), data.getAvatar(), data.getNickname(), true, true, true);
            LiveGiftMenuEvent.getInstance().showGiftMenu(userData);
        }

        @Override
        public void onEmptyClick() {
            // Tapping an empty window starts the same apply flow as the rank dialog's apply
            // button, with permission requests enabled.
            setMicEnabled(true);
        }
    };

    /**
     * Builds the dialog once and reuses it: the cancel button is wired only on first creation, and
     * later calls replace just the message and the confirm listener. An empty message shows
     * nothing, and the dialog is shown only while the activity exists and is not finishing.
     */
    private void showConfirmDialog(String msg, DialogInterface.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new MAlertDialog(getActivty());
            alertDialog.setTitleVisibility(View.GONE);
            alertDialog.setMessage(msg);
            alertDialog.setButton(0, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.setButton(2, R.string.dialog_btn_confim, onClickListener);
        } else {
            alertDialog.setMessage(msg);
            alertDialog.setButton(2, R.string.dialog_btn_confim, onClickListener);
        }

        if (getActivty() != null && !getActivty().isFinishing()) {
            getActivty().showDialog(alertDialog);
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public PkAudienceConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    public DecoratePlayer getDecoratePlayer() {
        return mPlayer;
    }

    @Override
    protected void onBind(DecoratePlayer decoratePlayer, WindowContainerView windowContainerView) {
        // The window manager is created first, so the presenter and the player callbacks
        // registered below find it ready.
        audienceManager = new PkConnectViewAudienceManager(windowContainerView, this);
        audienceManager.setWindowViewListener(windowViewListener);
        audienceManager.initWindows();

        presenter = new PkConnectAudiencePresenter(this);
        presenter.attachPkView(this);

        mPlayer.setConnectListener(this);
        mPlayer.setOnVideoSizeChanged(this);
        waitWindowView = mPhoneLiveViewHolder.waitWindowView;
        // Puts the wait window into UI model 3 and a not-waiting, offline state before any data
        // arrives.
        waitWindowView.setUiModel(3);
        waitWindowView.updateWaitState(false, false);
        mPlayer.addJsonDataCallback(jsonDataCallback);

        // The status holder must exist before the wait-window click handler runs. After that, the
        // presenter is asked for the wait list and the wait window's visibility is set from the
        // current link profile.
        initStatusHolder();
        setupWaitWindowClick();
        presenter.requestWaitList();
        updateWaitWindowVisibility();
    }

    private void setupWaitWindowClick() {
        waitWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new rank dialog for link mode 5 in audience mode and records
                // whether this viewer was connected when it opened.
                LinkRankCommonDialog linkRankDialog = new LinkRankCommonDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId(), 5);
                wasConnectedOnMenu = statusHolder.getStatus() == StatusHolder.Status.Connected;
                linkRankDialog.setAnchorMode(false, wasConnectedOnMenu);
                linkRankDialog.show();
                linkRankDialog.setListener(new LinkRankCommonDialog.LinkRankCommonDialogListener() {
                    @Override
                    public void onApplyClick() {
                        // The apply button enters the same path as the mic button, with permission
                        // requests enabled.
                        setMicEnabled(true);
                    }

                    @Override
                    public void onRankClick(RoomRankingStar.DataBean.RanksBean ranksBean) {

                    }
                });
            }
        });
    }

    @Override
    protected void onUnbind() {
        // A pending application is withdrawn; any other state is closed as a link with type 1.
        if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
            AudienceConnectCommonHelper.cancelOnlineApply(this, statusHolder);
        } else {
            setPkStatus(1);
        }
        if (audienceManager != null) {
            audienceManager.release();
        }
        // Clears the wait window's listener, visibility and wait count before dropping the
        // reference, since the view belongs to the view holder and not to this controller.
        if (waitWindowView != null) {
            waitWindowView.setOnClickListener(null);
            waitWindowView.setVisibility(View.GONE);
            waitWindowView.updateWaitNumber(0, new ArrayList<String>());
            waitWindowView = null;
        }
        // Removes the custom layout and every player hook this controller installed, so the player
        // stops calling back into it.
        mPlayer.setCustomLayout(null);
        presenter.detachView(false);
        mPlayer.removeJsonDataCallback(jsonDataCallback);
        mPlayer.setConnectListener(null);
        mPlayer.setOnVideoSizeChanged(null);
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        if (getLiveData().getProfile().getCurrentLinkConfig() == null) {
            return;
        }
        // Withdraws a pending application when the link config restricts sex to a non-empty value
        // other than "A" that differs from the user's own; an empty value or "A" keeps the
        // application.
        if (!TextUtils.isEmpty(getLiveData().getProfile().getCurrentLinkConfig().getSex())
                && !"A".equals(getLiveData().getProfile().getCurrentLinkConfig().getSex())
                && !SimpleUser.getSex2().equals(getLiveData().getProfile().getCurrentLinkConfig().getSex())) {
            if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
                AudienceConnectCommonHelper.cancelOnlineApply(this, statusHolder);
            }
        }
    }

    @Override
    public void onJoinFail(long uid) {

    }

    @Override
    public void onJoinSuccess(long uid) {
        // Unmutes local audio only when the joined id matches the id mapped for the current user.
        // The uid is compared as its decimal string, so 12345 matches "12345". A null mapping, or
        // a raw player that is not an AbsOnlinePlayer, skips the unmute.
        String myAgoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if (mPlayer != null
                && mPlayer.getRawPlayer() != null
                && mPlayer.getRawPlayer() instanceof AbsOnlinePlayer
                && myAgoraId != null
                && myAgoraId.equals(uid + "")) {
            ((AbsOnlinePlayer) mPlayer.getRawPlayer()).setLocalAudioMute(false);
        }
    }

    @Override
    public void onChannelAdd(int uid, SurfaceView displaySuf) {
        // Routes the new surface. The primary stream (currentMomoid) is bound and marks the status
        // Connected. The master stream (masterMomoid) goes into the container by uid. Any other id
        // is bound by id. The primary check runs first, so an id equal to both is treated as
        // primary.
        String momoId = String.valueOf(uid);
        if (isPrimaryChannel(momoId)) {
            audienceManager.bindStream(momoId, displaySuf);
            statusHolder.setStatus(StatusHolder.Status.Connected);
        } else if (isSecondaryChannel(String.valueOf(uid))) {
            audienceManager.addSurfaceToContainer(uid, displaySuf);
        } else {
            audienceManager.bindStream(momoId, displaySuf);
        }
        refreshWaitWindowOnline();
    }

    public boolean isSecondaryChannel(String uid) {
        // False when there is no raw player, no player info or masterMomoid is empty.
        if (mPlayer == null || mPlayer.getRawPlayer() == null || mPlayer.getPlayerInfo() == null
                || TextUtils.isEmpty(mPlayer.getPlayerInfo().masterMomoid)) {
            return false;
        }
        return mPlayer.getPlayerInfo().masterMomoid.equals(uid);
    }

    public boolean isPrimaryChannel(String uid) {
        // uid must be non-null; returns false when there is no player info.
        return mPlayer.getPlayerInfo() != null && uid.equals(mPlayer.getPlayerInfo().currentMomoid);
    }

    @Override
    public void onChannelRemove(int uid) {
        // Every removed uid resets its window, but only losing the primary stream drops the status
        // to Normal and clears all surfaces.
        audienceManager.resetWindow(uid);
        if (isPrimaryChannel(String.valueOf(uid))) {
            statusHolder.setStatus(StatusHolder.Status.Normal);
            audienceManager.clearSurfaces();
        }
    }

    @Override
    public void onConnected(boolean isSlaveChannel) {
        // Passes 0 for a slave channel and 1 otherwise, then checks push counts and starts the
        // duration clock that getConnectDurationText reads.
        AudienceConnectCommonHelper.startSlavePub(this, statusHolder, isSlaveChannel ? 0 : 1, getLiveData().getProfile().getAgora().getPush_type(), mPlayer);

        AudienceConnectCommonHelper.checkSlavePushTimes(this);
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void onDisConnected(boolean isSlaveChannel, int disconnectReason) {
        // Reading the duration text here also resets connectStartTime, so the event carries the
        // span since onConnected; a start 90 s earlier gives formatDuration a 90-second range.
        audienceManager.clearSurfaces();
        AudienceConnectCommonHelper.endSlavePub(this, statusHolder, isSlaveChannel ? 0 : 1, disconnectReason);
        LinkMakeFriendEvent event = new LinkMakeFriendEvent(9);
        event.setText(getConnectDurationText());
        NotifyDispatcher.dispatch(event);
        refreshWaitWindowOnline();
    }

    @Override
    public void onTrySwitchPlayer(int agoraMomoId) {
        if (mPlayer == null) {
            return;
        }

        // The player info is captured before obtainPlayer swaps the player, so the same stream
        // info restarts on the new player, with the status already reset to Normal.
        LivePlayerInfo playerInfo = mPlayer.getPlayerInfo();
        statusHolder.setStatus(StatusHolder.Status.Normal);
        ObtainLivePlayerHelper.obtainPlayer(getLiveActivity(), mPlayer, agoraMomoId);
        mPlayer.startPlay(playerInfo);
    }

    private void initStatusHolder() {
        statusHolder = new StatusHolder();
        // Every status change is mirrored into the anchor tool dialog once it has been created;
        // before that, changes are not shown anywhere.
        statusHolder.setStatusListener(new StatusHolder.OnStatusChangeListener() {
            @Override
            public void onStatusChange(StatusHolder.Status oldStatus, StatusHolder.Status newStatus) {
                if (anchorToolDialog != null) {
                    anchorToolDialog.updateLinkStatus(newStatus);
                }
            }
        });
    }

    @Override
    public void onConnectMenuClick() {
        super.onConnectMenuClick();
        // presenter is null until onBind has run.
        if (presenter != null) {
            presenter.showPkLinking();
        }
    }

    @NonNull
    @Override
    protected StatusHolder getStatusHolder() {
        return statusHolder;
    }

    @Override
    public void updateLinkList(int count, List<String> list) {
        waitWindowView.showWaitNumber(count, list);
    }

    @Override
    public void setMicEnabled(boolean requestPermission) {
        // When the player is online, the tool dialog is shown again instead of applying;
        // showAnchorTool does nothing if the dialog was never created. Otherwise the apply flow
        // runs and, on success, checks the apply power.
        if (mPlayer != null && mPlayer.isOnline()) {
            showAnchorTool();
        } else {
            AudienceConnectCommonHelper.startConnectApply(this, mPlayer, requestPermission, new AudienceConnectCommonHelper.SuccessCallback() {
                @Override
                public void onSuccess() {
                    requestConnectApply();
                }
            });
        }
    }

    private void requestConnectApply() {
        // The result is cast to RoomLianmaiApplyPower and handed to handleApplyPower; on error
        // nothing is shown.
        AudienceConnectCommonHelper.checkApplyPower(this, getLiveData().getRoomId(), new AudienceConnectCommonHelper.RequestCallback() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                handleApplyPower((RoomLianmaiApplyPower) baseApiBean, PkAudienceConnectController.this, statusHolder);
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onApplyConnectPermissionGranted() {
        requestConnectApply();
    }

    @Override
    public void showAudienceWindow() {
        AudienceConnectCommonHelper.prepareMicroConnect(this, mPlayer, statusHolder);
    }

    @Override
    public void setPkStatus(int type) {
        // Close paths go through closeOnlineConnect with a type code: 1 from onUnbind and the
        // close button, and 12 when the anchor removes this viewer.
        AudienceConnectCommonHelper.closeOnlineConnect(mPlayer, statusHolder, type);
    }

    @Override
    public void showOnlineMedia(OnlineMediaPosition position) {
        // Without positions nothing is laid out; otherwise the positions are paired with the
        // profile's conference list to build the PK windows.
        if (position.getInfo() == null || position.getInfo().getPositions() == null) {
            return;
        }
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceList = getLiveData().getProfileLink().getConference_data().getList();
        audienceManager.startPkLayout(position.getInfo().getPositions(), conferenceList);
    }

    @Override
    public void updateAudienceScore(String momoId, long thumb) {
        audienceManager.updateThumbCount(momoId, thumb);
    }

    @Override
    public void updateAudienceRank(String momoid, List<String> avatars) {
        audienceManager.updateRankView(momoid, avatars);
    }

    @Override
    public void hideAudienceWindow() {

    }

    @Override
    public void cancelPendingApply() {
        // Only an Apply status is withdrawn; other states are left as they are.
        if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
            AudienceConnectCommonHelper.cancelOnlineApply(this, statusHolder);
        }
    }

    @Override
    public void removeAudience(String momoId) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        // Removal of the current user or of the selected star closes this viewer's link. Any other
        // id is mapped to its channel id and, if one is found (non-zero), removed like a dropped
        // channel.
        if (momoId.equals(SimpleUser.getUserId3()) || (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId()))) {
            //主播移除观众时，观众自己处于连线状态
            AudienceConnectCommonHelper.closeOnlineConnect(mPlayer, statusHolder, 12);
        } else {
            // 主播移除了另一位连麦者
            int removeInAgora = AudioUtil.getAgoraMomoId(getLiveData().getProfileLink(), momoId);
            if (removeInAgora != 0) {
                onChannelRemove(removeInAgora);
            }
        }
    }

    public void handleApplyPower(RoomLianmaiApplyPower applyPower, AbsLiveController controller, StatusHolder holder) {

        // The dialog is built only on the first response, so its lock flag (type 1), error message
        // and notice come from that first check. Later calls reuse it and only refresh the scene
        // data and the status.
        if (null == anchorToolDialog) {
            createAnchorTool(controller, applyPower.getData().getType() == 1, applyPower.getData().getError_msg(),
                    applyPower.getData().getNoitce());
        }

        RoomSettings.DataEntity settings = controller.getLiveData().getSettings();

        if (settings != null && settings.getSettings() != null && settings.getSettings().getScene() != null) {
            anchorToolDialog.setSceneData(settings.getSettings().getScene(), settings.getSettings().getBackground_id());
        }

        updateToolStatus(holder.getStatus());
        anchorToolDialog.showForLink();
    }

    public void showAnchorTool() {
        // Shows only an existing, hidden dialog, syncing its status first. It casts the raw player
        // to OnlinePlayer and is reached from setMicEnabled when the player is online.
        if (null != anchorToolDialog && !anchorToolDialog.isShowing()) {
            anchorToolDialog.updateLinkStatus(statusHolder.getStatus());
            anchorToolDialog.showWithPlayer((OnlinePlayer) mPlayer.getRawPlayer());
        }
    }

    private void createAnchorTool(final AbsLiveController controller, boolean isLinkLock, String errorMsg, String notice) {
        anchorToolDialog = new AnchorToolDialog(getActivty(), 11);
        anchorToolDialog.setLinkState(isLinkLock, errorMsg);
        anchorToolDialog.setNotice(notice);
        // A locked link resets the "KEY_ONLINE_SETTINGS" publish settings before those same
        // settings are bound to the dialog.
        if (isLinkLock) {
            PublishSettings.obtain("KEY_ONLINE_SETTINGS").reset();
        }
        anchorToolDialog.bindRoom(controller.getLiveData().getRoomId(), controller.getLiveData().getShowId(), PublishSettings.obtain("KEY_ONLINE_SETTINGS"));

        anchorToolDialog.setAnchorToolListener(new AnchorToolDialog.AnchorToolListener() {
            @Override
            public void onSceneChanged(String sceneId) {
                super.onSceneChanged(sceneId);
                // Stores the chosen scene as the live settings' background id, then tracks the
                // selection together with the device uuid.
                controller.getLiveData().getSettings().getSettings().setBackground_id(sceneId);
                HashMap<String, String> map = new HashMap<>();
                map.put("sceneId", sceneId);
                map.put("uuid", DeviceUuidUtils.getUuid());
                map.put("isDefault", "0");
                StatManager.getManager().trackEvent("honey_1_4_scene_selected", map);
            }

            @Override
            public void onConnectOkClicked(int i) {
                super.onConnectOkClicked(i);
                // Confirm delegates to handleConnectClick with the current status holder and
                // player.
                AudienceConnectCommonHelper.handleConnectClick(statusHolder, mPlayer, PkAudienceConnectController.this);
            }

            @Override
            public boolean slaveComfirmCancel() {
                // Returns true right after showing the confirm dialog. Only its confirm button
                // resets the status to Normal, updates the tool, posts the cancel-offer request
                // and tracks the click.
                ConnectCommonHelper.showCancelableDialog(getActivty(), PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                statusHolder.setStatus(StatusHolder.Status.Normal);
                                updateToolStatus(statusHolder.getStatus());
                                cancelConnectOffer();
                                dialog.dismiss();

                                HashMap<String, String> map = new HashMap<>();
                                StatManager.getManager().trackEvent("honey_2_6_click_menu_disconnect_line", map);
                            }
                        });
                return true;
            }
        });

    }

    public void cancelConnectOffer() {
        // Posts the cancel-offer request with reason "user_refuse_link_preview", held by this
        // controller; both callbacks only defer to the base callback.
        new ConnectCancelOfferRequest(getLiveData().getShowId(),
                getLiveData().getRoomId(), "user_refuse_link_preview").holdBy(this).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
            }
        });
    }

    private void updateToolStatus(StatusHolder.Status status) {
        if (null != anchorToolDialog) {
            anchorToolDialog.updateLinkStatus(status);
        }
    }

    @Override
    public boolean onMinimizeMenuClick() {
        if (mPlayer != null) {
            // Both exit paths ask confirmCloseConnect with the online flag, passing true here and
            // false in onCanActivityFinish. Building the arguments calls getConnectDurationText,
            // which resets the recorded start time. Without a player, leaving is allowed.
            return AudienceConnectCommonHelper.confirmCloseConnect(this, getActivty(), isPlayerOnline(), true, mPlayer, getConnectDurationText());
        }
        return true;
    }

    public boolean isPlayerOnline() {
        return mPlayer == null ? false : mPlayer.isOnline();
    }

    @Override
    public boolean onCanActivityFinish() {
        if (mPlayer != null) {
            return AudienceConnectCommonHelper.confirmCloseConnect(this, getActivty(), isPlayerOnline(), false, mPlayer, getConnectDurationText());
        }
        return true;
    }

    /**
     * Returns empty when no connection is being timed. Otherwise it formats the seconds from start
     * to now and clears the start, so a second read returns empty. For example, a start of
     * 1,000,000 ms and a now of 1,125,000 ms formats the range 1000 to 1125.
     */
    public String getConnectDurationText() {
        String durationText = "";
        if (connectStartTime > 0) {
            durationText = DateUtil.formatDuration(connectStartTime / 1000, System.currentTimeMillis() / 1000);
            connectStartTime = 0;
        }
        return durationText;
    }

    @Override
    public void updateLink() {
        super.updateLink();
        // Refreshes the conference windows from the latest link profile, then shows the wait
        // window only when there are conference lines.
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceList = getLiveData().getProfileLink().getConference_data().getList();
        audienceManager.updateConferenceList(conferenceList);
        updateWaitWindowVisibility();
    }

    public void updateWaitWindowVisibility() {
        // Any count above zero shows the wait window; zero or less hides it.
        if (ConnectUtil.getConferenceLines(getLiveData().getProfileLink()) > 0) {
            waitWindowView.setVisibility(View.VISIBLE);
        } else {
            waitWindowView.setVisibility(View.GONE);
        }
    }

    public DecoratePlayer getLivePlayer() {
        return mPlayer;
    }

    private void refreshWaitWindowOnline() {
        // Keeps the wait window's online flag in step with the player after channels come and go.
        waitWindowView.updateWaitState(false, mPlayer.isOnline());
    }

    @Override
    public void sizeChange(int width, int height) {
        if (mPlayer == null) {
            return;
        }
        // A 540-wide video gets a centered custom rectangle sized from the container: width is
        // height*352/640, the top sits at 21.75% of the height, and the rectangle is 41.88% of the
        // height tall. A 720x1280 container gives l 8, t 278, r 712, b 814 (w 704). Any other
        // width clears the custom layout.
        if (width == 540) {
            final int windowContainerViewHeight = mWindowContainerView.getHeight();
            int w = (int) (windowContainerViewHeight * 352 / 640f);
            final int windowContainerViewWidth = mWindowContainerView.getWidth();
            final int l = (windowContainerViewWidth - w) / 2;
            final int t = (int) (windowContainerViewHeight * 0.2175f);
            final int r = l + w;
            final int b = t + (int) (windowContainerViewHeight * 0.4188);
            mPlayer.setCustomLayout(new Rect(l, t, r, b));
        } else {
            mPlayer.setCustomLayout(null);
        }
        mPlayer.forceLayout();
    }
}

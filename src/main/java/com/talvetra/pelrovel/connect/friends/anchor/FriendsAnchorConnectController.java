/*
 * Runs the anchor side of a multi-guest friends connection on top of a PublishView. onBind creates
 * the presenter, wait window and window manager, then wires the publish view's connect listener,
 * splash and SEI; onUnbind tears these down again. Remote channels arriving through
 * connectListener go to a master or slave window and are reported to the server with their window
 * index, and adding or removing a slave window is followed by refreshSei so the stream metadata
 * matches the layout. A Handler timeout watches the latest connect click, and startAutoCheck asks
 * the presenter for more guests while fewer than six slave windows exist. The connecting flag,
 * applyUserId and the id mapping in UserIdMapHolder are shared by these paths.
 */
package com.talvetra.pelrovel.connect.friends.anchor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.baseutil.DebugLog;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.ConnectTimeHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.friends.BaseFriendsWindowManager;
import com.talvetra.pelrovel.connect.friends.FriendsConnectWindowView;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.FriendsConnectUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkRankDialog;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.Sticker;

import java.util.ArrayList;
import java.util.List;

public class FriendsAnchorConnectController extends BaseAnchorConnectController implements IFriendAnchorConnectPressenterView {

    /**
     * Delay of the timeout message posted by sendOnlineCheck: 30000 ms, so 30 s after a connect
     * click.
     */
    private static final long CHECK_DELAY_MS = 30000;

    /**
     * Returned by getWindowIndex when no window matches the agoraId; reportConnectIndex then sends
     * it as the window index.
     */
    public static final int INVALID_ID = -1;


    /**
     * Used as the "no filter" argument to startCheck, and as the default agoraId in handleMessage,
     * where an empty id skips the timeout handling.
     */
    public static final String EMPTY = "";

    /**
     * Null until onBind creates it, so the mute, window-action and auto-check paths depend on
     * onBind having run.
     */
    private FriendsAnchorConnectPressenter presenter;

    /**
     * Taken from mPhoneLiveViewHolder in initWaitWindow; the show, hide and update methods
     * null-check it before use.
     */
    private ConnectWaitWindowView waitWindowView;

    /**
     * Replaced by a new dialog on every wait-window click; only the latest instance is kept.
     */
    private LinkRankDialog rankDialog;
    /**
     * Built in initWindowManager during onBind; most methods use it without a null check, while
     * countActiveLines returns 0 when it is null.
     */
    private BaseFriendsWindowManager windowManager;

    /**
     * Set by setAutoLinkEnabled; startAutoCheck calls the presenter when this is true or when
     * online-friends mode is on.
     */
    private boolean autoConnect;
    /**
     * When true, onActivityResume re-applies the SEI mode from isLinkMakeFriendModel.
     */
    private boolean needRestoreModel = false;

    public FriendsAnchorConnectController(ILiveActivity activity) {
        super(activity);
    }


    @Override
    public void updateLinkCount(int count) {

    }

    /**
     * True only when the agora profile exists and uid as decimal text equals the master momo id,
     * e.g. uid 1234 matches "1234" but not "01234".
     */
    private boolean isMasterMomoId(int uid) {
        return getLiveData().getProfile().getAgora() != null && String.valueOf(uid).equals(getLiveData().getProfile().getAgora().getMaster_momoid());
    }

    private void initWindowManager() {
        // The concrete type matters: onChannelRemoved casts windowManager to
        // FriendsAuthorWindowManager.
        windowManager = new FriendsAuthorWindowManager(mWindowContainerView, this);
        windowManager.setFriendsWindowListener(new BaseFriendsWindowManager.FriendsWindowListener() {
            @Override
            public void onRequestStopLink(String momoId) {
                // The stop request goes through a confirm dialog; its listener closes the
                // connection using the applyUserId saved by the last successful requestConnect,
                // then closes the activity's dialog.
                Log4Android.info("friends", "requestStopLink  " + momoId);
                ConnectCommonHelper.showConfirmDialog(getActivty(), PelrovelKit.getString(R.string.hani_connect_cancel_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AnchorConnectCommonHelper.closeConnect(FriendsAnchorConnectController.this, momoId, applyUserId);
                        getActivty().closeDialog();
                    }
                });
            }

            @Override
            public void onMuteClick(String momoId, boolean mute) {
                // The boolean is mapped to the request's mute value: true sends 1, false sends 2.
                presenter.requestMute(getLiveData().getRoomId(), momoId, mute ? 1 : 2);
            }

            @Override
            public void onSlaveAction(String momoId) {
                presenter.requestWindowAction(getLiveData().getRoomId(), momoId);
            }

            @Override
            public void onWindowsChanged() {

            }
        });
        // Runs after the listener is set; when a selected star exists, its id, name and avatar
        // become the master window info.
        addSelectedStarWindow();
    }


    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        // Steps are ordered: the presenter and window manager must exist before setWindowMaster,
        // applyMakeFriendConfig and refreshSei below, which use them without null checks.
        presenter = new FriendsAnchorConnectPressenter();
        presenter.bindView(this);
        initWaitWindow();
        initWindowManager();
        refreshWaitWindow();

        mPublishView.setBusinessMode(112);
        // From here on, remote channel add and remove events and network-error retries are
        // delivered to connectListener.
        mPublishView.setConnectListener(connectListener);

        // The merge-change listener is only installed when conference is supported; changePublish
        // posts the switch to MainThreadExecutor, where type 0 returns to normal publishing and
        // any other type enables friendship mode.
        if (ConnectUtil.isConferenceSupported()) {
            DebugLog.log("zk", "isIsInHighLevelFriendship" + ConnectUtil.isConferenceSupported());
            mPublishView.setPublishMergeChangeListener(new PublishView.PublishChangeListener() {
                @Override
                public void changePublish(final int type) {
                    Flow.getInstance().log(this.getClass(), " change publishType" + type);
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 0) {
                                switchToNormalPublish();
                            } else {
                                enableFriendshipMode();
                            }

                        }
                    });
                }

                @Override
                public void changePublishStart(int type) {
                    // Only type 1 sets the friendship parameters ahead of the mode switch that
                    // changePublish performs later.
                    if (type == 1) {
                        enableFriendshipModePara();
                    }
                }

            });
        }
        // Marks the master window with the agora master momo id, which is also the id used in
        // every SEI built below.
        setWindowMaster(true, getLiveData().getProfile().getAgora().getMaster_momoid());
        // true selects the conference position and draws the raw splash if the profile has one.
        applyPublishSplash(true);
        setSeiRefresh(true);
        applyMakeFriendAudioEffect();
        applyMakeFriendConfig();

        setDoublePush(false);
    }

    private void initWaitWindow() {
        waitWindowView = mPhoneLiveViewHolder.waitWindowView;
        waitWindowView.setUiModel(2);
        waitWindowView.setShowOptions(true, false);
        waitWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankDialog = new LinkRankDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId());
                rankDialog.setRoleState(true, true, getLiveData().isHoster());
                getActivty().showDialog(rankDialog);
            }
        });
    }

    @Override
    protected void onUnbind() {
        // Teardown starts by detaching the presenter and clearing the shared waiting list so later
        // callbacks do not update this controller.
        presenter.detachView(false);
        WaitingListDataHelper.getInstance().clear();
        hideWaitWindow();
        mPublishView.setConnectListener(null);
        setWindowMaster(false, "");
        setSeiRefresh(false);
        mPublishView.setFriendshipMode(false);
        applyPublishSplash(false);
        windowManager.release();
        // Reports close code 5 for every momo id mapped from the agora ids the publish view still
        // has connected.
        AnchorConnectCommonHelper.closeRoomConnect(getLiveData().getRoomId(), UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(mPublishView.getConnectEncyptUserIds()), 5);

        // Both the presenter's auto-check and any pending connect timeout are cancelled so neither
        // fires after unbind.
        presenter.stopAutoCheck();
        onlineCheckHandler.removeCallbacksAndMessages(null);
        // false clears the audio effect model set by the sticker.
        updateWaitListState(false);
        mPublishView.setLocalMergeSei(null);

    }

    @Override
    public void onSettingsChanged() {
        super.onSettingsChanged();
        // Settings changes re-read the make-friend config so wait-list effect and auto-connect
        // follow the new values.
        applyMakeFriendConfig();
    }

    /**
     * host_type 2 turns the sticker effect on and 1 turns it off; online_type 1 enables auto-link
     * and 2 disables it; any other value, or a null config, leaves the current state unchanged.
     */
    protected void applyMakeFriendConfig() {
        if (getLiveData().getProfileLinkModel() == null) {
            return;
        }
        if (getLiveData().getProfileLinkModel().getMakeFriendConfig() != null) {
            int host_model = getLiveData().getProfileLinkModel().getMakeFriendConfig().getHost_type();
            int auto_connect = getLiveData().getProfileLinkModel().getMakeFriendConfig().getOnline_type();
            if (host_model == 2) {
                updateWaitListState(true);
            } else if (host_model == 1) {
                updateWaitListState(false);
            }
            if (auto_connect == 1) {
                setAutoLinkEnabled(true);
            } else if (auto_connect == 2) {
                setAutoLinkEnabled(false);
            }
        }
    }

    @Override
    public void updateLink() {
        // Returns early when there is no conference data, leaving windows and wait window as they
        // were; otherwise windows are updated first, then wait-window visibility is re-evaluated.
        super.updateLink();
        RoomProfileLink.DataEntity profileLink = getLiveData().getProfileLink();
        if (profileLink == null || profileLink.getConference_data() == null) {
            return;
        }

        applyConferenceData(profileLink.getConference_data());
        refreshWaitWindow();
    }

    @Override
    public void refreshWaitWindow() {
        // Shown when the profile link has at least one conference line, e.g. 0 lines hides it.
        if (ConnectUtil.getConferenceLines(getLiveData().getProfileLink()) > 0) {
            showWaitWindow();
        } else {
            hideWaitWindow();
        }
    }

    private void showWaitWindow() {
        // Visibility is only changed when not already visible, avoiding redundant view updates.
        if (waitWindowView != null && waitWindowView.getVisibility() != View.VISIBLE) {
            waitWindowView.setVisibility(View.VISIBLE);
        }
    }

    private void hideWaitWindow() {
        if (waitWindowView != null) {
            waitWindowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateWaitingList(int count, List<String> remotes) {
        if (waitWindowView != null) {
            waitWindowView.updateWaitingData(count, remotes);
        }
    }

    @Override
    public void onConnectTimeUpdated(String momoId, long timeMs) {
        // Empty ids are ignored so the window manager only receives a real user.
        if (!TextUtils.isEmpty(momoId)) {
            windowManager.updateConnectTime(momoId, timeMs);
        }
    }

    @Override
    public void onRankListUpdated(String momoId, List<String> otherMomoIds) {
        if (!TextUtils.isEmpty(momoId)) {
            windowManager.updateRankList(momoId, otherMomoIds);
        }
    }


    private void addSelectedStarWindow() {
        // With no live data or no selected star, no master info is set.
        if (getLiveData() == null) {
            return;
        }
        RoomProfile.DataEntity.StarsEntity selectedStar = getLiveData().getSelectedStar();
        if (selectedStar != null) {
            windowManager.setMasterInfo(new FriendsConnectWindowView.FriendWindowInfo(selectedStar.getStarid(), selectedStar.getName(), selectedStar.getAvatar()));
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Re-applies full or empty SEI depending on whether the room is in link make-friend mode.
        if (needRestoreModel) {
            setSeiRefresh(getLiveData().isLinkMakeFriendModel());
        }
    }

    /**
     * true builds SEI from the current window layout; false sends the empty SEI holding only the
     * master id.
     */
    private void setSeiRefresh(boolean enable) {
        if (enable) {
            refreshSei();
        } else {
            refreshSeiWithoutMerge();
        }
    }

    @Override
    public void onLinkToggled(boolean open) {
        // Only closing reacts; posting through View.post runs the slave cleanup on the UI thread,
        // followed by an empty SEI.
        if (!open) {
            mWindowContainerView.post(new Runnable() {
                @Override
                public void run() {
                    windowManager.clearSlaves();
                    refreshSeiWithoutMerge();
                }
            });
        }

    }


    @Override
    public void updateWaitListState(boolean open) {

        // Without a publish view nothing happens; open installs a freshly built sticker model,
        // closed sets null.
        if (mPublishView == null) return;
        mPublishView.setAudioEffectModel(open ? buildStickerModel() : null);
    }

    @Override
    public void setAutoLinkEnabled(boolean open) {
        autoConnect = open;
        // Enabling starts a check 5 s out with no filter; disabling stops the presenter's
        // auto-check.
        if (autoConnect) {
            startCheck(EMPTY);
        } else {
            presenter.stopAutoCheck();
        }
    }

    @Override
    public void onRefresh() {

    }

    public void applyMakeFriendAudioEffect() {

        // Only installs the sticker in link make-friend mode with host_type 2; it never removes an
        // existing effect.
        if (getLiveData().isLinkMakeFriendModel()) {

            ChooseModel.DataBean bean = getLiveData().getProfileLinkModel();
            if (bean == null || bean.getMakeFriendConfig() == null) {
                return;
            }
            if (bean.getMakeFriendConfig().getHost_type() == 2) {
                mPublishView.setAudioEffectModel(buildStickerModel());
            }

        }

    }



    @Override
    public void onSlaveMuteChanged(String momoId, int muteType) {
        // Forwards the mute type reported for a slave to its window.
        windowManager.setMuteType(momoId, muteType);
    }

    @Override
    public void onHeartBeatStopped(String momoId) {
        if (TextUtils.isEmpty(momoId)) return;
        // Losing the selected star's heartbeat ends the whole session with code 6; for another
        // user, their agora id is looked up and only that channel is removed with code 6.
        if (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId())) {
            stopConnect(6);
            return;
        }
        String uid = UserIdMapHolder.getInstance().getAgoraId(momoId);
        if (!TextUtils.isEmpty(uid)) {
            // The mapped id is parsed as an int, so it has to be decimal text.
            onChannelRemoved(Integer.parseInt(uid), 6);
        }
        refreshSei();
    }

    /**
     * Closes all room connections with the given code (6 for heartbeat loss, 4 for network
     * errors), clears every window, sends layout SEI, cancels any pending timeout, then closes the
     * publish connection.
     */
    private void stopConnect(int code) {
        AnchorConnectCommonHelper.closeRoomConnect(getLiveData().getRoomId(), UserIdMapHolder.getInstance().getMomoIdsByAgoraIds(mPublishView.getConnectEncyptUserIds()), code);
        windowManager.removeAllConnects();
        setSeiRefresh(true);
        if (onlineCheckHandler != null) {
            onlineCheckHandler.removeCallbacksAndMessages(null);
        }
        mPublishView.closeConnect();
    }

    private void switchToNormalPublish() {
        if (mPublishView != null) {
            // Leaving friendship mode restores the splash at the conference position.
            mPublishView.setFriendshipMode(false);
            applyPublishSplash(true);
        }
    }

    private void enableFriendshipModePara() {
        if (mPublishView != null) {
            mPublishView.setFriendshipModePara(true);
        }
    }

    private void enableFriendshipMode() {
        if (mPublishView != null) {
            mPublishView.setFriendshipMode(true);
            // Entering friendship mode replaces the overlay with the raw splash image.
            applyRawSplash();
        }
    }

    private void applyRawSplash() {

        if (!TextUtils.isEmpty(getLiveData().getProfile().getRawSplash())) {
            // The position is captured before the asynchronous load; the callback ignores a null
            // bitmap or missing publish view, otherwise clears and redraws.
            final WindowRatioPosition splashPosition = ConnectUtil.getConferenceRatioPosition();
            CacheImageHelper.loadImage4(getLiveData().getProfile().getRawSplash(), new CacheImageHelper.ImageCallBack() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap == null || mPublishView == null) return;
                    mPublishView.clearRatioImage();
                    mPublishView.setRatioImage(splashPosition, bitmap);
                }
            });
        }

    }

    private void applyPublishSplash(boolean updated) {
        if (mPublishView == null || getLiveData() == null) return;

        // Only the updated case with a non-empty raw splash loads an image; every other case just
        // clears the ratio image.
        final WindowRatioPosition splashPosition = updated ? ConnectUtil.getConferenceRatioPosition() : ConnectUtil.getDefaultRatioPosition();
        if (updated && !TextUtils.isEmpty(getLiveData().getProfile().getRawSplash())) {
            CacheImageHelper.loadImage4(getLiveData().getProfile().getRawSplash(), new CacheImageHelper.ImageCallBack() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap == null || mPublishView == null) return;
                    mPublishView.clearRatioImage();
                    mPublishView.setRatioImage(splashPosition, bitmap);
                }
            });
        } else {
            mPublishView.clearRatioImage();
        }
    }


    @Override
    public void onGuestScoreCleared(String momoId) {
        // Clears the shown score for that guest's window.
        windowManager.clearScore(momoId);
    }

    @Override
    public void onConnectUserClick(String agoraId, String momoId) {
        super.onConnectUserClick(agoraId, momoId);
        // The mapping is stored before the timeout is armed so later id lookups resolve;
        // connecting stays true until the channel arrives, the disconnect is clicked or the
        // timeout fires.
        UserIdMapHolder.getInstance().putMapping(agoraId, momoId);
        sendOnlineCheck(agoraId);
        connecting = true;
        refreshSei();
    }

    @Override
    public void onDisconnectUserClick(String agoraId) {
        super.onDisconnectUserClick(agoraId);
        // Cancels the pending timeout for the click being undone.
        onlineCheckHandler.removeCallbacksAndMessages(null);
        connecting = false;
    }

    private void sendOnlineCheck(String agoraId) {
        mLog.debug("send online check msg" + agoraId);
        if (onlineCheckHandler != null) {
            // Any earlier pending check is dropped first, so only the latest agoraId is watched;
            // message.obj carries that id.
            onlineCheckHandler.removeCallbacksAndMessages(null);
            Message message = new Message();
            message.obj = agoraId;
            onlineCheckHandler.sendMessageDelayed(message, CHECK_DELAY_MS);
        }

    }

    /**
     * Empty until a requestConnect succeeds; then holds the server's apply user, passed along when
     * connections close.
     */
    String applyUserId = "";

    /**
     * Each call returns a new model whose single voice sticker is stored both as spectrumSticker
     * and as the only list entry.
     */
    private MaskModel buildStickerModel() {
        MaskModel model = new MaskModel();
        model.setModelType(3);
        model.setFrameRate(15);

        Sticker sticker = new Sticker();
        sticker.setFrameNumber(45);
        sticker.setImageHeight(640);
        sticker.setImageWidth(480);
        sticker.setOffsetY(-95);
        sticker.setDuration(9999999999L);
        sticker.setFacePositionCenter(27);
        sticker.setType(2);
        sticker.setStickerType("STICKER_TYPE_VOICE");
        sticker.setAlwaysShow(true);
        model.spectrumSticker = sticker;

        List<Sticker> stickers = new ArrayList<>(2);
        stickers.add(sticker);
        model.setStickers(stickers);
        return model;
    }


    @Override
    public void onUserApplied(String uid, String momoId) {
        // The mapping is stored first, then an auto-check runs filtered by this applicant's uid.
        UserIdMapHolder.getInstance().putMapping(uid, momoId);
        Log4Android.info("friends", "user aplly im.." + uid);
        startCheck(uid);
    }

    private PublishView.ConnectListener connectListener = new PublishView.ConnectListener() {

        @Override
        public void onChannelAdd(int uid, SurfaceView surfaceView) {
            Log4Android.info("friends", "pubishview onChannelAdd : " + uid);
            // The master's own channel goes to the master window without an SEI refresh; any other
            // uid takes the slave path, which refreshes SEI itself and again here.
            if (isMasterMomoId(uid)) {
                onChannelAddedView(uid, surfaceView);
            } else {
                onChannelAdded(uid, surfaceView);
                refreshSei();
            }
        }

        @Override
        public void onChannelRemove(int uid, int reason) {
            Log4Android.info("friends", "publicview onChannelRemove : " + uid);
            // Removal uses the reason code from the publish view, then refreshes SEI.
            onChannelRemoved(uid, reason);
            refreshSei();
        }

        @Override
        public void onNetworkErrorRetry() {
            // A network error retry ends the whole session with code 4.
            stopConnect(4);
        }
    };

    /**
     * True from a connect click until the channel is added, the disconnect is clicked or the
     * timeout fires.
     */
    boolean connecting = false;


    public void notifyAnchorMode(String momoId) {
        // Anchor-mode events are suppressed while a connection attempt is pending.
        if (connecting) return;
        AnchorModeManagerEvents.dispatch(momoId);
    }

    public void onChannelAdded(int uid, SurfaceView surfaceView) {
        // Adds the slave window first, so the index reported next is the new window's; then
        // cancels the timeout, clears connecting and looks for more guests.
        windowManager.addSlaveView(uid, surfaceView);
        reportConnectIndex(String.valueOf(uid), UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(uid)));
        onlineCheckHandler.removeCallbacksAndMessages(null);
        connecting = false;
        startCheck(EMPTY);
        refreshSei();
    }

    public void startLongCheck(String filter) {
        // Same check as startCheck, but delayed 35000 ms instead of 5000 ms.
        startAutoCheck(filter, 35000);
    }

    public void startCheck(String filter) {
        startAutoCheck(filter, 5000);
    }

    public void startAutoCheck(String filter, long delay) {
        int sz = countActiveLines();
        Log4Android.info("friends", "start check auto connect.. current lines " + sz);

        if (FriendsConnectUtil.isOnlineFriendsMode(getLiveData()) || autoConnect) {
            // Requires fewer than six slave windows: e.g. 5 active lines still triggers a check, 6
            // does not.
            if (sz < 6) {
                presenter.checkAutoConnect(filter, true, delay);
            }
        }
    }

    /**
     * Counts only non-null slave windows; the master window is not included.
     */
    private int countActiveLines() {
        if (windowManager == null) return 0;
        int count = 0;
        List<FriendsConnectWindowView> list = windowManager.getWindowViews();
        if (list == null || list.isEmpty()) return count;
        for (FriendsConnectWindowView v : list) {
            if (v != null && v.isSlave()) {
                count++;
            }
        }
        return count;
    }

    public void onChannelAddedView(int uid, SurfaceView surfaceView) {
        windowManager.addMasterView(uid, surfaceView);
    }

    public void onChannelRemoved(int uid, int errorMsg) {
        // The momo id for the leaving uid is read from the mapping, the slave window is removed, a
        // new auto-check starts, and the close is reported with the given code.
        FriendsAuthorWindowManager fWM = (FriendsAuthorWindowManager) windowManager;
        fWM.onSlaveLeave(UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(uid)));
        windowManager.removeSlaveView(uid);
        startCheck(EMPTY);
        AnchorConnectCommonHelper.onConnectClosed(this, UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(uid)), applyUserId, errorMsg);
        refreshSei();
    }

    /**
     * Connect timeout. Fires CHECK_DELAY_MS (30 s) after sendOnlineCheck unless onChannelAdded,
     * onDisconnectUserClick, stopConnect or onUnbind cancels it first. Only one check is pending at
     * a time, so only the most recently clicked agoraId is watched.
     */
    Handler onlineCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLog.debug("receive online check msg ");
            String agoraId = EMPTY;
            // A missing or non-String obj leaves agoraId empty, which skips the whole timeout
            // handling.
            if (msg.obj != null && msg.obj instanceof String) {
                agoraId = (String) msg.obj;
            }
            TextUtils.isEmpty(UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId));

            if (!TextUtils.isEmpty(agoraId) && mPublishView != null) {
                // Clears any other queued check before deciding.
                removeCallbacksAndMessages(null);
                List<FriendsConnectWindowView> friendWindowViews = getFriendWindowViews();
                if (friendWindowViews != null) {
                    for (FriendsConnectWindowView windowView : friendWindowViews) {
                        // A window whose momo id equals the agoraId text, ignoring case, counts as
                        // joined, so nothing is reported.
                        if (windowView != null && !TextUtils.isEmpty(windowView.getMomoId()) && windowView.getMomoId().equalsIgnoreCase(agoraId)) {
                            Log4Android.info("friends", "check handler ..already has..");
                            return;
                        }
                    }
                    // No matching window: shows a timeout toast, reports the close with code 2,
                    // and closes the publish connection only if it is not online.
                    Log4Android.info("friends", "check handler ..connect failed " + agoraId);
                    Toaster.show(R.string.hani_online_author_timeout);
                    AnchorConnectCommonHelper.onConnectClosed(FriendsAnchorConnectController.this, agoraId, applyUserId, 2);
                    AnchorConnectCommonHelper.closeRoomConnect(getLiveData().getRoomId(), agoraId, 2);
                    if (mPublishView != null && !mPublishView.isOnline()) {
                        mPublishView.closeConnect();
                    }

                    // Clears the pending state and looks for another guest after a failed attempt.
                    connecting = false;
                    startCheck(EMPTY);
                }
            }

        }
    };

    public void setWindowMaster(boolean b, String selectedStarId) {
        // Delegates to the window manager; onUnbind passes false with an empty id.
        windowManager.setMaster(b, selectedStarId);
    }

    public void applyConferenceData(RoomProfileLink.DataEntity.ConferenceDataEntity conference_data) {
        windowManager.updateConference(conference_data);
    }

    public List<FriendsConnectWindowView> getFriendWindowViews() {
        return windowManager.getWindowViews();
    }

    /**
     * With conference support the local merge SEI is cleared, then an empty SEI with the master id
     * and the publish view's time distance is sent.
     */
    public void refreshSeiWithoutMerge() {
        if (mPublishView != null) {
            String masterId = getLiveData().getProfile().getAgora().getMaster_momoid();
            if (ConnectUtil.isConferenceSupported()) {
                mPublishView.setLocalMergeSei(null);
            }
            mPublishView.setSei(FriendsConnectUtil.buildEmptySei(masterId, mPublishView.getTimeDistance()));

        }

    }

    /**
     * With conference support a local merge SEI is built from the windows; the canvas SEI with the
     * encode width and height is always sent.
     */
    public void refreshSei() {
        if (mPublishView != null) {
            String masterId = getLiveData().getProfile().getAgora().getMaster_momoid();
            if (ConnectUtil.isConferenceSupported()) {
                String seiData = FriendsConnectUtil.buildSeiJson(masterId, getFriendWindowViews(), true);
                mPublishView.setLocalMergeSei(seiData);
            }
            String seiData = FriendsConnectUtil.buildSeiJsonWithCanvas(masterId, mPublishView.getEncodeWidth(), mPublishView.getEncodeHeight(), getFriendWindowViews(), true);
            mPublishView.setSei(seiData);
        }
    }

    public int getWindowIndex(String agoraId) {
        // The window's current index, or INVALID_ID when no window matches the agoraId.
        FriendsConnectWindowView windowView = windowManager.findWindowView(agoraId);
        if (windowView == null) {
            return INVALID_ID;
        }
        return windowView.getCurrentIndex();
    }

    private void reportConnectIndex(String agoraId, String momoId) {
        // Sends the room id, mapped momo id and window index, e.g. -1 when the window is missing.
        requestConnect(getLiveData().getRoomId(), momoId, getWindowIndex(agoraId));
    }

    private void requestConnect(final String roomId, final String momoId, int integer) {
        // Nothing is requested when the room id or momo id is empty.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(momoId)) {
            return;
        }
        AnchorConnectCommonHelper.requestConnect(this, roomId, momoId, integer, new AnchorConnectCommonHelper.SuccessCallback() {
            @Override
            public void onSuccess(BaseApiBean data) {
                // On success the apply user is saved and the connect time set to now; on error the
                // connect time for that momoId is reset to 0.
                ConnectConnSuccessEntity entity = (ConnectConnSuccessEntity) data;
                if (entity != null && entity.getData() != null) {
                    applyUserId = entity.getData().getApply_user();
                }

                ConnectTimeHelper.getInstance().putConnectTime(momoId, System.currentTimeMillis());
            }

            @Override
            public void onError(int code, String msg) {
                ConnectTimeHelper.getInstance().putConnectTime(momoId, 0L);
            }
        });
    }
}

/*
 * Runs the viewer side of a link session in which one viewer goes on mic beside the host, for a
 * viewer who watches or joins. Before joining, jsonCallback reads the window layout carried in the
 * stream data and draws header, guest and wait windows through CompereSlaveWindowManager. Once
 * joined, the player's ConnectListener callbacks (onChannelAdd, onChannelRemove, onConnected,
 * onDisConnected) place the live SurfaceViews instead. CompereSlavePresenter supplies the mode
 * config, countdown, wait list and star counts back through the ICompereAudienceView methods.
 * onBind must run before any other method because it creates the presenter, window manager and
 * statusHolder that nearly every method uses, and onUnbind undoes it.
 */
package com.talvetra.pelrovel.connect.compere.audience;

import android.Manifest;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.ConnectWindowInfo;
import com.talvetra.pelrovel.connect.common.ObtainLivePlayerHelper;
import com.talvetra.pelrovel.connect.common.connect.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.compere.CompereUtil;
import com.talvetra.pelrovel.connect.compere.CompereWaitView;
import com.talvetra.pelrovel.connect.compere.CompereWindowView;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.MessageHelper;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkRankCommonDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.gui.view.anchortool.AnchorToolDialog;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.online.base.AbsOnlinePlayer;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;
import com.talvetra.pelrovel.media.player.render.SurfaceViewPlayerOnlineRender;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * Receives two streams of callbacks: the player's connect events, registered in
 * registerPlayerListeners, and the presenter's view updates, registered in onBind through
 * registerSubscribers.
 */
public class CompereSlaveController extends BaseAudienceConnectController implements ICompereAudienceView, ILivePlayer.ConnectListener {

    /**
     * Last layout parsed from stream data; jsonCallback compares each new parse against it and
     * redraws only on a change, so a repeated identical payload costs nothing.
     */
    private OnlineMediaPosition mediaPosition;

    /**
     * Taken from the view holder in onBind; its bottom margin is moved by updateWaitMargin and
     * restored by resetWaitMargin.
     */
    private ConnectWaitWindowView waitWindowView;

    private CompereSlaveWindowManager windowManager;
    private CompereSlavePresenter presenter;
    /**
     * Created anew in initStatusHolder on each bind and handed to every
     * AudienceConnectCommonHelper call, which reads and changes the link status through it.
     */
    private StatusHolder statusHolder;
    /**
     * Start time in milliseconds, set in onConnected; zero means no session is being timed, and
     * getConnectDuration clears it after reading.
     */
    private long lastConnectTime;

    /**
     * Both stay -1 until onBind copies the mode config; isLayoutChanged and isTimesecChanged
     * compare against them and overwrite them, so each change is reported once.
     */
    private int lastLayout = -1;
    private int lastTimesec = -1;

    /**
     * -1 means no channel has yet started the countdown; the first matching onChannelAdd stores
     * its uid so later adds in the same session don't restart the timer, and onChannelRemove,
     * onBind and onUnbind put it back to -1.
     */
    private int slaveChannelId = -1; // 上麦成功，用作标记

    /**
     * Built lazily by showConfirmDialog and reused; each call replaces its message and confirm
     * listener.
     */
    MAlertDialog alertDialog;
    /**
     * Built lazily by createToolDialog; the statusHolder listener pushes each status change into
     * it once it exists.
     */
    AnchorToolDialog anchorToolDialog;

    public void onMediaCountdown(String playtype, long i) {

    }


    public CompereSlaveController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBind(DecoratePlayer mPlayer, WindowContainerView mWindowContainerView) {
        this.mPlayer = mPlayer;

        this.mWindowContainerView = mWindowContainerView;

        presenter = new CompereSlavePresenter(getLiveActivity());
        presenter.registerSubscribers(this);
        presenter.requestWaitList();

        waitWindowView = this.mPhoneLiveViewHolder.waitWindowView;
        // Puts the wait window in UI model 4, idle (not applying, not connected), with a count of
        // zero and no avatars until the presenter's wait list reply arrives through
        // onWaitNumberChanged.
        waitWindowView.setUiModel(4);
        waitWindowView.updateWaitState(false, false);
        waitWindowView.showWaitNumber(0, null);
        waitWindowView.setVisibility(View.VISIBLE);

        windowManager = new CompereSlaveWindowManager(mWindowContainerView, presenter, this.mPhoneLiveViewHolder.compereWaitView, this.mPhoneLiveViewHolder.lianmaiTipTv);
        windowManager.setLiveData(getLiveData());

        this.mPhoneLiveViewHolder.lianmaiApplyTv.setText(getActivty().getResources().getString(R.string.hani_tv_apply_compere_desc));

        registerPlayerListeners();
        initStatusHolder();
        bindViewListeners();

        // Snapshots the mode config so onInitProfile can detect a later change; when no config is
        // there yet both stay -1, and the first online onInitProfile then sees a change.
        if (presenter.getModeConfig() != null) {
            lastLayout = presenter.getModeConfig().getLayout();
            lastTimesec = presenter.getModeConfig().getTimesec();
        }

        refreshSelectedStar();

        slaveChannelId = -1;
    }

    @Override
    protected void onUnbind() {
        windowManager.clearSurfaces();
        presenter.detachView(false);
        cancelPendingApply();
        closeConnect();
        clearPlayerScreenQuality();
        unregisterPlayerListeners();
        presenter.cancelCountdown();
        hideWaitViews();
        clearListeners();
        slaveChannelId = -1;
    }

    private void cancelPendingApply() {
        // Only a viewer still in Apply status has a request to withdraw; in any other status
        // nothing is sent.
        if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
            AudienceConnectCommonHelper.cancelOnlineApply(this, statusHolder);
        }
    }

    private void closeConnect() {
        // Always uses disconnect type 1, the same value the window close button passes, but
        // without the player-state check that closeConnectWithType applies.
        AudienceConnectCommonHelper.closeOnlineConnect(mPlayer, statusHolder, 1);
    }

    private void hideWaitViews() {
        // Hides every wait and apply view, empties the window container and the manager's windows,
        // and returns the wait window to its default 60dp bottom margin.
        mPhoneLiveViewHolder.compereWaitView.setVisibility(View.GONE);
        mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.GONE);
        mPhoneLiveViewHolder.lianmaiTipTv.setVisibility(View.GONE);
        mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.GONE);
        waitWindowView.setVisibility(View.GONE);

        mWindowContainerView.removeAllViews();
        windowManager.removeAllWindows();

        resetWaitMargin();
    }

    private void clearListeners() {
        windowManager.setWindowListener(null);
        waitWindowView.setOnClickListener(null);
    }

    /**
     * Adds the host's header window at pos and fills it from the selected star in live data (star
     * count, name, id), so a selected star must be present when this runs.
     */
    private void showHeaderWindow(WindowRatioPosition pos, String encryptId) {
        windowManager.addHeaderWindow(pos, encryptId);
        windowManager.setHeaderEncryptId(encryptId);
        onStarCountChanged(getLiveData().getSelectedStar().getThumbs());
        windowManager.setHeaderNickName(getLiveData().getSelectedStar().getName());
        windowManager.setHeaderMomoId(getLiveData().getSelectedStarId());
    }

    /**
     * Converts the stream-data bean into a WindowRatioPosition before placing the header window.
     */
    private void showHeaderWindowFromBean(OnlineMediaPosition.HasBean pos, String encryptId) {
        WindowRatioPosition windowRatioPosition = new WindowRatioPosition(pos);
        showHeaderWindow(windowRatioPosition, encryptId);
    }

    /**
     * Records encryptId as the guest window's id; refreshWindows later reads it back through
     * getWindowEncryptId to rebuild the layout.
     */
    private void showCompereWindow(WindowRatioPosition pos, String encryptId, boolean isCover) {
        windowManager.addCompereWindow(pos, encryptId, isCover);
        windowManager.setWindowEncryptId(encryptId);
    }

    private void showCompereWindowFromBean(OnlineMediaPosition.HasBean pos, String encryptId, boolean isCover) {
        WindowRatioPosition windowRatioPosition = new WindowRatioPosition(pos);
        showCompereWindow(windowRatioPosition, encryptId, isCover);
    }

    private void bindViewListeners() {
        // Tapping the wait window opens the rank dialog with mode 4 and the current online flag;
        // its apply button leads into the same startConnect path as the apply layout below.
        waitWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkRankCommonDialog dialog = new LinkRankCommonDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId(), 4);
                dialog.setAnchorMode(false, mPlayer.isOnline());
                dialog.show();

                dialog.setListener(new LinkRankCommonDialog.LinkRankCommonDialogListener() {
                    @Override
                    public void onApplyClick() {
                        startConnect();
                    }

                    @Override
                    public void onRankClick(RoomRankingStar.DataBean.RanksBean bean) {

                    }
                });
            }
        });

        // A tap on the window manager's click target follows the selected star.
        windowManager.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followStar();
            }
        });

        windowManager.setWindowListener(this.windowListener);
        windowManager.setWaitViewListener(this.waitViewListener);
        this.mPhoneLiveViewHolder.lianmaiApplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startConnect();
            }
        });
    }

    private void registerPlayerListeners() {
        // Registers this as the player's connect listener and jsonCallback for stream data;
        // unregisterPlayerListeners undoes exactly these two.
        mPlayer.setConnectListener(this);
        mPlayer.addJsonDataCallback(jsonCallback);
    }

    private void unregisterPlayerListeners() {
        mPlayer.setConnectListener(null);
        mPlayer.removeJsonDataCallback(jsonCallback);
    }

    @Override
    public void onChannelAdd(final int uid, final SurfaceView surfaceView) {
        Log4Android.log("compere...", "addSlave..." + uid);

        // Any arriving channel means the link is live, so the apply button is hidden and the wait
        // window switches to its connected state.
        mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.GONE);
        waitWindowView.updateWaitState(false, true);

        if (presenter.getModeConfig().getLayout() == 2) {
            if (isSelfChannel(String.valueOf(uid))) { //本人
                windowManager.removeHeaderWindow();
                windowManager.showCompereSurface(String.valueOf(uid), surfaceView, true);
                windowManager.setWindowEncryptId(String.valueOf(uid));
                mPhoneLiveViewHolder.compereWaitView.setVisibility(View.GONE);

                if (slaveChannelId == -1) {
                    slaveChannelId = uid;
                    refreshCountdown(); // 上麦才刷新倒计时
                }

                // The size binding is delayed inside bindSurfaceWithView, and updateWaitMargin
                // then lifts the wait window above the guest window.
                bindSurfaceWithView(surfaceView, windowManager.getCompereWindow());
                updateWaitMargin();
            } else if (isMasterChannel(String.valueOf(uid))) { // 主播
                windowManager.showSurface(String.valueOf(uid), surfaceView, true);
                windowManager.setHeaderEncryptId(String.valueOf(uid));
            }
        } else {
            if (isSelfChannel(String.valueOf(uid))) { //本人
                windowManager.setWindowEncryptId(String.valueOf(uid));
                windowManager.showSurface(String.valueOf(uid), surfaceView, false);
                bindSurfaceWithView(surfaceView, mWindowContainerView);
                updateWaitMargin();

            } else if (isMasterChannel(String.valueOf(uid))) {
                windowManager.removeCompereWindow();
                windowManager.showHeaderWindow(String.valueOf(uid), surfaceView);

                mPhoneLiveViewHolder.compereWaitView.setVisibility(View.VISIBLE);

                windowManager.setHeaderEncryptId(String.valueOf(uid));


                if (slaveChannelId == -1) {
                    slaveChannelId = uid;
                    refreshCountdown(); // 上麦才刷新倒计时
                }

                refreshSelectedStar();
            }
        }

    }

    /**
     * Compares the channel uid as a string with the player's current id; false when the player has
     * no info, so such channels are placed nowhere.
     */
    private boolean isSelfChannel(String uid) {
        return mPlayer.getPlayerInfo() != null && (uid.equals(mPlayer.getPlayerInfo().currentMomoid));
    }

    private boolean isMasterChannel(String uid) {
        return mPlayer.getPlayerInfo() != null && uid.equals(mPlayer.getPlayerInfo().masterMomoid);
    }

    /**
     * Runs 200 ms later so the target view has been laid out and reports real width and height;
     * the nulls are checked at run time because the player or views can be gone by then. It pins
     * the render size, sizes the surface buffer to the view, and adds surfaceCallback so the
     * streamer's preview follows the surface.
     */
    private void bindSurfaceWithView(final SurfaceView surfaceView, final View view) {
        mWindowContainerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null || view == null || surfaceView == null) {
                    return;
                }

                if (surfaceView instanceof SurfaceViewPlayerOnlineRender) {
                    ((SurfaceViewPlayerOnlineRender) surfaceView).setFixRenderSizeDelegate(new SurfaceViewPlayerOnlineRender.FixRenderSizeDelegate() {
                        @Override
                        public boolean isFixRenderSize() {
                            return true;
                        }
                    });
                }

                surfaceView.getHolder().setFixedSize(view.getWidth(), view.getHeight());
                surfaceView.getHolder().addCallback(surfaceCallback);
            }
        }, 200);
    }

    /**
     * Clearing with null drops any size set by surfaceCallback or setQualityByLayout.
     */
    private void clearPlayerScreenQuality() {
        if (mPlayer != null) {
            mPlayer.setScreenQuality(null);
        }
    }

    @Override
    public void onChannelRemove(int uid) {
        Log4Android.log("compere...", "onChannelRemove..." + uid);
        windowManager.removeHeaderWindow();
        windowManager.resetCompereWindow();
        windowManager.resetWaitStarValue();
        windowManager.removeCompereWindow();
        presenter.cancelCountdown();
        mPhoneLiveViewHolder.compereWaitView.setVisibility(View.GONE);
        mPhoneLiveViewHolder.lianmaiTipTv.setVisibility(View.GONE);
        windowManager.clearSurfaces();
        waitWindowView.updateWaitState(false, false);

        slaveChannelId = -1;
    }

    @Override
    public void onJoinSuccess(long uid) {
        String agoraUid = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());


        if (mPlayer != null && mPlayer.getRawPlayer() != null && mPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {

            if (agoraUid != null && agoraUid.equals(String.valueOf(uid))) {
                ((AbsOnlinePlayer) mPlayer.getRawPlayer()).setLocalAudioMute(false);
            }

        }
    }

    @Override
    public void onJoinFail(long uid) {

    }

    @Override
    public void onConnected(boolean firstConnection) {
        Log4Android.log("compere...", "onConnected..." + firstConnection);

        AudienceConnectCommonHelper.startSlavePub(this, statusHolder, firstConnection ? 0 : 1, getLiveData().getProfile().getAgora().getPush_type(), mPlayer);

        lastConnectTime = System.currentTimeMillis();
    }

    @Override
    public void onDisConnected(boolean firstConnection, int discon_type) {
        Log4Android.log("compere...", "onDisConnected..." + firstConnection);

        onChannelRemove(0);
        AudienceConnectCommonHelper.endSlavePub(this, statusHolder, firstConnection ? 0 : 1, discon_type);

        clearPlayerScreenQuality();

        LinkMakeFriendEvent event = new LinkMakeFriendEvent(9);
        event.setText(getConnectDuration());
        NotifyDispatcher.dispatch(event);
    }

    /**
     * Formats seconds from start to now; e.g. start 1,000,000 ms and now 1,090,000 ms pass 1000
     * and 1090 to formatDuration. The start is then zeroed, so only the first caller after a
     * session gets the text and later callers get an empty string.
     */
    public String getConnectDuration() {
        String duration = "";
        if (lastConnectTime > 0) {
            duration = DateUtil.formatDuration(lastConnectTime / 1000, System.currentTimeMillis() / 1000);
            lastConnectTime = 0;
        }

        return duration;
    }

    @Override
    public void onTrySwitchPlayer(int switchStreamType) {
        Log4Android.log("compere...", "onTrySwitchPlayer..." + switchStreamType);
        if (mPlayer == null) {
            return;
        }
        LivePlayerInfo info = mPlayer.getPlayerInfo();
        statusHolder.setStatus(StatusHolder.Status.Normal);
        ObtainLivePlayerHelper.obtainPlayer(getLiveActivity(), mPlayer, switchStreamType);
        mPlayer.startPlay(info);
    }

    @Override
    public StatusHolder getStatusHolder() {
        return statusHolder;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (isOnline()) {
            ChooseModel.DataBean.ModeConfigBean modeConfig = presenter.getModeConfig();
            if (modeConfig == null) return;
            if (modeConfig.getLayout() == 2) {
                CompereWindowView windowView = windowManager.getCompereWindow();
                if (windowView != null && windowView.isShown()) {
                    if (windowView.getChildAt(0) instanceof SurfaceView) {
                        SurfaceView surfaceView = (SurfaceView) (windowView.getChildAt(0));
                        windowView.removeViewAt(0);
                        windowView.setSurfaceView(surfaceView);
                        bindSurfaceWithView(surfaceView, windowView);
                    }
                }
            } else {
                if (mWindowContainerView.getChildAt(0) instanceof SurfaceView) {
                    SurfaceView surfaceView = (SurfaceView) (mWindowContainerView.getChildAt(0));
                    mWindowContainerView.removeViewAt(0);
                    // -1 for both sizes is MATCH_PARENT, so the surface again fills the container.
                    mWindowContainerView.addView(surfaceView, 0, new FrameLayout.LayoutParams(-1, -1));
                    bindSurfaceWithView(surfaceView, mWindowContainerView);
                }
            }
        }
    }

    @Override
    public boolean onMinimizeMenuClick() {
        if (mPlayer != null) {
            return AudienceConnectCommonHelper.confirmCloseConnect(this, getActivty(), mPlayer.isOnline(), true, mPlayer, getConnectDuration());
        }
        return super.onMinimizeMenuClick();
    }

    @Override
    public boolean onCanActivityFinish() {
        if (mPlayer != null) {
            return AudienceConnectCommonHelper.confirmCloseConnect(this, getActivty(), mPlayer.isOnline(), false, mPlayer, getConnectDuration());
        }
        return true;
    }

    /**
     * A window tap opens the gift menu for that window's user and is ignored without an id; the
     * close button asks for confirmation, then closes with type 1, which acts only in the player
     * states closeConnectWithType accepts.
     */
    private CompereWindowView.CompereWindowListener windowListener = new CompereWindowView.CompereWindowListener() {
        @Override
        public void onWindowClick(ConnectWindowInfo connectWindowInfo) {
            if (connectWindowInfo != null && !TextUtils.isEmpty(connectWindowInfo.momoId)) {
                GiftUserData userData = new GiftUserData(true, connectWindowInfo.momoId, connectWindowInfo.avatar, connectWindowInfo.nickName, true, true, true);
                LiveGiftMenuEvent.getInstance().showGiftMenu(userData);
            }
        }

        // 退出连麦
        @Override
        public void onCloseClick(String encryptId) {
            ConnectCommonHelper.showCancelConfirm(getActivty(),
                    PelrovelKit.getStringById(R.string.hani_connect_cancel_tip),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeConnectWithType(1);
                            dismissDialogs();
                        }
                    });

        }
    };

    /**
     * Taps on wait-view windows open the same gift menu as guest-window taps.
     */
    private CompereWaitView.CompereWaitViewListener waitViewListener = new CompereWaitView.CompereWaitViewListener() {
        @Override
        public void onWindowClick(ConnectWindowInfo connectWindowInfo) {
            if (connectWindowInfo != null && !TextUtils.isEmpty(connectWindowInfo.momoId)) {
                GiftUserData userData = new GiftUserData(true, connectWindowInfo.momoId, connectWindowInfo.avatar, connectWindowInfo.nickName, true, true, true);
                LiveGiftMenuEvent.getInstance().showGiftMenu(userData);
            }
        }
    };

    @Override
    public void updateLink() {
        super.updateLink();

        mWindowContainerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getLiveData() == null || getLiveData().getProfileLink() == null || getLiveData().getProfileLink().getConference_data() == null)
                    return;
                windowManager.updateConferenceItems(getLiveData().getProfileLink().getConference_data().getList());
            }
        }, 180);

        checkNoConference();
        updateWaitVisibility();
    }

    /**
     * With no conference left the link can't be live, so the status drops to Normal and any open
     * dialog is closed.
     */
    private void checkNoConference() {
        if (ConnectUtil.getConferenceCount(getLiveData().getProfileLink()) <= 0) {
            if (statusHolder != null) {
                statusHolder.setStatus(StatusHolder.Status.Normal);
            }
            dismissDialogs();
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        presenter.detachView(false);
    }

    @Override
    public void onAuthorAgreeConnect() {
        dismissDialogs();
        handleAuthorAgree();
    }

    /**
     * Each status change is forwarded to the tool dialog only once that dialog has been created;
     * earlier changes are picked up by the updateLinkStatus call before each show.
     */
    private void initStatusHolder() {
        statusHolder = new StatusHolder();
        statusHolder.setStatusListener(new StatusHolder.OnStatusChangeListener() {
            @Override
            public void onStatusChange(StatusHolder.Status oldStatus, StatusHolder.Status newStatus) {
                if (anchorToolDialog != null) {
                    anchorToolDialog.updateLinkStatus(newStatus);
                }
            }
        });
    }

    private void handleAuthorAgree() {
        Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_connect_author_agree_connect));
        dismissDialogs();
        // Starts the connection the host has just accepted, using the shared status holder.
        AudienceConnectCommonHelper.startAgreedConnect(this, mPlayer, statusHolder);
    }

    @Override
    public void onCancelLinkRequest() {
        closeConnectWithType(11);
    }

    @Override
    public void onStarCountUpdate(long count, String momoId) {
        windowManager.updateStarCount(count, UserIdMapHolder.getInstance().getAgoraId(momoId));
    }

    @Override
    public void onStarCountChanged(long count) {
        windowManager.setHeaderStarCount(count);
    }

    @Override
    public void onMaxProgressChanged(long max) {
        mPhoneLiveViewHolder.compereWaitView.setMaxProgress(max);
    }

    public void updateThumbsProgress() {
        windowManager.setHeaderStarCount(getLiveData().getSelectedStar().getThumbs());
    }

    @Override
    public void onCountdownTick(long timeMills, long remainingMills) {
        if (getLiveData().getProfile().getCurrentLinkConfig().getTimesec() == 3) {
            return;
        }
        if (presenter.getModeConfig().getLayout() == 1) {
            mPhoneLiveViewHolder.compereWaitView.setTimeDesc(DateUtil.formatCountdown(remainingMills / 1000));
        } else if (presenter.getModeConfig().getLayout() == 2) {
            windowManager.updateCountdown(remainingMills);
        }
    }

    @Override
    public void onThumbRankUpdate(String agoraUid, List<String> avatarList) {
        windowManager.updateThumbRank(agoraUid, avatarList);
    }

    @Override
    public void onCountdownReset(long total) {
        windowManager.resetCountdown(total);
    }

    @Override
    public boolean isPlayerOnline() {
        if (mPlayer == null)
            return false;
        return mPlayer.isOnline();
    }

    @Override
    public void onSlaveMomoIdChanged(String momoId) {
        if (TextUtils.isEmpty(momoId)) return;
        if (momoId.equals(SimpleUser.getUserId3()) || (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId()))) {
            AudienceConnectCommonHelper.closeOnlineConnect(mPlayer, statusHolder, 12);
        }
    }

    @Override
    public void onConnectMenuClick() {
        AudienceConnectCommonHelper.startConnectApply(this, mPlayer, true, new AudienceConnectCommonHelper.SuccessCallback() {
            @Override
            public void onSuccess() {
                requestConnectPermission();
            }
        });
    }

    /**
     * Asks the server whether this viewer may apply in the room; success opens the connect flow,
     * and an error ends the flow with no further action here.
     */
    private void requestConnectPermission() {
        AudienceConnectCommonHelper.checkApplyPower(this,
                getLiveData().getRoomId(),
                new AudienceConnectCommonHelper.RequestCallback() {
                    @Override
                    public void onSuccess(BaseApiBean baseApiBean) {
                        startConnect();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public void onApplyConnectPermissionGranted() {
        requestConnectPermission();
    }

    /**
     * Acts only when the player state is 7 or 8; in every other state the call does nothing.
     */
    private void closeConnectWithType(int disconnect_type) {
        if (mPlayer != null && (mPlayer.getState() == 7 || mPlayer.getState() == 8)) {
            AudienceConnectCommonHelper.closeOnlineConnect(mPlayer, statusHolder, disconnect_type);
        }
    }

    /**
     * Online viewers get the existing tool dialog back; offline viewers need camera, audio and
     * storage permissions under request code 10005, and the tool dialog opens only when
     * checkPermissions returns true at call time.
     */
    public void startConnect() {

        if (mPlayer != null && mPlayer.isOnline()) {
            showToolDialog(true);
        } else if (getPermissionManager().checkPermissions(10005, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showAnchorToolDialog();
        }

    }

    /**
     * Shows nothing unless the dialog was created earlier and is not already on screen; the raw
     * player is cast to OnlinePlayer, so it must be one while online.
     */
    private void showToolDialog(boolean resume) {
        if (anchorToolDialog != null && !anchorToolDialog.isShowing()) {
            anchorToolDialog.updateLinkStatus(statusHolder.getStatus());
            anchorToolDialog.showOnlinePlayer((OnlinePlayer) mPlayer.getRawPlayer(), resume);
        }
    }

    /**
     * Creates the dialog on first use, syncs it with the current status and opens it in link mode.
     */
    public void showAnchorToolDialog() {
        if (anchorToolDialog == null) {
            createToolDialog();
        }
        anchorToolDialog.updateLinkStatus(statusHolder.getStatus());
        anchorToolDialog.showForLink();
    }

    /**
     * Builds the tool dialog with type 11, bound to the room and the stored online settings;
     * confirm goes to handleConnectClick, cancel asks for confirmation first, and dismissal
     * re-attaches the viewer's surface.
     */
    private void createToolDialog() {
        anchorToolDialog = new AnchorToolDialog(getActivty(), 11);
        anchorToolDialog.bindRoom(getLiveData().getRoomId(), getLiveData().getShowId(), PublishSettings.getSetting("KEY_ONLINE_SETTINGS"));

        anchorToolDialog.setAnchorToolListener(new AnchorToolDialog.AnchorToolListener() {

            @Override
            public void onConnectOkClicked(int connect_type) {
                super.onConnectOkClicked(connect_type);

                AudienceConnectCommonHelper.handleConnectClick(statusHolder, mPlayer, CompereSlaveController.this);
            }

            @Override
            public boolean slaveComfirmCancel() {
                // On confirm the pending offer is cancelled with its reason, dialogs close and a
                // click event with an empty map is tracked; returning true lets the dialog treat
                // the cancel as handled.
                showConfirmDialog(R.string.dialog_btn_confim, PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AudienceConnectCommonHelper.cancelConnectOffer(CompereSlaveController.this, statusHolder, SimpleUser.getUserId3(), "user_refuse_link_preview");
                        dismissDialogs();
                        HashMap<String, String> map = new HashMap<>();
                        StatManager.getInstance().trackEvent("honey_2_6_click_menu_disconnect_line", map);
                    }
                });

                return true;
            }
        });

        // Mirrors onActivityResume without checking layout: a visible guest window gets its
        // surface back through setSurfaceView, otherwise the container surface is re-added at
        // index 0 and rebound.
        anchorToolDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isOnline()) return;
                CompereWindowView windowView = windowManager.getCompereWindow();
                if (windowView != null && windowView.isShown() && windowView.getChildAt(0) instanceof SurfaceView) {
                    SurfaceView surfaceView = (SurfaceView) (windowView.getChildAt(0));
                    windowView.removeViewAt(0);
                    windowView.setSurfaceView(surfaceView);
                } else {
                    if (mWindowContainerView.getChildAt(0) instanceof SurfaceView) {
                        SurfaceView surfaceView = (SurfaceView) (mWindowContainerView.getChildAt(0));
                        mWindowContainerView.removeViewAt(0);
                        mWindowContainerView.addView(surfaceView, 0, new FrameLayout.LayoutParams(-1, -1));
                        bindSurfaceWithView(surfaceView, mWindowContainerView);
                    }
                }
            }
        });

    }

    /**
     * Empty text shows nothing. One dialog is reused, and buttons 0 (cancel) and 2 (confirm) are
     * set each call so the latest listener wins; the dialog is prepared but not shown when the
     * activity is gone or finishing.
     */
    private void showConfirmDialog(int confirmRes, String text, DialogInterface.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new MAlertDialog(getActivty());
            // 8 is View.GONE, so the dialog has no title.
            alertDialog.setTitleVisibility(8);
            alertDialog.setMessage(text);
            alertDialog.setButton(0, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setButton(2, confirmRes, listener);
        } else {
            alertDialog.setMessage(text);
            alertDialog.setButton(2, confirmRes, listener);
        }
        if (getActivty() == null || getActivty().isFinishing()) {
            return;
        }
        alertDialog.show();
    }

    /**
     * Each dialog is dismissed only if it exists and is showing.
     */
    private void dismissDialogs() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (anchorToolDialog != null && anchorToolDialog.isShowing()) {
            anchorToolDialog.dismiss();
        }
    }

    @Override
    public void onWaitNumberChanged(int number, List<String> avatar) {
        waitWindowView.updateWaitNumber(number, avatar);
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();

        refreshSelectedStar();
        updateThumbsProgress();

        if (getLiveData().getProfile().getCurrentLinkConfig() != null && getLiveData().getProfile().getCurrentLinkConfig().getLayout() == 2) {
            mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.GONE);
        }

        if (mPlayer == null || !mPlayer.isOnline()) return;

        if (isLayoutChanged()) {
            refreshWindows();
        }

        if (isTimesecChanged()) {
            refreshCountdown();
        }
    }

    /**
     * Handles stream data only for viewers not on mic, since the connect callbacks place windows
     * once online. Data is used when its info has link mode 4 or has no info. A host layout shows
     * the host's header window and, when the guest is someone else, the wait view with a
     * countdown, plus the apply button when there is no guest; a guest layout shows the guest's
     * window alone.
     */
    private IPlayer.JsonDateCallback jsonCallback = new IPlayer.JsonDateCallback() {
        @Override
        public void onCallback(String data) {
            Log4Android.log("compere...", data);

            if (mPlayer.isOnline()) {
                return;
            }

            OnlineMediaPosition pos = SeiUtil.parsePosition(data);

            if (pos.getInfo() != null && pos.getInfo().getLinkMode() != 4) {
                return;
            }

            // mediaPosition is replaced before drawing, so the CompereUtil calls below read the
            // new layout.
            if (CompereUtil.isChanged(pos, mediaPosition)) {
                mediaPosition = pos;
                mWindowContainerView.removeAllViews();
                if (CompereUtil.isMasterLayout(mediaPosition)) {
                    OnlineMediaPosition.HasBean masterBean = CompereUtil.getMaster(mediaPosition);
                    showHeaderWindowFromBean(masterBean, masterBean.getEncryptId());
                    refreshSelectedStar();
                    if (!TextUtils.isEmpty(CompereUtil.getCompereEncryptId(mediaPosition))) mPhoneLiveViewHolder.compereWaitView.setmEncryptId(CompereUtil.getCompereEncryptId(mediaPosition));
                    if (CompereUtil.getCompere(mediaPosition) != null) {
                        if (pos.getInfo() != null) {
                            String encryptId = CompereUtil.getCompere(mediaPosition).getEncryptId();
                            mPhoneLiveViewHolder.compereWaitView.setmEncryptId(encryptId);
                            windowManager.setWindowEncryptId(encryptId);
                            // An empty id, the "none" marker or the viewer's own channel id all
                            // count as no guest to show, so the wait view hides and the countdown
                            // stops.
                            if (!TextUtils.isEmpty(encryptId) && !"none".equals(encryptId) && !encryptId.equals(UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3()))) {
                                mPhoneLiveViewHolder.compereWaitView.setVisibility(View.VISIBLE);

                                if (pos.getInfo() != null)
                                    applyCountdown(pos.getInfo().getTimeout());
                            } else { // 嘉宾是自己则不显示窗口
                                presenter.cancelCountdown();

                                mPhoneLiveViewHolder.compereWaitView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        presenter.cancelCountdown();
                        mPhoneLiveViewHolder.compereWaitView.setVisibility(View.GONE);
                    }

                    if (CompereUtil.getCompere(pos) == null) { //嘉宾为空则显示申请连麦窗口
                        mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.VISIBLE);
                    } else {
                        mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.GONE);
                    }
                } else if (CompereUtil.isCompereLayout(pos)) {
                    // In the guest layout the header window is removed too, and the countdown
                    // restarts from the data's timeout each time the guest window is redrawn.
                    windowManager.removeAllWindows();

                    OnlineMediaPosition.HasBean compere = CompereUtil.getCompere(mediaPosition);
                    if (compere != null && !CompereUtil.isEmpty(compere)) {
                        mPhoneLiveViewHolder.compereWaitView.setVisibility(View.GONE);
                        showCompereWindowFromBean(compere, compere.getEncryptId(), false);
                        if (pos.getInfo() != null) applyCountdown(pos.getInfo().getTimeout()); // 重新显示窗口时，重新计时
                    }
                    mPhoneLiveViewHolder.lianmaiApplyLayout.setVisibility(View.GONE);
                }

                // Margin and conference refresh run after any redraw, whichever layout was drawn.
                updateWaitMargin();
                updateLink();

            }

        }
    };

    /**
     * Uses the presenter's timeout, whereas jsonCallback passes the timeout carried in the stream
     * data.
     */
    private void refreshCountdown() {
        applyCountdown(presenter.getTimeoutMillis());
    }

    /**
     * Layout 1 always shows the wait view first. A timeout of 0 or less stops the countdown and
     * refreshes the guest window; e.g. 30000 starts a 30000 ms countdown.
     */
    private void applyCountdown(long timeout) {
        if (presenter.getModeConfig().getLayout() == 1) {
            mPhoneLiveViewHolder.compereWaitView.setVisibility(View.VISIBLE);
        }
        if (timeout <= 0) {
            presenter.cancelCountdown();
            windowManager.refreshCompereWindow();
        } else {
            presenter.startCountdown(timeout);
        }
    }

    /**
     * Star and room ids are captured before the request, so on success the followed flag is set
     * only if the same star is still selected. Success shows the server's message, unpauses the
     * header and dispatches a room text message when the reply carries text; push mode 0 is sent
     * when there is no profile.
     */
    private void followStar() {
        final String starId = getLiveData().getSelectedStarId();
        final String roomId = getLiveData().getRoomId();
        UserRelationFollowRequest request = new UserRelationFollowRequest(getLiveData().getSelectedStarId(), "src_follow_star", getLiveData().getSrc(), getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_push_mode() : 0);
        request.holdBy(null).postHeadSafe(new ResponseCallback<UserRelationFollow>() {
            @Override
            public void onSuccess(UserRelationFollow response) {
                super.onSuccess(response);

                if (!TextUtils.isEmpty(response.getEm())) {
                    Toaster.showShortText(response.getEm());
                }

                windowManager.setHeaderLivePause(false);

                if (starId.equals(getLiveData().getSelectedStarId())) {
                    getLiveData().getSelectedStar().setFollowed(true);
                }

                if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().getText())) {
                    MessageHelper.createTextMessage(response.getData().getText(), SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getCharm2(), "", LabelsDataManager.getInstance().getMedals(roomId)).setMsgType(1);
                    NotifyDispatcher.dispatch(PbMessage.buildMessage(roomId, SimpleUser.getCharm2(), SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getDisplayNick(), response.getData().getText(), DownProtos.Msg.Message.Style.NORMAL_MSG, true, false, "", LabelsDataManager.getInstance().getMedals(roomId)));
                }
            }
        });
    }

    /**
     * Reports whether the layout differs from the stored one and stores the new value; e.g. stored
     * 1 and config 2 gives true and stores 2, so an immediate second call gives false.
     */
    private boolean isLayoutChanged() {
        final int layout = presenter.getModeConfig().getLayout();
        boolean layoutChanged = lastLayout != layout;
        lastLayout = presenter.getModeConfig().getLayout();
        return layoutChanged;
    }

    private boolean isTimesecChanged() {
        final int timesec = presenter.getModeConfig().getTimesec();
        boolean timesecChanged = lastTimesec != timesec;
        lastTimesec = presenter.getModeConfig().getTimesec();
        return timesecChanged;
    }

    /**
     * Does nothing until the window manager is ready, then rebuilds from the surfaces and ids it
     * already holds. Layout 2 uses the square quality with the viewer in the guest window; any
     * other layout uses the tall quality with the viewer filling the container and the host in the
     * header window.
     */
    private void refreshWindows() {
        if (!windowManager.isReady()) return;
        mWindowContainerView.removeAllViews();
        windowManager.removeAllWindows();
        if (presenter.getModeConfig().getLayout() == 2) {
            setQualityByLayout(false);
            windowManager.showCompereSurface(windowManager.getWindowEncryptId(), windowManager.getCompereSurface(), true);
            mPhoneLiveViewHolder.compereWaitView.setVisibility(View.GONE);
            windowManager.showSurface(windowManager.getHeaderEncryptId(), windowManager.getHeaderSurface(), true);
            bindSurfaceWithView(windowManager.getCompereSurface(), windowManager.getCompereWindow());
        } else {
            setQualityByLayout(true);
            windowManager.showSurface(windowManager.getWindowEncryptId(), windowManager.getCompereSurface(), false);
            windowManager.showHeaderWindow(windowManager.getHeaderEncryptId(), windowManager.getHeaderSurface());
            mPhoneLiveViewHolder.compereWaitView.setVisibility(View.VISIBLE);
            bindSurfaceWithView(windowManager.getCompereSurface(), mWindowContainerView);
            refreshSelectedStar();
        }

        updateWaitMargin();

    }

    /**
     * Tall mode uses 352 by 640 and square mode 352 by 352, both with 20 and 500000 as the other
     * arguments; nothing is set without a streamer.
     */
    private void setQualityByLayout(boolean shortMode) {
        if (mPlayer == null) return;
        VideoQuality quality = null;
        if (shortMode) {
            quality = new VideoQuality(352, 640, 20, 500000);
        } else {
            quality = new VideoQuality(352, 352, 20, 500000);
        }

        ijkMediaStreamer streamer = mPlayer.getStreamer();
        if (streamer != null) {
            streamer.setScreenQuality(quality);
        }
    }

    /**
     * The header shows as paused while the selected star is not followed; skipped until a profile
     * exists.
     */
    private void refreshSelectedStar() {
        if (getLiveData().getProfile() != null) {
            windowManager.setHeaderLivePause(!getLiveData().getSelectedStar().isFollowed());
            windowManager.setHeaderNickName(getLiveData().getSelectedStar().getName());
        }
    }

    /**
     * Posted so the guest window's on-screen position is measured after layout. The margin
     * defaults to 60dp; with the guest window shown it becomes screen height minus the window's
     * top plus the item margin, floored at 60dp. Example: screen 2000, top 1400, margin 20 gives
     * 620.
     */
    private void updateWaitMargin() {
        mWindowContainerView.post(new Runnable() {
            @Override
            public void run() {
                CompereWindowView view = windowManager.getCompereWindow();
                int bottomMargin = PelrovelKit.dpToPx(60.0F);
                if (view != null && view.isShown()) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    bottomMargin = PelrovelKit.getRealScreenHeight() - location[1] + PelrovelKit.getDimensionPixelSize(R.dimen.hani_online_item_margin_top);
                    bottomMargin = (bottomMargin < PelrovelKit.dpToPx(60.0F) ? PelrovelKit.dpToPx(60.0F) : bottomMargin);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waitWindowView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.bottomMargin = bottomMargin;
                    waitWindowView.setLayoutParams(layoutParams);
                    waitWindowView.getParent().requestLayout();
                }
            }
        });
    }

    /**
     * Unlike updateWaitMargin this runs at once, since the default margin needs no measurement.
     */
    private void resetWaitMargin() {
        int bottomMargin = PelrovelKit.dpToPx(60.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waitWindowView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = bottomMargin;
            waitWindowView.setLayoutParams(layoutParams);
            waitWindowView.getParent().requestLayout();
        }

    }

    /**
     * The wait window is shown only while at least one conference member exists.
     */
    public void updateWaitVisibility() {
        if (ConnectUtil.getConferenceCount(getLiveData().getProfileLink()) > 0) {
            waitWindowView.setVisibility(View.VISIBLE);
        } else {
            waitWindowView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the conference list into UserIdMapHolder first, so the id lookups used elsewhere can
     * resolve, then updates window info.
     */
    private void syncConferenceList() {
        if (getLiveData() == null || getLiveData().getProfileLink() == null || getLiveData().getProfileLink().getConference_data() == null)
            return;
        UserIdMapHolder.getInstance().loadConferenceItems(getLiveData().getProfileLink().getConference_data().getList());
        windowManager.updateWindowInfo(getLiveData().getProfileLink().getConference_data().getList());
    }

    /**
     * Keeps the streamer's preview tied to whichever surface bindSurfaceWithView registered. On
     * each size change it sets quality to the new size and resets the preview display so the
     * streamer picks up the resized holder; on destroy it clears both so nothing draws into a dead
     * surface.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mPlayer == null) return;
            ijkMediaStreamer streamer = mPlayer.getStreamer();
            if (streamer != null) {
                streamer.setScreenQuality(new VideoQuality(width, height, 0, 0));
                streamer.setPreviewDisplay(null);
                streamer.setPreviewDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer == null) return;
            ijkMediaStreamer streamer = mPlayer.getStreamer();
            if (streamer != null) {
                streamer.setScreenQuality(null);
                streamer.setPreviewDisplay(null);
            }
        }
    };


}

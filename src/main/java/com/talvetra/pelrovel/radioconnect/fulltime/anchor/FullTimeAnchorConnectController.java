/*
 * Runs the anchor side of a full-time audio connect room. onBind creates the presenter and view
 * manager, wires the window, volume, rank and header listeners, and then either resumes playback
 * of an existing room or picks a pusher vendor for a new one. Playback is started through
 * clearSeats, which builds a LivePlayerInfo from the room profile and plays it into a full-screen
 * player controller. Flow callbacks, channel removals, network retries and profile reloads lead
 * back to it, usually after the presenter closes a connect position. Player SEI strings update
 * seat windows, and volume reports from player and publisher are posted to the main thread for the
 * view manager; UserIdMapHolder translates between momo ids and agora/encrypt ids for the view
 * callbacks.
 */
package com.talvetra.pelrovel.radioconnect.fulltime.anchor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.LianMaiInserttopRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.api.beans.OfflineRoomEntity;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.event.StarOfflineStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.image.BlurBitmapHelper;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkRankCommonDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.PhoneLivePlayerController;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.radioconnect.AudioSeiHandler;
import com.talvetra.pelrovel.radioconnect.base.BaseAudioAnchorConnectController;
import com.talvetra.pelrovel.radioconnect.friends.AudioConnectHeaderWindowView;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IFullTimeFlowListener;
import com.talvetra.pelrovel.radioconnect.normal.anchor.IAudioVolume;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;
import com.talvetra.pelrovel.sdk.R;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as both the PublishView connect listener and the presenter's view, so presenter results and
 * publisher events both arrive here and are forwarded to viewManager or publishView.
 */
public class FullTimeAnchorConnectController extends BaseAudioAnchorConnectController implements PublishView.ConnectListener, IFullTimeAnchorConnectPresenterView {
    /**
     * Minimum gap in milliseconds between two playback restarts triggered from onInitProfile.
     */
    private static final long CHECK_INTERVAL_MS = 1000;
    /**
     * Static, so the throttle in onInitProfile is shared by every instance of this controller; it
     * starts at 0, so the first check always passes.
     */
    private static long lastStartTimeMs;

    /**
     * Created in onBind; several callbacks null-check it because they can arrive before binding or
     * after the presenter is gone.
     */
    private FullTimeAnchorConnectPresenter presenter;

    /**
     * Built in onBind before bindListeners and initRoomState, which both dereference it.
     */
    private FullTimeAnchorConnectViewManager viewManager;
    /**
     * Created lazily once per controller and reused by every later clearSeats call as the render
     * target.
     */
    private PhoneLivePlayerController playerController;
    /**
     * Looked up from the top controls in onBind and handed to viewManager.
     */
    private RadioRippleView voiceRippleView;

    public FullTimeAnchorConnectController(ILiveActivity baseLiveActivity) {
        super(baseLiveActivity);
    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainer) {
        // The presenter is attached as the full-time view so its results come back through the
        // IFullTimeAnchorConnectPresenterView methods below.
        this.presenter = new FullTimeAnchorConnectPresenter(this);
        this.presenter.attachFullTimeView(this);
        bindVoiceRippleView();

        // viewManager must exist before bindListeners and initRoomState run, because both call
        // into it.
        this.viewManager = new FullTimeAnchorConnectViewManager(windowContainer, this);
        viewManager.onInitViews();
        viewManager.setRippleView(voiceRippleView);
        this.publishView.setBusinessMode(252);
        // Raises the priority of onCanActivityFinish so this controller's exit-dialog handling is
        // consulted for finishing the activity.
        setMethodPriority(AbsLiveController.Method.onCanActivityFinish, 10000);

        bindListeners();
        applyDoublePusher(false);
        // Runs last because it may start playback or call updateLink, which need the listeners and
        // views set up above.
        initRoomState();
    }

    private void bindVoiceRippleView() {
        // Assumes liveViewHolder and its top controls are already populated when onBind runs.
        voiceRippleView = liveViewHolder.topControlsLayout.getPhoneLiveStarView().getmStartInfoView().getmVoiceRippleView();
    }

    private void initRoomState() {
        publishView.setConnectListener(this);
        publishView.setFullTimeRoom(true);
        // flowListener is a field initialised at construction, so it is already non-null here.
        publishView.setFullTimeFlowListener(flowListener);
        // Guard keeps a second initRoomState call from adding another player view; -1 by -1 is
        // MATCH_PARENT in both directions, and bringToFront puts it above the seat windows.
        if (playerController == null) {
            playerController = new PhoneLivePlayerController(getActivty());
            windowContainer.addView(playerController, new ViewGroup.LayoutParams(-1, -1));
            playerController.bringToFront();
        }

        // master_live equal to 1 takes the resume path: playback restarts unless the full-time
        // status is 2, position 20 is closed and the link data is pushed to the views; any other
        // value only chooses the pusher vendor.
        if (getLiveData().getProfile().getMaster_live()==1) {
            Flow.getInstance().logClassLevel(this.getClass(), "24小时房间已存在，进入观看", 100);
            if (getLiveData().getProfile().getFulltime().getStatus() != 2) {
                clearSeats();
            }
            presenter.closeConnectPosition(20);
            updateLink();
        } else {
            Flow.getInstance().logClassLevel(this.getClass(), "24小时房间不存在，开始创建", 100);
            // push_type 1 selects the AGORA pusher; every other value, including 0, falls back to
            // WEILA.
            if (getLiveData().getProfile().getAgora().getPush_type() == 1) {
                publishView.setPusherType(TypeConstant.PusherType.AGORA);
            } else {
                publishView.setPusherType(TypeConstant.PusherType.WEILA);
            }
        }
    }

    /**
     * Only four events have effects: stop asks the presenter to request connect success, status
     * and warning restart playback (warning also closes position 18), and room-offline either
     * hands the entity to the presenter or closes position 19.
     */
    private IFullTimeFlowListener flowListener = new IFullTimeFlowListener() {
        @Override
        public void onFlowStarted() {

        }

        @Override
        public void onFlowError(int code, String msg) {

        }

        @Override
        public void onFlowStopped() {
            presenter.requestConnectSuccess();
        }

        @Override
        public void onFlowRetry(int retryCnt, String rtmpWho) {

        }

        @Override
        public void onFlowResumed() {

        }

        @Override
        public void onFlowStatus(int i) {
            clearSeats();
        }

        @Override
        public void onFlowWarning(int code, String msg) {

            clearSeats();
            if (presenter != null) {
                presenter.closeConnectPosition(18);
            }
        }

        @Override
        public void onRoomOffline(int code, OfflineRoomEntity offlineRoomEntity) {
            // Code 0 passes the offline entity to the presenter; every nonzero code is treated the
            // same and only closes position 19.
            switch (code) {
                case 0:
                    presenter.handleOfflineRoom(offlineRoomEntity);
                    break;
                default:
                    presenter.closeConnectPosition(19);
                    break;
            }
        }
    };

    /**
     * Returns the profile's own pull type only when its agora block exists and pull_vendor_enable
     * is exactly 1; e.g. enable 1 with pull_type 3 gives 3, while enable 0 or a missing agora
     * block gives dft (0 from clearSeats).
     */
    private int resolvePullType(int dft) {
        boolean offline = getLiveData() == null || getLiveData().getProfile() == null;
        if (offline) {
            return dft;
        }
        if (getLiveData().getProfile().getAgora() != null && getLiveData().getProfile().getAgora().getPull_vendor_enable() == 1) {
            return getLiveData().getProfile().getAgora().getPull_type();
        }
        return dft;
    }

    /**
     * Player JSON strings are handed to seiHandler unparsed; the seiHandler field is read at
     * callback time, so its declaration below this one is not a problem.
     */
    private IPlayer.JsonDateCallback playerJsonCallback = new IPlayer.JsonDateCallback() {
        @Override
        public void onCallback(String str) {
            seiHandler.handleSei(str);
        }
    };

    /**
     * Despite the name, this (re)starts anchor-side playback: it builds a LivePlayerInfo from the
     * current profile and plays it into playerController with the resolved pull type and the
     * volume and SEI callbacks.
     */
    public void clearSeats() {

        // Without live data or a profile nothing is played, so callers that close a position first
        // still leave playback untouched in that case.
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return;
        }

        RoomProfile.DataEntity profile = getLiveData().getProfile();
        LivePlayerInfo playerInfo = new LivePlayerInfo();

        playerInfo.applyAgora(profile.getAgora());
        playerInfo.applyQuickProfile(profile);
        // Only the first URL is used, so the profile must carry at least one URL or get(0) throws.
        playerInfo.applyProfileUrl(profile.getUrls().get(0));
        playerInfo.roomId = profile.getRoomid();
        playerInfo.previewSource = "";
        playerInfo.anchorSide = true;
        playerInfo.audioMode = true;
        playerInfo.fullTimeMode = true;
        // Whole seconds since the epoch as a string; e.g. 12,345,678 ms becomes "12345".
        playerInfo.timeSec = String.valueOf(System.currentTimeMillis() / 1000);
        if (publishView != null) {
            publishView.play(playerInfo, playerController, resolvePullType(0), volumeChangeListener, playerJsonCallback);
        }
    }

    /**
     * Player-side volume reports arrive off the UI thread, so the update is posted to the main
     * thread; the trailing 1 marks this source, where publisher-side reports in
     * dispatchAudioVolume pass 0.
     */
    private ILivePlayer.OnAudioVolumeChangeListener volumeChangeListener = new ILivePlayer.OnAudioVolumeChangeListener() {
        @Override
        public void onAudioVolumeChange(final AudioVolumeWeight[] audioVolumeWeights, int totalVolume) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (viewManager != null) {
                        viewManager.updateVolumes(ConnectUtil.getMasterMomoId(getLiveData()), audioVolumeWeights, 1);
                    }
                }
            });
        }
    };
    /**
     * Accepts only positions that SeiUtil resolves to type 11, compares positions with
     * isSameInfoMode, and sends changes to handleSeiPosition.
     */
    AudioSeiHandler seiHandler = new AudioSeiHandler() {
        @Override
        protected boolean isValidPosition(OnlineMediaPosition position) {
            return SeiUtil.resolveType(position) == 11;
        }

        @Override
        protected boolean isSamePosition(OnlineMediaPosition onlineMediaPosition, OnlineMediaPosition currentPosition) {
            return SeiUtil.isSameInfoMode(onlineMediaPosition, currentPosition);
        }

        @Override
        protected void onPositionChanged(boolean show, OnlineMediaPosition position) {
            handleSeiPosition(show, position);
        }
    };

    private void handleSeiPosition(boolean show, OnlineMediaPosition position) {
        // Positions without info or a positions list are dropped; viewManager is not null-checked,
        // so this relies on onBind having run.
        if (position.getInfo() != null && position.getInfo().getPositions() != null) {
            viewManager.onMediaPositionsChanged(show, position.getInfo().getPositions());
        }
    }

    private void showWindowMenu(final AbsWindowView windowView, final String encryptuid, final String remoteIndex, final String remoteUserUid, boolean isLocal) {
        // Menus are keyed by momo id; an encrypt id with no mapping in UserIdMapHolder shows no
        // menu at all.
        String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(encryptuid);
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        final List<String> options;
        // The current user gets two options; anyone else gets five, with the mute label chosen by
        // isLocal (true shows the unmute label).
        if (momoId.equals(SimpleUser.getUserId3())) {
            options = Arrays.asList("送礼", "查看资料卡");
        } else {
            String muteOption = isLocal ? "取消静音" : "静音";
            options = Arrays.asList("送礼", muteOption, "下麦", "清空星光值", "查看资料卡");
        }
        final MoAlertListDialog dialog = new MoAlertListDialog(publishView.getContext(), options);
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The chosen label string, not its index, is passed to viewManager, so these
                // labels are what handleOptionAction receives.
                String item = options.get(position);
                viewManager.handleOptionAction(item, windowView, encryptuid, remoteIndex, remoteUserUid);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void bindListeners() {
        // Needs viewManager to be built; each window callback resolves the encrypt id to a momo id
        // through UserIdMapHolder before acting.
        this.viewManager.setWindowViewClickListener(new FullTimeBaseConnectViewManager.OnWindowViewClickListener() {
            @Override
            public void onWindowClicked(AbsWindowView windowView, String encryptuid, String remoteIndex, String remoteUserUid, boolean isLocal) {
                showWindowMenu(windowView, encryptuid, remoteIndex, remoteUserUid, isLocal);
            }

            @Override
            public void onGiftSent(String encryptuid, String remoteIndex, String remoteUserUid) {
                String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(encryptuid);
                if (TextUtils.isEmpty(momoId)) {
                    return;
                }
                ConnectUtil.showGiftMenu(momoId, remoteIndex, remoteUserUid);
            }

            @Override
            public void onMuteChanged(String encryptId, boolean isMute) {
                if (presenter == null || getLiveData() == null) {
                    return;
                }
                //调用接口，修改静音状态。
                String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(encryptId);
                // 11 is used only when no profile is available; otherwise the profile's link_model
                // decides the link type.
                int linktype=11;
                if(getLiveData() != null && getLiveData().getProfile() != null) {
                    linktype=getLiveData().getProfile().getLink_model();
                }

                // isMute maps to 1 and unmute to 2; momoId may be null here because the mapping
                // lookup is not checked.
                presenter.setAudioVoiceSettings(getLiveData().getRoomId(), momoId, isMute ? 1 : 2,linktype);
            }

            @Override
            public void onHangUp(String encryptId) {
                final String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(encryptId);
                if (presenter == null || TextUtils.isEmpty(momoId)) {
                    return;
                }
                // Kicking needs confirmation: kickGuestByEncryptId runs only from the dialog's
                // positive click, with the momo id captured before the dialog opens.
                ConnectCommonHelper.showCancelableDialog(getActivty(), PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.kickGuestByEncryptId(momoId, 1);
                    }
                });
            }

            @Override
            public void onStarLightCleared(String encryptId) {
                // Unlike hang-up, this goes straight to the presenter with no confirmation and no
                // null checks.
                String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(encryptId);
                presenter.clearGuestScore(getLiveData().getRoomId(), momoId);
            }
        });

        // Publisher-side volume indications go through dispatchAudioVolume, which tags them with
        // source 0.
        this.publishView.setIAudioVolume(new IAudioVolume() {
            @Override
            public void onAudioVolumeIndication(AudioVolumeWeight[] audioVolumeWeights) {
                FullTimeAnchorConnectController.this.dispatchAudioVolume(audioVolumeWeights);
            }
        });

        this.liveViewHolder.linkRankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rank dialog opens in anchor mode; applying posts an event to open the
                // connect manager with 1, and choosing a ranked user sends an insert-top request
                // that refreshes this same dialog.
                final LinkRankCommonDialog rankCommonDialog = new LinkRankCommonDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId(), 5);
                rankCommonDialog.setAnchorMode(true, false);
                rankCommonDialog.show();
                rankCommonDialog.setListener(new LinkRankCommonDialog.LinkRankCommonDialogListener() {
                    @Override
                    public void onApplyClick() {
                        AnchorModeManagerEvents.postShowConnectManager(1);
                    }

                    @Override
                    public void onRankClick(RoomRankingStar.DataBean.RanksBean item) {
                        FullTimeAnchorConnectController.this.sendInsertTopRequest(item.getMomoid(), item.getOnline_type(), rankCommonDialog);
                    }
                });

            }
        });

        // The header's offline callback only calls goOnline, which logs and stops playback.
        viewManager.getHeaderWindow().setOnlineListener(new AudioConnectHeaderWindowView.OnlineListener() {
            @Override
            public void onOffline() {
                goOnline();
            }
        });
    }

    private void goOnline() {
        Flow.getInstance().logNormal(getClass(), "点击上线");
        hideAll();
    }

    private void dispatchAudioVolume(final AudioVolumeWeight[] audioVolumeWeights) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (viewManager != null) {
                    viewManager.updateVolumes(ConnectUtil.getMasterMomoId(getLiveData()), audioVolumeWeights, 0);
                }
            }
        });
    }

    private void sendInsertTopRequest(String momoId, int onlineType, final LinkRankCommonDialog rankCommonDialog) {
        // The dialog is passed through so a successful request can refresh its lists; it is
        // refreshed only if still showing, so a dismissed dialog is left alone.
        new LianMaiInserttopRequest(getLiveData().getRoomId(), momoId, onlineType, 4)
                .holdBy(getActivty())
                .postHeadSafe(new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean data) {
                        super.onSuccess(data);
                        if (rankCommonDialog != null && rankCommonDialog.isShowing()) {
                            rankCommonDialog.refreshLists();
                        }
                    }
                });
    }

    @Override
    protected void onUnbind() {
        // Teardown order: super first, then the presenter is detached, views released, the
        // background cleared, the publisher volume callback removed, and every player released.
        super.onUnbind();
        presenter.detachView(false);
        viewManager.onReleaseViews();

        updateBackground(false);
        publishView.setIAudioVolume(null);
        PlayerManager.getInstance().releaseAll();
    }

    @Override
    public void onChannelAdd(int momoId, SurfaceView surfaceView) {
        // A new channel clears that id's window in viewManager by its string form.
        viewManager.onUserRemoved(String.valueOf(momoId));
    }

    @Override
    public void onChannelRemove(int momoId, int position) {
        // The removed channel's id is passed to viewManager; only when it is the master's id does
        // the presenter close the given position and playback restart.
        viewManager.onUserSelected(String.valueOf(momoId));
        if (isMasterMomoId(momoId)) {
            presenter.closeConnectPosition(position);
            clearSeats();
        }
    }

    public boolean isMasterMomoId(long momoId){
        // Compares as strings, so the master id "12345" matches momoId 12345; TextUtils.equals
        // tolerates a null master id, but the profile and agora block must be present.
        if (TextUtils.equals(getLiveData().getProfile().getAgora().getMaster_momoid(), String.valueOf(momoId))) {
            return true;
        }
        return false;
    }

    @Override
    public void onNetworkErrorRetry() {
        // Pending presenter timeouts are cancelled before position 4 is closed and playback
        // restarts.
        presenter.cancelAllTimeouts();
        presenter.closeConnectPosition(4);
        clearSeats();
    }



    public void updateBackground(boolean isBlur) {
        if(publishView == null && getLiveData() != null){
            return;
        }
        // The blur path loads the splash image, ignores a null bitmap, blurs it with radius 25 off
        // the calling path, and sets the result as the publish background; the non-blur path
        // clears the background.
        if (isBlur) {
            CacheImageHelper.loadImage4(getLiveData().getProfile().getSplash(), new CacheImageHelper.ImageCallBack() {
                @Override
                public void onNewResultImpl(Bitmap resultBitmap) {
                    if(resultBitmap == null){
                        return;
                    }
                    BlurBitmapHelper.blurAsync(publishView.getContext(), resultBitmap, 25f, new BlurBitmapHelper.BlurBitmapCallback() {
                        @Override
                        public void onFinish(Bitmap bitmap) {
                            publishView.setPublishBackground(bitmap);
                        }
                    });
                }
            });
            return;
        }
        publishView.setPublishBackground(null);
    }



    @Override
    public void showNickName(String momoId, String cpuId) {
        // Records the pairing passed by the presenter so later id lookups in this class can
        // resolve it.
        UserIdMapHolder.getInstance().putMapping(momoId, cpuId);
    }

    @Override
    public void showWaitList(int count, List<String> encryptIds) {
        viewManager.updateWaitList(count, encryptIds);
    }

    @Override
    public void showStarCount(String momoId, long starCount) {
        if (viewManager != null) {
            viewManager.updateStarCount(momoId, starCount);
        }
    }

    @Override
    public boolean isUserOnSeat(String momoId) {
        // A window matches when its encryptId equals the given string exactly; windows that are
        // null or have an empty id are skipped.
        for (AudioConnectBaseWindowView connectWindow : viewManager.getConnectWindows()) {
            if (connectWindow != null && !TextUtils.isEmpty(connectWindow.getEncryptId()) && connectWindow.getEncryptId().equals(momoId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showSeatCount(int seatIndex) {
        if (publishView != null) {
            // The seat index is used as the position to close, and playback then restarts; nothing
            // happens without a publishView.
            presenter.closeConnectPosition(seatIndex);
            clearSeats();
        }
    }

    @Override
    public void removeUser(String agoraId) {
        viewManager.onUserSelected(agoraId);
    }

    @Override
    public void setUserMute(String momoId, boolean isMute) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        // Mute state is applied by agora id; a missing momo id or a momo id with no mapping is
        // ignored.
        String agoraId = UserIdMapHolder.getInstance().getAgoraId(momoId);
        if (viewManager != null && !TextUtils.isEmpty(agoraId)) {
            viewManager.setUserMute(agoraId, isMute);
        }
    }

    @Override
    public void addUser(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (getLiveData() == null) {
            return;
        }
        // Only the current user's own id has an effect: it runs the network-retry path, resets the
        // publisher connection and closes position 6; other ids are ignored.
        if (uid.equals(SimpleUser.getMomoId3())) {
            onNetworkErrorRetry();
            if (publishView != null) {
                publishView.resetConnection();
            }
            if (presenter != null) {
                presenter.closeConnectPosition(6);
            }
        }
    }

    @Override
    public void onConnectUpdate(String momoId, String encryptId) {
        super.onConnectUpdate(momoId, encryptId);
        // Runs after the base class so the id mapping reflects this update for later menu and mute
        // lookups.
        UserIdMapHolder.getInstance().putMapping(momoId, encryptId);
    }

    /**
     * Set by updateLink from the link profile and broadcast with StarOfflineStateEvent.
     */
    private boolean isOffline = false;

    @Override
    public void updateLink() {
        super.updateLink();
        // Requires live data with link profile and conference data; the list is handed to
        // viewManager as is.
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> items = getLiveData().getProfileLink().getConference_data().getList();
        viewManager.onConferenceItemsChanged(items);
        initScreenListener();
        // Any positive is_offline counts as offline; e.g. 2 gives true and 0 gives false.
        isOffline = getLiveData().getProfileLink().getIs_offline()>0;
        NotifyDispatcher.dispatch(new StarOfflineStateEvent(isOffline, true));
    }

    public void initScreenListener() {
        // The wait window is bound only when ConnectUtil reports more than zero conference lines,
        // otherwise it is hidden.
        if (ConnectUtil.getConferenceLines(getLiveData().getProfileLink()) > 0) {
            viewManager.bindWaitWindow(liveViewHolder);
        } else {
            viewManager.hideWaitWindow();
        }
    }

    @Override
    public void showAudienceList(String result, List<String> momoIds) {
    }

    @Override
    public void showEmotion(String status, EmotionListEntity.DataBean.EmotionsBean item) {
        if (TextUtils.isEmpty(status) || item == null || viewManager == null) {
            return;
        }
        // status is treated as a momo id and mapped to an agora id; the connect-window lookup runs
        // only when that id is not the header window's.
        String encryptId = UserIdMapHolder.getInstance().getAgoraId(status);

        if (viewManager.getHeaderWindow() == null || !TextUtils.equals(encryptId, viewManager.getHeaderWindow().getEncryptId())) {
            viewManager.findConnectWindow(encryptId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showUserCard(String momoId) {
        // Maps the momo id to an agora id before resetting that window's thumbs.
        String encryptId = UserIdMapHolder.getInstance().getAgoraId(momoId);
        viewManager.resetThumbs(encryptId);
    }

    @Override
    public void hideAll() {
        publishView.stopPlay();
    }

    @Override
    public void setCrownCount(int duration) {
        publishView.setDisplayMode(duration);
    }

    @Override
    public void refreshView() {
        publishView.startPlay();
    }

    @Override
    public void setLayoutMode(int position) {
        Flow.getInstance().logClassLevel(this.getClass(), "createRoomSuccess->接受到服务器房间创建成功IM", 100);

        // Position 1 is the success path: playback stops and the presenter schedules a timeout for
        // the current user; any other value shows a toast and finishes the activity.
        if (position == 1) {
            publishView.stopPlay();
            presenter.scheduleTimeout(SimpleUser.getUserId3());
        } else {
            Toaster.showShortText("开播失败");
            getActivty().finish();
        }
    }

    @Override
    public void setLoadingVisible(boolean isShow) {
        // true stops playback via goOnline; false resets the view manager's room state when it
        // exists.
        if (isShow) {
            goOnline();
        } else {
            if (viewManager != null) {
                viewManager.initRoomState();
            }
        }
    }

    /**
     * Activity 关闭时执行
     */
    @Override
    public boolean onCanActivityFinish() {
        // While a presenter exists the exit dialog decides, and returning false keeps the activity
        // open; without one the activity may finish.
        if (presenter != null) {
            presenter.showExitDialog();
            return false;
        }
        return true;
    }



    @Override
    public void onInitProfile() {
        super.onInitProfile();
        // Applies only while playing in a room whose master_live is 1, so a profile reload can
        // restart playback without rebuilding the controller.
        if(publishView.isPlaying() && getLiveData().getProfile().getMaster_live() == 1) {
            Flow.getInstance().logClassLevel(this.getClass(), "24小时房间已存在，进入观看", 100);
            long etime = System.currentTimeMillis();
            // Example: last start at 10,000 ms and now 10,800 gives 800, which is not above 1000,
            // so playback is not restarted; at 11,200 it is 1200, so it restarts and 11,200 is
            // stored.
            long timerun = etime - lastStartTimeMs;
            // restart playback at most once per interval
            if (getLiveData().getProfile().getFulltime().getStatus() != 2 && timerun > CHECK_INTERVAL_MS) {
                // The timestamp is stored before clearSeats so that the next reload is throttled
                // against this restart.
                lastStartTimeMs = etime;
                clearSeats();
            }
        }
    }
}

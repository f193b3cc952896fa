/*
 * Drives the audience side of a friends-mode multi-guest video link: it reacts to channel
 * join/leave callbacks from the player, keeps a StatusHolder in step with the link state, and
 * forwards layout data to a BaseFriendsWindowManager that draws one window per guest. Position
 * data arrives as SEI strings through onCallback, is filtered by seiHandler and merged in
 * handlePosition before reaching the windows. User actions (window clicks, the anchor tool dialog,
 * the wait-list entry, the host's connect manager popup) turn into server requests or
 * AudienceConnectCommonHelper calls. onBind must run before any other method: it creates the
 * presenter, the status holder and the window manager that the rest of the class uses, and
 * onUnbind tears them down in reverse.
 */
package com.talvetra.pelrovel.connect.friends.audience;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectCloseRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomHostLinkClearGuestScoreRequest;
import com.talvetra.pelrovel.api.RoomHostLinkCloseRequest;
import com.talvetra.pelrovel.api.RoomHostLinkConfirmConnRequest;
import com.talvetra.pelrovel.api.RoomHostLinkVoiceSettingsRequest;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.api.beans.RoomHostLinkVoiceSettings;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.ObtainLivePlayerHelper;
import com.talvetra.pelrovel.connect.common.SeiHandler;
import com.talvetra.pelrovel.connect.common.connect.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.friends.BaseFriendsWindowManager;
import com.talvetra.pelrovel.connect.friends.FriendsConnectWindowView;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.FriendsModeHosterEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarTurnOff;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.FriendsModeHosterEventSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.MessageHelper;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.ConnectManagerPopupWindow;
import com.talvetra.pelrovel.gui.common.view.dialog.LinkRankDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.view.anchortool.AnchorToolDialog;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.online.base.AbsOnlinePlayer;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.mcamera.mask.bean.AbsolutePosition;
import com.dorviria.mcamera.mask.bean.ObjectRegion;
import com.dorviria.mcamera.mask.delegate.ImageDelegateProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendsConnectController extends BaseAudienceConnectController implements IFriendConnectPressenterView, ILivePlayer.OnVideoSizeChangedListener, IPlayer.JsonDateCallback {

    /**
     * Confirmation dialog closed by dismissDialogs when it is showing.
     */
    MAlertDialog alertDialog;
    /**
     * Created lazily by createAnchorTool the first time showAnchorTool runs, then reused; its link
     * status is pushed from the status holder listener.
     */
    AnchorToolDialog anchorToolDialog;
    /**
     * Built in initWindowManager during onBind; nearly every method dereferences it, so they all
     * assume onBind has already run.
     */
    private BaseFriendsWindowManager windowManager;
    private FriendsConnectPressenter presenter;
    /**
     * Created on the first host event in initConnectManager; showConnectManager assumes it already
     * exists.
     */
    private ConnectManagerPopupWindow connectManagerPopup;
    /**
     * Wall-clock start of the current link in milliseconds; 0 means no link is being timed, and
     * both onDisConnected and getConnectDuration return empty text in that case.
     */
    long connectStartTime;
    /**
     * Replaced by a fresh holder in initStatusHolder during onBind, so a status set on this first
     * instance is not carried over.
     */
    StatusHolder statusHolder = new StatusHolder();
    /**
     * sei的处理类，校验通过后更新窗口
     */
    SeiHandler seiHandler = new SeiHandler() {
        // Two positions with the same info timestamp count as the same SEI.
        @Override
        protected boolean isSeiEquals(OnlineMediaPosition last, OnlineMediaPosition current) {
            return last.getInfo().getTimestamp() == current.getInfo().getTimestamp();
        }

        @Override
        protected boolean isValidSei(OnlineMediaPosition sei) {
            // A position with no info block is rejected before its type or version is read.
            if (sei == null || sei.getInfo() == null) {
                return false;
            }
            // Only SEI of type 10 is handled by this controller; any other type is dropped.
            if (SeiUtil.resolveType(sei) != 10) {
                return false;
            }
            OnlineMediaPosition.InfoBean.VerBean verBean = sei.getInfo().getVersion();
            // With no version block the version check is skipped and the type alone decides.
            if (verBean != null) {
                int major = verBean.getMajor();
                int build = verBean.getBuild();
                // A major above VERSION_MAJOR or a build above VERSION_BUILD is rejected.
                if (OnlineMediaPosition.VERSION_MAJOR < major) {
                    return false;
                }
                if (OnlineMediaPosition.VERSION_BUILD < build) {
                    return false;
                }
            }
            // Every path reaching this line has already passed the type check, so this returns
            // true.
            return SeiUtil.resolveType(sei) == 10;
        }

        @Override
        protected void onHandleSei(OnlineMediaPosition sei) {
            // Validated, non-duplicate positions reach the windows through handlePosition.
            handlePosition(sei);
        }

    };

    public FriendsConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    /**
     * Bridges player link events to the windows, the status holder and app-wide events; onBind
     * installs it and onUnbind removes it.
     */
    ILivePlayer.ConnectListener connectListener = new ILivePlayer.ConnectListener() {
        @Override
        public void onJoinSuccess(long uid) {
            // Unmutes local audio only when the joining uid equals the id mapped to the current
            // user, so joins reported for other uids leave the mute state alone.
            String muid = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
            if (mPlayer != null && mPlayer.getRawPlayer() != null && mPlayer.getRawPlayer() instanceof AbsOnlinePlayer && muid != null && muid.equals(String.valueOf(uid))) {
                ((AbsOnlinePlayer) (mPlayer.getRawPlayer())).setLocalAudioMute(false);
            }
        }

        @Override
        public void onJoinFail(long uid) {

        }

        @Override
        public void onChannelAdd(int uid, SurfaceView surfaceView) {
            Log4Android.log("friends", "onChannelAdd..." + uid + "view=" + surfaceView);
            // The numeric channel uid is compared as a decimal string with the ids in the player
            // info, e.g. uid 12345 matches an id of "12345".
            String momoid = String.valueOf(uid);
            if (isCurrentMomoid(momoid)) {
                // The current user's own channel appearing is what marks the status Connected.
                addChannelView(uid, surfaceView);
                statusHolder.setStatus(StatusHolder.Status.Connected);
            } else if (isMasterMomoid(momoid)) {
                // The master's channel goes through addSurfaceView rather than the guest path.
                addAuthorChannelView(uid, surfaceView);
            } else {
                addChannelView(uid, surfaceView);
            }
        }


        @Override
        public void onChannelRemove(int i) {
            handleChannelRemove(i);
        }

        @Override
        public void onConnected(boolean isAnchor) {
            // Any custom video layout set by sizeChange is cleared before connected mode starts.
            mPlayer.setCustomLayout(null);
            //进入连麦后执行的一些操作
            AudienceConnectCommonHelper.onConnected(FriendsConnectController.this, statusHolder, isAnchor ? 0 : 1, getLiveData().getProfile().getAgora().getPush_type(), mPlayer);
            // Start of the duration later formatted for the disconnect event and for exit checks.
            connectStartTime = System.currentTimeMillis();
            resetConnectState();
            AudienceConnectCommonHelper.checkSlavePushTimes(FriendsConnectController.this);
            NotifyDispatcher.dispatch(new LinkMakeFriendEvent(11));
        }

        @Override
        public void onDisConnected(boolean isAnchor, int reason) {
            //退出连麦后执行的一些操作
            resetWindows();
            statusHolder.setStatus(StatusHolder.Status.Normal);
            AudienceConnectCommonHelper.onDisconnected(FriendsConnectController.this, statusHolder, isAnchor ? 0 : 1, reason);
            // The duration text is built only once per link: connectStartTime is reset to 0 so a
            // second disconnect sends empty text.
            String text = "";
            if (connectStartTime > 0) {
                // Both ends are truncated to whole seconds, e.g. a start of 1000500 ms and a now
                // of 1065900 ms are passed as 1000 and 1065.
                text = DateUtil.formatDuration(connectStartTime / 1000, System.currentTimeMillis() / 1000);
                connectStartTime = 0;
            }
            LinkMakeFriendEvent event = new LinkMakeFriendEvent(9);
            event.setText(text);
            NotifyDispatcher.dispatch(event);
        }

        @Override
        public void onTrySwitchPlayer(int playerType) {
            if (mPlayer == null) {
                return;
            }
            //通知切换播放器
            LivePlayerInfo originInfo = mPlayer.getPlayerInfo();
            // Switching players leaves the link, so the status goes back to Normal.
            statusHolder.setStatus(StatusHolder.Status.Normal);
            ObtainLivePlayerHelper.obtainPlayer(getLiveActivity(), mPlayer, playerType);
            mPlayer.startPlay(originInfo);

        }
    };

    /**
     * Shared by the player's channel-remove callback and onUserClose; the uid is matched against
     * the player info ids as a decimal string.
     */
    private void handleChannelRemove(int uid) {
        Log4Android.log("friends", "onChannelRemove..." + uid);
        String momoid = String.valueOf(uid);
        if (isCurrentMomoid(momoid)) {
            // When the current user's own channel goes away, every window is reset and the status
            // goes back to Normal, not just one view.
            resetWindows();
            statusHolder.setStatus(StatusHolder.Status.Normal);
        } else if (isMasterMomoid(momoid)) {
            removeChannelView(uid);
        } else {
            removeChannelView(uid);
        }
    }

    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView windowContainerView) {
        //绑定流程
        presenter = new FriendsConnectPressenter(getLiveActivity());
        // Subscribes this view to presenter events; onUnbind detaches it again.
        presenter.registerSubscribers(this);
        presenter.loadWaitList();
        initStatusHolder();
        initWindowManager();
        refreshWaitView();
        refreshLinkWindows();
        player.setOnVideoSizeChanged(null);
        player.setOnVideoSizeChanged(this);
        player.addJsonDataCallback(this);
        player.setConnectListener(connectListener);
        checkSelectedStarFollow();
        // Both event subscribers registered here are unregistered in onUnbind.
        turnOffSubscriber.register();
        hosterSubscriber.register();
    }

    private void checkSelectedStarFollow() {
        if (getLiveData() == null || getLiveData().getSelectedStar() == null) {
            return;
        }
        getLiveData().getSelectedStar().isFollowed();
    }

    private void followSelectedStar() {
        if (getLiveData().getSelectedStar().isFollowed()) {
            return;
        }
        final String starid = getLiveData().getSelectedStarId();
        final String roomId = getLiveData().getRoomId();
        new UserRelationFollowRequest(getLiveData().getSelectedStarId(), "src_follow_star", getLiveData().getSrc(), getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_push_mode() : 0).holdBy(null).postHeadSafe(new ResponseCallback<UserRelationFollow>() {
            @Override
            public void onSuccess(UserRelationFollow followBean) {
                super.onSuccess(followBean);
                if (!TextUtils.isEmpty(followBean.getEm())) {
                    Toaster.show(followBean.getEm());
                }
                windowManager.updateFollowState(false);

                if (starid.equals(getLiveData().getSelectedStarId())) {
                    getLiveData().getSelectedStar().setFollowed(true);
                }
                if (followBean != null && followBean.getData() != null && !TextUtils.isEmpty(followBean.getData().getText())) {
                    MessageHelper.createTextMessage(followBean.getData().getText(), SimpleUser.getFortune2(),
                            SimpleUser.getSFortune(), SimpleUser.getCharm2(), "",
                            LabelsDataManager.getInstance().getMedals(roomId)).setMsgType(1);
                    NotifyDispatcher.dispatch(PbMessage.buildMessage(roomId, SimpleUser.getCharm2(), SimpleUser.getFortune2(), SimpleUser.getSFortune(),
                            SimpleUser.getDisplayNick(), followBean.getData().getText(), DownProtos.Msg.Message.Style.NORMAL_MSG, true, false,
                            "", LabelsDataManager.getInstance().getMedals(roomId)));
                }
            }
        });
    }

    /**
     * Requires mPlayer to be set; returns false while the player has no info.
     */
    private boolean isMasterMomoid(String momoid) {
        //是否是主播连麦
        return mPlayer.getPlayerInfo() != null && momoid.equals(mPlayer.getPlayerInfo().masterMomoid);
    }

    private boolean isCurrentMomoid(String momoid) {
        //是否是当前用户连麦
        return mPlayer.getPlayerInfo() != null && momoid.equals(mPlayer.getPlayerInfo().currentMomoid);
    }

    @Override
    protected void onUnbind() {
        //解绑流程
        WaitingListDataHelper.getInstance().clear();
        cancelApply();
        presenter.clearWaitListRequest();
        presenter.detachView(false);
        closeSlaveConnect(1);
        mPlayer.removeJsonDataCallback(this);
        mPlayer.setConnectListener(null);
        mPlayer.setOnVideoSizeChanged(null);
        mPlayer.setCustomLayout(null);
        windowManager.stop();
        hideWaitView();
        dismissDialogs();
        if (turnOffSubscriber != null) {
            turnOffSubscriber.unregister();
        }
        if (hosterSubscriber != null) {
            hosterSubscriber.unregister();
        }

        mWindowContainerView.removeAllViews();
    }

    @Override
    public void onCallback(String str) {
        //SEI回调
        seiHandler.handleSei(str);
    }

    private void initWindowManager() {
        //初始化窗口
        windowManager = new FriendsSlaveWindowManager(mWindowContainerView, this);
        windowManager.setLiveData(getLiveData());
        windowManager.setFriendsWindowListener(new BaseFriendsWindowManager.FriendsWindowListener() {
            @Override
            public void onWindowCloseClick(final String momoid) {
                //挂断
                ConnectCommonHelper.showConfirmDialog(getActivty(), PelrovelKit.getString(R.string.hani_connect_cancel_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String myMomoid = SimpleUser.getMomoId3();
                        if (!TextUtils.isEmpty(myMomoid) && myMomoid.equals(momoid)) {
                            closeSlaveConnect(1);
                        } else {
                            new RoomHostLinkCloseRequest(getLiveData().getRoomId(), momoid, String.valueOf(0), "").holdBy(FriendsConnectController.this).postHeadSafe(new ResponseCallback<BaseApiBean>() {

                            });
                        }
                        // Runs after either branch so the anchor tool or alert dialog does not
                        // stay open once the close is confirmed.
                        dismissDialogs();
                    }
                });
            }

            @Override
            public void onEmptyWindowClick() {
                // An empty window starts an apply only while the player is not yet online.
                if (mPlayer.isOnline()) {
                    return;
                }
                applyConnectWithPermission();
                HashMap<String, String> map = new HashMap<>();
                StatManager.getManager().trackEvent("honey_3_2_friend_idle_window_click", map);
            }

            @Override
            public void onVoiceSettingChange(final String momoid, final boolean isMute) {
                if (getLiveData().isHoster()) {
                    new RoomHostLinkVoiceSettingsRequest(getLiveData().getRoomId(), momoid, isMute ? 1 : 2).holdBy(FriendsConnectController.this).postHeadSafe(new ResponseCallback<RoomHostLinkVoiceSettings>() {
                        @Override
                        public void onSuccess(RoomHostLinkVoiceSettings data) {
                            super.onSuccess(data);
                            FriendsConnectWindowView friendsConnectWindowView = (FriendsConnectWindowView) windowManager.getWindowView(momoid);
                            if (friendsConnectWindowView != null) {
                                friendsConnectWindowView.setMute(isMute ? 1 : 2);
                            }
                        }
                    });
                }
            }

            @Override
            public void onClearScoreClick(String momoId) {
                // Asks the server to clear the given guest's score; the response is not used here.
                new RoomHostLinkClearGuestScoreRequest(getLiveData().getRoomId(), momoId).holdBy(FriendsConnectController.this).postHeadSafe(new ResponseCallback<BaseApiBean>() {
                });
            }

        });
        // Shows the selected star's id, name and avatar in the windows, if a star is selected.
        bindSelectedStar();
    }


    /**
     * Merges the SEI online-user list with the speaker list into the list of window entries.
     * Example: online [A, B, C] and speakers [S, none, B] give online [S, B, C]; the size is not
     * 7, so each speaker is looked up again, yielding [S, the "none" entry, B's online entry].
     */
    protected void handlePosition(OnlineMediaPosition mediaPosition) {
        mLog.log((Object) "onHandleSei ");
        // SEI can arrive before onBind has built the windows; such positions are dropped.
        if (windowManager == null) {
            return;
        }

        List<OnlineMediaPosition.HasBean> filtedSeiInfo = new ArrayList<>();
        List<OnlineMediaPosition.HasBean> mOnlineUsers = mediaPosition.getOnlineUsers();
        List<OnlineMediaPosition.HasBean> mSpeakers = mediaPosition.getInfo().getSpeakers();
        //> 将specker第一位替换online_user头部
        if (mOnlineUsers != null && !mOnlineUsers.isEmpty() && mSpeakers != null && !mSpeakers.isEmpty()) {
            // This edits the list held by the SEI object itself, replacing its first entry with
            // the first speaker.
            mOnlineUsers.remove(0);
            mOnlineUsers.add(0, mSpeakers.get(0));
        }

        if (mOnlineUsers == null || mOnlineUsers.size() == 0) {
            // With no online users the speaker list is used as is, which may itself be null.
            filtedSeiInfo = mSpeakers;
        } else if (mOnlineUsers.size() == 7 || mSpeakers == null) {//> online_users有7个或没有specker时直接使用online_users
            filtedSeiInfo = mOnlineUsers;
        } else {//> specker填充online_users信息
            for (OnlineMediaPosition.HasBean hasBean : mSpeakers) {
                // Null speakers are skipped, so the result can be shorter than the speaker list.
                if (hasBean == null) {
                } else if ("none".equalsIgnoreCase(hasBean.getMomoId())) {
                    filtedSeiInfo.add(hasBean);
                } else {
                    // A speaker missing from the online list becomes a null entry in the result,
                    // so the window manager must accept nulls.
                    hasBean = findHasBean(mOnlineUsers, hasBean.getMomoId());
                    filtedSeiInfo.add(hasBean);
                }
            }
        }
        //> 更新ui
        windowManager.handleFriendsSeiView(filtedSeiInfo);

        //主持人sei信息更新
        if (getLiveData().getProfileLink().getHosts() != null && getLiveData().getProfileLink().getHosts().size() > 0) {
            windowManager.updateHosts(getLiveData().getProfileLink().getHosts());
        }

    }

    /**
     * Returns the first entry whose id matches ignoring case; the search stops with null at the
     * first null entry, and empty input or an empty id also gives null.
     */
    private OnlineMediaPosition.HasBean findHasBean(List<OnlineMediaPosition.HasBean> online, String momoid) {
        if (online == null || online.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(momoid)) {
            return null;
        }
        for (OnlineMediaPosition.HasBean hasBean : online) {
            if (hasBean == null) {
                return null;
            }
            if (momoid.equalsIgnoreCase(hasBean.getMomoId())) {
                return hasBean;
            }
        }
        return null;
    }

    @Override
    public void refreshWaitView() {
        // 连麦数据刷新
        if (ConnectUtil.getWaitingCount(getLiveData().getProfileLink()) > 0) {
            showWaitView();
        } else {
            hideWaitView();
        }
    }

    private ConnectWaitWindowView waitWindowView;

    /**
     * The view and its click listener are bound only once per show; hideWaitView clears the field
     * so the next show binds them again.
     */
    private void showWaitView() {
        if (waitWindowView == null) {
            waitWindowView = mPhoneLiveViewHolder.waitWindowView;
            waitWindowView.setUiModel(2);
            waitWindowView.setOnClickListener(new PelrovelOnClickListener("honey_3_1_apply_lianmai_button_click") {
                @Override
                public void doClick(View v, HashMap<String, String> map) {
                    // A new rank dialog is built on every click, given whether the viewer is
                    // online and whether they are the host.
                    linkRankDialog = new LinkRankDialog(getActivty(), getLiveData().getRoomId(), getLiveData().getShowId());
                    linkRankDialog.setRoleState(false, mPlayer.isOnline(), getLiveData().isHoster());
                    getActivty().showDialog(linkRankDialog);
                    map.put("type", "6");
                }
            });
        }
        // The wait state always reflects whether the player is online at the time of the call.
        waitWindowView.updateWaitState(false, mPlayer.isOnline());
        waitWindowView.setVisibility(View.VISIBLE);
    }

    private void hideWaitView() {
        if (waitWindowView != null) {
            // Removing the listener and clearing the field lets a later show bind the view again
            // from the view holder.
            waitWindowView.setOnClickListener(null);
            waitWindowView.setVisibility(View.GONE);
            waitWindowView = null;
        }
    }

    @Override
    public void updateWaitNumber(int size, List<String> avatarList) {
        // Ignored while the wait view is hidden.
        if (waitWindowView != null) {
            waitWindowView.showWaitNumber(size, avatarList);
        }
    }

    private void bindSelectedStar() {
        if (getLiveData() != null) {
            RoomProfile.DataEntity.StarsEntity star = getLiveData().getSelectedStar();
            if (star != null) {
                windowManager.setStarInfo(new FriendsConnectWindowView.FriendWindowInfo(star.getStarid(), star.getName(), star.getAvatar()));
            }
        }
    }

    @Override
    public void updateLink() {
        // After the base update, the wait list is reloaded from the server and the windows and
        // wait view are refreshed from the new link profile.
        super.updateLink();
        presenter.loadWaitList();
        refreshLinkWindows();
        refreshWaitView();
        checkSelectedStarFollow();
    }

    @Override
    public void onConnectTimeout() {
        // In the foreground the timeout is shown to the user, a pending apply is cancelled and the
        // link closed with type 3; in the background the common helper handles it without UI.
        if (PelrovelKit.isActivityForeground(getActivty())) {
            windowManager.handleTimeout();
            Toaster.showLong(R.string.hani_online_author_timeout);
            cancelApply();
            closeSlaveConnect(3);
        } else {
            AudienceConnectCommonHelper.handleConnectTimeout(this, mPlayer, statusHolder);
        }
    }

    @Override
    public void requestCloseConnect(int closeType) {
        Log4Android.log("friends", "mf start request close");
        closeSlaveConnect(closeType);
    }

    private void closeSlaveConnect(int closeType) {
        AudienceConnectCommonHelper.closeConnect(mPlayer, statusHolder, closeType);
    }

    @Override
    public void applyConnectWithPermission() {
        //点击开始连麦
        if (getPermissionManager().checkPermissions(10005, "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            showAnchorTool();
        }
    }

    @Override
    public void updateWindowTime(String momoId, long time) {
        // Empty ids are ignored so the window manager is never asked about an unknown window.
        if (!TextUtils.isEmpty(momoId)) {
            windowManager.updateWindowTime(momoId, time);
        }
    }

    @Override
    public void updateWindowNames(String momoId, List<String> names) {
        if (!TextUtils.isEmpty(momoId)) {
            windowManager.updateWindowNames(momoId, names);
        }
    }

    @Override
    public void onViewRefresh() {

    }

    public void addChannelView(int uid, SurfaceView surfaceView) {
        PelrovelLog.log("zk", "onChannelAdd");
        // Regular guest channels go through onChannelAdd, unlike the master's channel in
        // addAuthorChannelView.
        windowManager.onChannelAdd(uid, surfaceView);
    }

    public void addAuthorChannelView(int uid, SurfaceView surfaceView) {
        PelrovelLog.log("zk", "onAuthorChannelAdd");

        windowManager.addSurfaceView(uid, surfaceView);
    }

    public void removeChannelView(int uid) {
        windowManager.removeChannel(uid);
    }

    public void resetWindows() {
        windowManager.reset();
    }


    public void refreshLinkWindows() {
        // Conference data is always applied, but the offline flag, host list and mutes only while
        // the player is online.
        if (getLiveData().getProfileLink() != null) {
            windowManager.updateConferenceData(getLiveData().getProfileLink().getConference_data());
            if (mPlayer != null && mPlayer.isOnline()) {
                windowManager.setOffline(getLiveData().getProfileLink().getIs_offline() > 0);
            }
            if (getLiveData().getProfileLink().getHosts() != null && getLiveData().getProfileLink().getHosts().size() > 0 && mPlayer != null && mPlayer.isOnline()) {
                windowManager.updateHosts(getLiveData().getProfileLink().getHosts());
                List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = getLiveData().getProfileLink().getConference_data().getList();
                if (list != null && list.size() > 0) {
                    // Per-guest mute icons are shown only to the host, as 1 for muted and 2
                    // otherwise.
                    if (getLiveData().isHoster()) {
                        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : list) {
                            windowManager.setWindowMute(item.getMomoid(), item.isIs_mute() ? 1 : 2);
                        }
                    }
                }
            }
        }
    }

    public void showAnchorTool() {
        // Link model 2 is refused with a toast (the current version cannot link with old versions)
        // and the tool is not shown.
        if (2 == getLiveData().getProfile().getLink_model()) {
            Toaster.show("当前版本不支持与老版本连麦");
            return;
        }
        if (anchorToolDialog == null) {
            createAnchorTool();
        }
        // The dialog is synced with the current status before it is shown, since it is reused
        // across links.
        anchorToolDialog.updateLinkStatus(statusHolder.getStatus());
        if (mPlayer.isOnline()) {
            // Online viewers get the tool bound to the raw online player; others get the pre-link
            // view with no dismiss listener.
            anchorToolDialog.showWithPlayer((OnlinePlayer) mPlayer.getRawPlayer());
        } else {
            anchorToolDialog.showForLink();
            anchorToolDialog.setOnDismissListener(null);
        }
    }

    private void createAnchorTool() {
        // Bound to the room and the stored online publish settings; the OK and cancel callbacks
        // start or withdraw the link.
        anchorToolDialog = new AnchorToolDialog(getActivty(), 11);
        anchorToolDialog.bindRoom(getLiveData().getRoomId(), getLiveData().getShowId(), PublishSettings.getSetting("KEY_ONLINE_SETTINGS"));
        anchorToolDialog.setAnchorToolListener(new AnchorToolDialog.AnchorToolListener() {

            @Override
            public void onConnectOkClicked(int selectedItem) {
                super.onConnectOkClicked(selectedItem);
                // Confirming in the tool sends the link apply through the common helper.
                startLinkApply();
            }

            @Override
            public boolean slaveComfirmCancel() {
                // Cancelling asks for confirmation first, then cancels the link for the current
                // user and closes the dialogs; returning true tells the dialog the cancel was
                // handled here.
                ConnectCommonHelper.showConfirmDialog(getActivty(), PelrovelKit.getString(R.string.hani_connect_audience_cancel_link_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AudienceConnectCommonHelper.cancelLink(FriendsConnectController.this, statusHolder, SimpleUser.getUserId3(), "user_refuse_link_preview");
                        dismissDialogs();
                        HashMap<String, String> map = new HashMap<String, String>();
                        StatManager.getManager().trackEvent("honey_2_6_click_menu_disconnect_line", map);
                    }
                });
                return true;
            }
        });
    }


    public void startLinkApply() {
        AudienceConnectCommonHelper.applyConnect(statusHolder, mPlayer, this);
    }

    private void dismissDialogs() {
        // Only dialogs that exist and are showing are dismissed, so this is safe to call at any
        // time.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (anchorToolDialog != null && anchorToolDialog.isShowing()) {
            anchorToolDialog.dismiss();
        }
    }

    private void initStatusHolder() {
        statusHolder = new StatusHolder();
        // Keeps the anchor tool's link status in step with every status change, once the dialog
        // has been created.
        statusHolder.setStatusListener(new StatusHolder.OnStatusChangeListener() {
            @Override
            public void onStatusChange(StatusHolder.Status before, StatusHolder.Status after) {
                if (anchorToolDialog != null) {
                    anchorToolDialog.updateLinkStatus(after);
                }
            }
        });
    }

    LinkRankDialog linkRankDialog;

    /**
     * Same formatting as the disconnect event but without resetting the start time; empty when no
     * link is being timed.
     */
    public String getConnectDuration() {
        String text = "";
        if (connectStartTime > 0) {
            text = DateUtil.formatDuration(connectStartTime / 1000, System.currentTimeMillis() / 1000);
        }
        return text;
    }

    @Override
    public void setWaitViewOnline() {
        // Assumes the wait view is shown; after hideWaitView the field is null.
        waitWindowView.updateWaitState(false, true);
    }

    @Override
    public void setWaitViewOffline() {
        waitWindowView.updateWaitState(false, false);
    }

    @Override
    public void onUserUpdate(String momoId) {
    }

    @Override
    public boolean onMinimizeMenuClick() {
        if (mPlayer != null) {
            // The fourth argument is true for minimizing and false for finishing; with no player
            // the check returns false.
            return AudienceConnectCommonHelper.checkExit(this, getActivty(), mPlayer.isOnline(), true, mPlayer, getConnectDuration());
        }
        return false;
    }

    @Override
    public boolean onCanActivityFinish() {
        if (mPlayer != null) {
            return AudienceConnectCommonHelper.checkExit(this, getActivty(), mPlayer.isOnline(), false, mPlayer, getConnectDuration());
        }
        return false;
    }

    @Override
    public void onConnectMenuClick() {
        super.onConnectMenuClick();
        // Online viewers go straight to the permission step; others must pass the connect checks
        // and a successful connect request first, and a failed request does nothing.
        if (mPlayer.isOnline()) {
            applyConnectWithPermission();
        } else {
            AudienceConnectCommonHelper.checkConnectCondition(this, mPlayer, true, new AudienceConnectCommonHelper.SuccessCallback() {
                @Override
                public void onSuccess() {
                    AudienceConnectCommonHelper.requestConnect(FriendsConnectController.this, getLiveData().getRoomId(), new AudienceConnectCommonHelper.RequestCallback() {
                        @Override
                        public void onSuccess(BaseApiBean baseApiBean) {
                            applyConnectWithPermission();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            });
        }
    }

    @Override
    @NonNull
    protected StatusHolder getStatusHolder() {
        return statusHolder;
    }

    @Override
    public void onApplyConnectPermissionGranted() {
        showAnchorTool();
    }

    @Override
    public void setSlaveMute(int muteType) {
        //muteType为1时静音，其他为开麦
        Log4Android.log("friends", "mute=" + muteType);
        // Only muteType 1 mutes; for example 0 or 2 unmutes.
        final boolean mute = muteType == 1;
        if (!(mPlayer.getRawPlayer() instanceof AbsOnlinePlayer)) {
            return;
        }
        ((AbsOnlinePlayer) (mPlayer.getRawPlayer())).setLocalAudioMute(mute);
        Toaster.showShort(mute ? R.string.hani_connect_anchor_set_mute : R.string.hani_connect_anchor_set_unmute);
        presenter.postSlaveVoiceCallback(getLiveData().getRoomId(), muteType, new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                // The raw player is checked again because the response arrives later.
                if (!(mPlayer.getRawPlayer() instanceof AbsOnlinePlayer)) {
                    return;
                }
                AbsOnlinePlayer onlinePlayer = (AbsOnlinePlayer) mPlayer.getRawPlayer();
                if (mute) {
                    // On success a mute sticker is drawn and the record callback turned off;
                    // unmuting resets the filter level to 0 and turns the spectrum back on.
                    onlinePlayer.addSticker(createMuteSticker());
                    onlinePlayer.disableRecordCallback();
                } else {
                    onlinePlayer.setFilterLevel(0);
                    onlinePlayer.enableSpectrum();
                }
            }
        });
    }

    @Override
    public void onUserClose(String momoId) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        // Closing the current user or the selected star ends this client's link with close type
        // 12.
        if (momoId.equals(SimpleUser.getUserId3()) || (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId()))) {
            AudienceConnectCommonHelper.closeConnect(mPlayer, statusHolder, 12);
        } else {
            //判断这个id是否在麦上
            int uid = AudioUtil.getAgoraUid(getLiveData().getProfileLink(), momoId);
            // A uid of 0 means the id has no channel in the link profile, so nothing is removed.
            if (uid != 0) {
                handleChannelRemove(uid);
            }
        }

    }

    /**
     * 静音贴纸
     */
    private Sticker createMuteSticker() {
        Sticker sticker = new Sticker();
        sticker.setModelType(0);
        // Together with the always-show flag, the very long duration keeps the icon on screen
        // until it is removed.
        sticker.setDuration(99999999999L);
        sticker.setAlwaysShow(true);
        sticker.setShowTop(true);
        sticker.setStickerType("0");
        sticker.setType(5);
        sticker.setFrameNumber(1);

        // These defaults are overwritten by whichever branch below runs.
        int offsetX = 40;
        int offsetY = 160;
        int width = 65;
        int height = 65;
        AbsolutePosition position = new AbsolutePosition();
        ObjectRegion region = new ObjectRegion();

        Bitmap bm;

        IndexConfig.DataEntity indexConfig = IndexConfigs.getInstance().getDataEntity();
        // Without index config, or unless its center-mute flag is 1, the small 65 by 65 icon sits
        // at offset 40,160 with center 0.08,0.24; with the flag it is 150 by 150 at offset
        // 240,320, centered at 0.5,0.5, using the other drawable.
        if (indexConfig == null || indexConfig.getIsCenterMute() != 1) {
            offsetX = 40;
            offsetY = 160;
            width = 65;
            height = 65;
            region.x = 0.08f;
            region.y = 0.24f;
            region.w = 65;
            region.h = 65;
            bm = BitmapFactory.decodeResource(PelrovelKit.getResources(), R.drawable.hani_icon_connect_mute);
        } else {
            offsetX = 240;
            offsetY = 320;
            width = 150;
            height = 150;
            region.x = 0.5f;
            region.y = 0.5f;
            region.w = 150;
            region.h = 150;
            bm = BitmapFactory.decodeResource(PelrovelKit.getResources(), R.drawable.hani_icon_connect_mute_old);
        }

        sticker.setOffsetX(offsetX);
        sticker.setOffsetY(offsetY);
        sticker.setImageWidth(width);
        sticker.setImageHeight(height);
        position.setCenter(region);
        sticker.setAbsolutePos(position);

        // The decoded bitmap is held by the provider and returned on every call.
        final Bitmap finalBitmap = bm;
        sticker.setImageProvider(new ImageDelegateProvider() {
            @Override
            public Bitmap getRealBitmap() {
                return finalBitmap;
            }
        });
        return sticker;
    }

    /**
     * Any non-null star turn-off message withdraws a pending apply.
     */
    PbIMSubscriber<PbLinkStarTurnOff> turnOffSubscriber = new PbIMSubscriber<PbLinkStarTurnOff>() {
        @Override
        public void onEventMainThread(PbLinkStarTurnOff event) {
            if (event != null) {
                cancelApply();
            }
        }
    };

    private void cancelApply() {
        // Only a pending apply is cancelled; other states, including Connected, are left alone.
        if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
            AudienceConnectCommonHelper.cancelApply(this, statusHolder);
        }
    }

    FriendsModeHosterEventSubscriber hosterSubscriber = new FriendsModeHosterEventSubscriber() {
        @Override
        public void onEventMainThread(FriendsModeHosterEvent event) {
            // The manager popup opens only for the host and only in PhoneJiaoyou mode;
            // initConnectManager must run before showConnectManager.
            if (getLiveActivity() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneJiaoyou && getLiveData().isHoster()) {
                initConnectManager();
                showConnectManager();
            }
        }
    };

    private void showConnectManager() {
        // A second host event while the popup is open does nothing.
        if (connectManagerPopup.isShowing()) {
            return;
        }
        connectManagerPopup.bindLiveData(getLiveData());
        connectManagerPopup.showAtAnchor(getActivty().getWindow().getDecorView());
        // Tells other listeners that the connect menu was used.
        notifyMenuClick();
    }

    private void initConnectManager() {
        if (connectManagerPopup == null) {
            connectManagerPopup = new ConnectManagerPopupWindow(getActivty(), getLiveData().getRoomId(), true);
            connectManagerPopup.setStatusChangeListener(new ConnectManagerPopupWindow.ConnectStatusChangeListener() {
                @Override
                public void connnect(String momoid) {
                    // Host accepts the chosen user; the response is not used here.
                    new RoomHostLinkConfirmConnRequest(getLiveData().getRoomId(), momoid).holdBy(getActivty()).postHeadSafe(new ResponseCallback<BaseApiBean>() {

                    });
                }

                @Override
                public void disconnect(String momoid) {
                    // Disconnecting oneself sends a connect close with type 3; disconnecting
                    // someone else sends a host close request for that id.
                    String myMomoid = SimpleUser.getMomoId3();
                    if (!TextUtils.isEmpty(myMomoid) && myMomoid.equals(momoid)) {
                        new ConnectCloseRequest(getLiveData().getRoomId(), momoid, false, 3).holdBy(FriendsConnectController.this).postHeadSafe(new ResponseCallback<BaseApiBean>() {
                        });
                    } else {
                        new RoomHostLinkCloseRequest(getLiveData().getRoomId(), momoid, String.valueOf(0), "").holdBy(FriendsConnectController.this).postHeadSafe(new ResponseCallback<BaseApiBean>() {
                        });
                    }

                }

                @Override
                public void doConnectSuccess(String uid, String momoid) {

                }


            });
        }
        if (connectManagerPopup != null) {
            // Live data and the wait list are refreshed on every call, including when the popup
            // already exists.
            connectManagerPopup.bindLiveData(getLiveData());
        }
        connectManagerPopup.loadWaitList(true);

    }

    private void notifyMenuClick() {
        NotifyDispatcher.dispatch(new OnConnectMenuClickEvent());
    }

    @Override
    public void sizeChange(int width, int height) {
        // Only a reported video size of exactly 528 by 564 switches to a custom layout; any other
        // size clears it. Example with a 1080 by 1920 container: the ratio 0.5625 is at least
        // 0.55, so finalWidth is 1080, finalHeight is 1963, top is 104 plus (1920 - 1963) / 2 =
        // -21, giving 83, and bottom is about 104.4 - 21 + 1153, giving 1236, so the rect is (0,
        // 83, 1080, 1236).
        if (width == 528 && height == 564) {
            int hostHeight = mWindowContainerView.getHeight();
            // Height is kept and width derived from the 352 by 640 ratio when the container is
            // narrower than 0.55.
            int hostWidth = (int) (hostHeight * 352 / 640.0f);
            float scale = mWindowContainerView.getWidth() / (float) mWindowContainerView.getHeight();
            if (scale >= 0.55f) {
                int finalWidth = mWindowContainerView.getWidth();
                int finalHeight = (int) (mWindowContainerView.getWidth() * 640 / 352.0f);
                mPlayer.setCustomLayout(new Rect(0, (int) (finalHeight * 0.0532f) + (mWindowContainerView.getHeight() - finalHeight) / 2, finalWidth, (int) (finalHeight * 0.0532f + (mWindowContainerView.getHeight() - finalHeight) / 2 + finalHeight * 564 / 960)));
            } else {
                mPlayer.setCustomLayout(new Rect((int) (hostWidth * 0.0228f) + (mWindowContainerView.getWidth() - hostWidth) / 2, (int) (hostHeight * 0.0532f), hostWidth, (int) (hostHeight * 0.0532f + hostHeight * 564 / 960)));
            }
            // The windows are given the 352 by 640 size and the player's current rect after the
            // layout change.
            mWindowContainerView.setVideoInfo(352, 640, mPlayer.getPlayerRect());
        } else {
            mPlayer.setCustomLayout(null);
        }
    }

    private void resetConnectState() {
    }
}

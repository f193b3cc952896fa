/*
 * Runs the audience side of a live room that shows an HTML game above the video and lets the
 * viewer join the host's mic link. onBind builds the game web view and its GameNativeToWeb bridge,
 * loads the game URL from the room's link config, and hooks this controller into the player for
 * SEI data, connect events and audio volume. Link progress is kept in one StatusHolder, whose
 * listener and status checks drive the wait window, the join, close and cancel dialogs and the
 * connect helpers. SEI user lists, volume levels, mute results and join or leave events are passed
 * to the page through the bridge. onUnbind reverses the bind: it withdraws or closes the link,
 * detaches every player callback and destroys the web view.
 */
package com.talvetra.pelrovel.gui.activities.live.game.audience;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectCloseRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomHostLinkCloseRequest;
import com.talvetra.pelrovel.api.RoomHostLinkConfirmConnRequest;
import com.talvetra.pelrovel.api.RoomSlaveVoiceCallbackRequest;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.WebViewBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.ObtainLivePlayerHelper;
import com.talvetra.pelrovel.connect.common.SeiHandler;
import com.talvetra.pelrovel.connect.common.connect.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.connect.window.connnect.ConnectWindowView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.FriendsModeHosterEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MuteStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarTurnOff;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.FriendsModeHosterEventSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.DownloadHelperSuffix;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.game.GameInfo;
import com.talvetra.pelrovel.gui.activities.live.game.helper.GameNativeToWeb;
import com.talvetra.pelrovel.gui.activities.live.game.view.GameConfirmDialog;
import com.talvetra.pelrovel.gui.activities.live.game.view.GameUserCardDialog;
import com.talvetra.pelrovel.gui.activities.live.game.view.WebGameMKWebView;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.ConnectManagerPopupWindow;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.online.base.AbsOnlinePlayer;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;
import com.talvetra.pelrovel.sdk.R;

import talvetra.com.mklibrary.core.base.ui.MKWebViewHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Gets SEI text through IPlayer.JsonDateCallback.onCallback and speaker levels through
 * onAudioVolumeChange once onBind has registered it with the player. It also implements the
 * presenter's view interface, so the page can ask it for dialogs, sounds and URL loads.
 */
public class WebGameAudienceController extends BaseAudienceConnectController implements IWebGameAudienceView, ILivePlayer.OnAudioVolumeChangeListener, IPlayer.JsonDateCallback {
    private static final String TAG = "WebGameAudienceController";
    /**
     * Created and attached in onBind and detached in onUnbind, so there is one presenter per bind.
     */
    private WebGameAudiencePresenter mPressenter;
    /**
     * Bridge into the game page. It is null before onBind and after onUnbind, so every call on it
     * is guarded and becomes a no-op outside a bind.
     */
    private GameNativeToWeb mGameNativeToWeb;
    private MKWebViewHelper mGameWebViewHelper;
    private WebGameMKWebView mGameWebView;
    /**
     * Created lazily the first time a game sound is requested and then kept, so files already
     * fetched into the resource cache dir are reused.
     */
    private DownloadHelperSuffix mDownloadHelper;
    /**
     * URL of the page now loaded. loadUrl ignores a repeat of this value, and onBind resets it to
     * "" so the first config after a rebind loads again.
     */
    private String mGameUrl = "";
    /**
     * Assigned only in onActivityStop. It stays false after the app went to the background, so the
     * next onActivityStart tells the game it is back in the foreground.
     */
    private boolean isCurrentRunningForeground = true;
    /**
     * Stays true until the page calls showLianmai. While it is true, a tap on the wait window in
     * Normal status only shows a loading toast instead of asking the page about applying.
     */
    private boolean isShowLianmaiToast = true;

    private ConnectWaitWindowView mWaitWindowView;
    private WindowContainerView mWindowContainerView;
    private ConnectManagerPopupWindow mConnectManagerPopupWindow;
    private ConnectWindowView mAnchorConnectWindowView;
    private FrameLayout mGameWebViewLayout;
    /**
     * Set from the link config's accompany id or from a loadUrl type equal to COMPANY, and cleared
     * only in onBind. While it is set, wait-window taps are refused and onDisConnected skips the
     * link-duration friend event.
     */
    private boolean isAccompanyGame = false;
    /**
     * Becomes true only when loadUrl actually shows the game layout. It gates volume reporting and
     * decides which branch a wait-window tap takes.
     */
    private boolean isShowGameWeb;
    /**
     * Compared with the link config category in loadUrl to detect an accompany game.
     */
    private static final String COMPANY = "compamy";
    /**
     * This initializer gives a non-null holder before the first bind, but initStatusHolder
     * replaces it on every onBind.
     */
    StatusHolder mStatusHolder = new StatusHolder();
    /**
     * Wall-clock millis at which publishing started. A value of 0 means no link is being timed, so
     * duration strings come out empty.
     */
    long mStartConnectTime;


    public boolean isShowGameWeb() {
        return isShowGameWeb;
    }

    public WebGameAudienceController(ILiveActivity context) {
        super(context);
    }

    private GameConfirmDialog mGameConfirmDialog;
    private GameUserCardDialog mGameUserCardDialog;

    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView mWindowContainerView) {
        PelrovelLog.e(TAG, "WebGameAudienceController onBind >>>>>>>> ");
        isShowLianmaiToast = true;
        isAccompanyGame = false;
        isShowGameWeb = false;
        mGameUrl = "";
        this.mWindowContainerView = mWindowContainerView;
        mPressenter = new WebGameAudiencePresenter(getLiveActivity());
        mPressenter.attachView(this);
        // Has to run before initLinkConfig, because loadUrl only shows the page when mGameWebView
        // and mGameWebViewLayout are already set.
        initMkWebView();
        // Runs before checkShowWaitingView and autoConnect, which read the status and rely on its
        // listener to update the wait window tip.
        initStatusHolder();
        initLinkConfig();
        checkShowWaitingView();
        // These three registrations are undone one by one in onUnbind, so the player stops calling
        // into this controller once it is unbound.
        player.addJsonDataCallback(this);
        player.setConnectListener(mConnectListener);
        player.setOnAudioVolumeChangeListener(this);
        mTurnOff.register();
        mFriendsModeHosterEventSubscriber.register();
        // Marks an accompany game from the config even when the config carries no game URL.
        // autoConnect then decides on its own whether this viewer is the accompany user.
        checkAccompanyGame();
        autoConnect();
    }


    @Override
    protected void onUnbind() {
        PelrovelLog.e(TAG, "WebGameAudienceController onUnbind >>>>>>>> ");
        if (mWaitWindowView != null) {
            mWaitWindowView.showWaitTip(true, false);
        }
        WaitingListDataHelper.getInstance().clear();
        // cancelConnect only acts while an application is pending. closeConnect(1) then closes
        // whatever online link the helper still tracks.
        cancelConnect();
        mPressenter.detachView(false);
        closeConnect(1);
        mPlayer.removeJsonDataCallback(this);
        mPlayer.setConnectListener(null);
        mPlayer.setOnVideoSizeChanged(null);
        mPlayer.setCustomLayout(null);
        mPlayer.setOnAudioVolumeChangeListener(null);

        clearWaitingView();
        closeDialog();
        if (mTurnOff != null) {
            mTurnOff.unregister();
        }
        if (mFriendsModeHosterEventSubscriber != null) {
            mFriendsModeHosterEventSubscriber.unregister();
        }
        // Drops the anchor window and any other child added to the shared container during this
        // bind.
        mWindowContainerView.removeAllViews();
        if (mGameWebViewLayout != null) {
            mGameWebViewLayout.removeAllViews();
            mGameWebViewLayout.setVisibility(View.GONE);
        }
        // The bridge is told of the destroy before the helper destroys the page. Nulling both
        // references turns later guarded calls into no-ops until the next onBind rebuilds them.
        if (mGameNativeToWeb != null) {
            mGameNativeToWeb.onActivityDestroy();
            mGameNativeToWeb = null;
        }

        if (mGameWebViewHelper != null) {
            mGameWebViewHelper.onPageDestroy();
            mGameWebViewHelper = null;
        }
        if (mGameWebView != null) {
            mGameWebView = null;
        }
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        initLinkConfig();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        isCurrentRunningForeground = PelrovelKit.isAppInForeground();
        if (!isCurrentRunningForeground) {
            if (mGameNativeToWeb != null) {
                mGameNativeToWeb.onBackGround();
            }

        }

    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        if (!isCurrentRunningForeground) {
            if (mGameNativeToWeb != null) {
                mGameNativeToWeb.onForeGround();
            }

        }
    }

    /**
     * Loads the game only when the config has a non-empty URL and a non-zero ratio. For example, a
     * ratio of 0 skips loading even when the URL is set.
     */
    private void initLinkConfig() {
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getCurrentLinkConfig() != null) {
            String url = getLiveData().getProfile().getCurrentLinkConfig().getWeb_game_url();
            double ratio = getLiveData().getProfile().getCurrentLinkConfig().getRatio();
            String type = getLiveData().getProfile().getCurrentLinkConfig().getCategory();
            Flow.getInstance().logGame(getClass(), "initLinkConfig->url: " + url + ", ratio: " + ratio + ", type: " + type);
            if (!TextUtils.isEmpty(url) && ratio != 0)
                loadUrl(url, ratio, type);
        }
    }

    @Override
    public void onCallback(String sei) {
        Flow.getInstance().logGame(getClass(), "SEI:" + sei);
        mSeiHandler.handleSei(sei);
    }

    /**
     * Filter for SEI positions: only valid entries reach onHandleSei, and isSeiEquals gives
     * SeiHandler its comparison between two positions.
     */
    SeiHandler mSeiHandler = new SeiHandler() {
        @Override
        protected boolean isSeiEquals(OnlineMediaPosition oldSei, OnlineMediaPosition sei) {
            return oldSei.getInfo().getTimestamp() == sei.getInfo().getTimestamp();
        }

        @Override
        protected boolean isValidSei(OnlineMediaPosition mediaPosition) {

            if (mediaPosition == null || mediaPosition.getInfo() == null) {
                return false;
            }

            // only SEI of type 12 is handled here
            int styleType = SeiUtil.resolveType(mediaPosition);
            if (styleType != 12) {
                return false;
            }

            // A position whose version major exceeds OnlineMediaPosition.VERSION_MAJOR, or whose
            // build exceeds OnlineMediaPosition.VERSION_BUILD, is rejected. A missing version
            // passes.
            OnlineMediaPosition.InfoBean.VerBean verBean = mediaPosition.getInfo().getVersion();
            if (verBean != null) {
                int major = verBean.getMajor();
                int build = verBean.getBuild();
                // Major and build are checked on their own, so a position whose major is lower
                // than VERSION_MAJOR but whose build is above VERSION_BUILD is still rejected.
                if (OnlineMediaPosition.VERSION_MAJOR < major) {
                    return false;
                }
                if (OnlineMediaPosition.VERSION_BUILD < build) {
                    return false;
                }
            }

            if (SeiUtil.resolveType(mediaPosition) != 12) {
                return false;
            }

            return true;
        }

        @Override
        protected void onHandleSei(OnlineMediaPosition sei) {
            WebGameAudienceController.this.onHandleSei(sei);
        }
    };

    /**
     * Forwards the online user list in an accepted SEI position to the game's volume report. It is
     * dropped when the info or user list is missing or no bridge exists.
     */
    protected void onHandleSei(OnlineMediaPosition mediaPosition) {
        Flow.getInstance().logGame(getClass(), "onHandleSei:" + mediaPosition);
        if (mediaPosition != null && mediaPosition.getInfo() != null && mediaPosition.getInfo().getOnlineUsers() != null && mGameNativeToWeb != null) {
            mGameNativeToWeb.reportVolum(mediaPosition.getInfo().getOnlineUsers());
        }

    }

    @Override
    public void loadUrl(String url, double ratio, String type) {
        Flow.getInstance().logGame(getClass(), "loadUrl->url: " + url + ", ratio: " + ratio + ", type: " + type);
        if (!TextUtils.isEmpty(type) && COMPANY.equals(type)) {
            isAccompanyGame = true;
        }
        if (TextUtils.isEmpty(url) || url.equals(mGameUrl)) {
            return;
        }
        mGameUrl = url;
        if (mGameWebView != null && mGameWebViewLayout != null) {
            isShowGameWeb = true;
            ViewGroup.LayoutParams params = mGameWebViewLayout.getLayoutParams();
            // The layout takes full screen width and a height derived from the ratio. For example,
            // a width of 1080 px with ratio 1.5 gives a height of 720. A ratio of 0 or less falls
            // back to 300 dp.
            params.width = PelrovelKit.getScreenWidth();
            if (ratio > 0) {
                params.height = (int) (PelrovelKit.getScreenWidth() / ratio);
            } else {
                params.height = PelrovelKit.dpToPx(300.0F);
            }
            mGameWebViewLayout.setLayoutParams(params);
            mGameWebViewLayout.setVisibility(View.VISIBLE);
            mGameWebView.loadUrl(url);

            // When no link is in progress, the wait window switches to the Normal game tip now
            // that the game is shown.
            if (mWaitWindowView != null && mStatusHolder.getStatus() == StatusHolder.Status.Normal) {
                mWaitWindowView.showGameStatusTip(false, "Normal");
            }
        }

    }

    /**
     * Returns the first entry whose momo id matches case-insensitively. A null or empty list or an
     * empty id gives null, and a null entry ends the search with null even if a later entry would
     * match.
     */
    private OnlineMediaPosition.HasBean findTarget(List<OnlineMediaPosition.HasBean> hasBeans, String momoid) {

        if (hasBeans == null || hasBeans.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(momoid)) {
            return null;
        }

        for (OnlineMediaPosition.HasBean hasBean : hasBeans) {
            if (hasBean == null) {
                return null;
            }
            if (momoid.equalsIgnoreCase(hasBean.getMomoId())) {
                return hasBean;
            }
        }
        return null;
    }

    /**
     * The wait window is shown only while the link data reports more than zero conference lines;
     * otherwise it is cleared.
     */
    public void checkShowWaitingView() {
        int conferenceLines = ConnectUtil.getConferenceLines(getLiveData().getProfileLink());
        if (conferenceLines > 0) {
            showWaitingView();
        } else {
            clearWaitingView();
        }
    }

    /**
     * The view is set up and its click handler installed only when mWaitWindowView is null, so
     * later calls only make it visible again.
     */
    private void showWaitingView() {
        if (mWaitWindowView == null) {
            mWaitWindowView = mPhoneLiveViewHolder.waitWindowView;
            mWaitWindowView.setUiModel(8);
            mWaitWindowView.updateWaitState(false, mPlayer.isOnline());
            // The game can already be visible when the wait window is first created, so its tip is
            // set to Normal here.
            if (isShowGameWeb) {
                mWaitWindowView.showGameStatusTip(false, "Normal");
            }
            mWaitWindowView.setOnClickListener(new PelrovelOnClickListener("honey_3_1_apply_lianmai_button_click") {

                @Override
                public void doClick(View v, HashMap<String, String> hashMap) {
                    if (isAccompanyGame) {
                        Toaster.showShortText("游戏过程中无法申请连麦，请稍后再试");
                        return;
                    }
                    if (isShowGameWeb) {

                        if (mStatusHolder.getStatus() == StatusHolder.Status.Connected) {
                            showCloseGameDialog();
                        } else if (mStatusHolder.getStatus() == StatusHolder.Status.Apply) {
                            showCancelGameDialog();
                        } else if (mStatusHolder.getStatus() != StatusHolder.Status.Connecting) {
                            if (mStatusHolder.getStatus() == StatusHolder.Status.Normal) {
                                if (isShowLianmaiToast) {
                                    Toaster.showShortText("正在加载游戏，请稍后再试");
                                    return;
                                }
                                isApplyGame();
                            }
                        }
                    } else {
                        Toaster.showShortText("播主正在准备游戏，暂时无法申请连麦");
                    }

                }
            });
        }

        mWaitWindowView.setVisibility(View.VISIBLE);
    }

    /**
     * Nulling the field makes the next showWaitingView rebuild the view and its listener from the
     * view holder.
     */
    private void clearWaitingView() {
        if (mWaitWindowView != null) {
            mWaitWindowView.setOnClickListener(null);
            mWaitWindowView.setVisibility(View.GONE);
            mWaitWindowView = null;
        }
    }

    @Override
    public void updateWaitingViewInfo(int waitCount, List<String> waitList) {
        if (mWaitWindowView != null) {
            mWaitWindowView.updateApplyGameNumber(waitCount, waitList);
        }

    }

    @Override
    public void updateLink() {
        super.updateLink();
        checkShowWaitingView();
    }

    /**
     * Player connect events: join results unmute the local streams, channel add places the host's
     * video, and connect or disconnect move mStatusHolder and notify the game.
     */
    ILivePlayer.ConnectListener mConnectListener = new ILivePlayer.ConnectListener() {
        @Override
        public void onJoinSuccess(long channelId) {
            Flow.getInstance().logGame(WebGameAudienceController.this.getClass(), "onJoinSuccess->" + SimpleUser.getMomoId3());
            // Acts only when the raw player is an AbsOnlinePlayer and the joined channel id, as a
            // decimal string, equals the player's current momo id. For example, channel 12345 must
            // match "12345". Both local video and audio are then unmuted.
            String currentMoMoId =  mPlayer.getPlayerInfo().currentMomoid;
            if(mPlayer ==null || mPlayer.getRawPlayer() ==null ||
                    !(mPlayer.getRawPlayer() instanceof AbsOnlinePlayer) ||currentMoMoId==null || !currentMoMoId.equals(String.valueOf(channelId))){
                return;
            }
            ((AbsOnlinePlayer)mPlayer.getRawPlayer()).setLocalVideoMute(false);
            ((AbsOnlinePlayer)mPlayer.getRawPlayer()).setLocalAudioMute(false);
        }

        @Override
        public void onJoinFail(long channelId) {
            Flow.getInstance().logGame(WebGameAudienceController.this.getClass(), "onJoinFail->" + channelId);
            String currentMoMoId =  mPlayer.getPlayerInfo().currentMomoid;
            if(mPlayer ==null || mPlayer.getRawPlayer() ==null ||
                    !(mPlayer.getRawPlayer() instanceof AbsOnlinePlayer) ||currentMoMoId==null || !currentMoMoId.equals(String.valueOf(channelId))){
                return;
            }
            ((AbsOnlinePlayer)mPlayer.getRawPlayer()).setLocalVideoMute(false);
            ((AbsOnlinePlayer)mPlayer.getRawPlayer()).setLocalAudioMute(false);
        }

        @Override
        public void onChannelAdd(int uid, SurfaceView surfaceView) {
            Flow.getInstance().logGame(WebGameAudienceController.this.getClass(), "onChannelAdd..." + uid + "view=" + surfaceView);
            String momoId = String.valueOf(uid);
            if (isMaster(momoId)) {
                mAnchorConnectWindowView = addAnchorWindowView(mWindowContainerView, uid, surfaceView, new WindowRatioPosition(0, 0, 1, 1));
            }
        }

        @Override
        public void onChannelRemove(int uid) {
            Flow.getInstance().logGame(WebGameAudienceController.this.getClass(), "onChannelRemove..." + uid);
        }

        @Override
        public void onConnected(boolean isOnline) {
            Flow.getInstance().logGame(WebGameAudienceController.this.getClass(), "onConnected->");
            mPlayer.setCustomLayout(null);
            AudienceConnectCommonHelper.doSlaveStartPub(WebGameAudienceController.this, mStatusHolder, !isOnline ? 1 : 0, getLiveData().getProfile().getAgora().getPush_type(), mPlayer, new AudienceConnectCommonHelper.RequestCallback() {
                @Override
                public void onSuccess(BaseApiBean baseApiBean) {
                    Flow.getInstance().logGame(WebGameAudienceController.this.getClass(), "doSlaveStartPubSuccess->" + SimpleUser.getMomoId3());
                    if (mGameNativeToWeb != null)
                        mGameNativeToWeb.userOnline(SimpleUser.getMomoId3());
                }

                @Override
                public void onError() {

                }
            });
            mStartConnectTime = System.currentTimeMillis();
            tryShowExpressionTip();
            AudienceConnectCommonHelper.handleConnected(WebGameAudienceController.this);
        }

        @Override
        public void onDisConnected(boolean hasChanged, int errorCode) {
            Flow.getInstance().logGame(WebGameAudienceController.this.getClass(), "onDisConnected->");
            if (mGameNativeToWeb != null)
                mGameNativeToWeb.finshUserLianmai(SimpleUser.getMomoId3());
            mAnchorConnectWindowView = removeAnchorWindowView(mWindowContainerView, mAnchorConnectWindowView);
            mStatusHolder.setStatus(StatusHolder.Status.Normal);
            AudienceConnectCommonHelper.handleDisconnected(WebGameAudienceController.this, mStatusHolder, !hasChanged ? 1 : 0, errorCode);
            String data = "";
            // Duration uses whole seconds. For example, a start of 1,000,000 ms and a now of
            // 1,090,000 ms format 1000 to 1090 s, which is 90 seconds. Zeroing the start keeps a
            // second disconnect from reusing it.
            if (mStartConnectTime > 0) {
                data = DateUtil.formatDuration(mStartConnectTime / 1000, System.currentTimeMillis() / 1000);
                mStartConnectTime = 0;
            }
            // The link-duration friend event, code 9, is skipped during an accompany game.
            if (!isAccompanyGame) {
                LinkMakeFriendEvent isReal = new LinkMakeFriendEvent(9);
                isReal.setText(data);
                NotifyDispatcher.dispatch(isReal);
            }
        }

        @Override
        public void onTrySwitchPlayer(int source) {
            if (mPlayer == null) {
                return;
            }
            LivePlayerInfo playerInfo = mPlayer.getPlayerInfo();
            mStatusHolder.setStatus(StatusHolder.Status.Normal);
            //连麦下 播放指定流
            ObtainLivePlayerHelper.obtainPlayer(getLiveActivity(), mPlayer, source);
            mPlayer.startPlay(playerInfo);

        }
    };

    /**
     * Any non-null turn-off push withdraws a pending application. cancelConnect does nothing
     * unless the status is Apply.
     */
    PbIMSubscriber<PbLinkStarTurnOff> mTurnOff = new PbIMSubscriber<PbLinkStarTurnOff>() {
        @Override
        public void onEventMainThread(PbLinkStarTurnOff pushTurnOff) {
            if (pushTurnOff != null) {
                cancelConnect();
            }

        }
    };

    /**
     * Opens the link manager popup only in PhoneJiaoyou mode and only when this user is the host.
     * The popup is created on the first event.
     */
    FriendsModeHosterEventSubscriber mFriendsModeHosterEventSubscriber = new FriendsModeHosterEventSubscriber() {
        @Override
        public void onEventMainThread(FriendsModeHosterEvent event) {
            if (getLiveActivity() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneJiaoyou &&
                    getLiveData().isHoster()) {
                initConnectManagerPopupWindow();
                showConnectManagerPopupWindow();
            }

        }
    };

    /**
     * Called from heartBeatStop with the uid mapped from a momo id. Only a uid equal to the
     * player's current momo id resets status to Normal; host and other uids both just reach the
     * logging hook.
     */
    private void channelRemove(int uid) {
        Log4Android.log("friends", "onChannelRemove..." + uid);
        String momoId = String.valueOf(uid);
        if (isMine(momoId)) {
            onOwnChannelRemove();
            mStatusHolder.setStatus(StatusHolder.Status.Normal);
        } else if (isMaster(momoId)) {
            onChannelRemove(uid);
        } else {
            onChannelRemove(uid);
        }
    }

    /**
     * A non-empty accompany momo id in the current link config marks the game as an accompany
     * game. The flag is never cleared here.
     */
    private void checkAccompanyGame() {
        if (getLiveData() != null && getLiveData().getProfile() != null &&
                getLiveData().getProfile().getCurrentLinkConfig() != null && !TextUtils.isEmpty(getLiveData().getProfile().getCurrentLinkConfig().getAccompany_momoid())) {
            PelrovelLog.e(TAG, "checkAccompanyGame isAccompanyGame = true");
            isAccompanyGame = true;
        }
    }

    /**
     * Connects on bind only when this viewer is the accompany user, the status is Normal and
     * online_type is 1. connect runs after the publish permission check succeeds.
     */
    private void autoConnect() {
        PelrovelLog.e(TAG, "autoConnect >>>>>> ");

        if (getLiveData() != null && getLiveData().getProfile() != null &&
                getLiveData().getProfile().getCurrentLinkConfig() != null && !TextUtils.isEmpty(getLiveData().getProfile().getCurrentLinkConfig().getAccompany_momoid())
                && SimpleUser.getMomoId3().equals(getLiveData().getProfile().getCurrentLinkConfig().getAccompany_momoid())) {
            PelrovelLog.e(TAG, "autoConnect getAccompany_momoid = " + getLiveData().getProfile().getCurrentLinkConfig().getAccompany_momoid());
            if (mStatusHolder.getStatus() == StatusHolder.Status.Normal && getLiveData().getProfile().getCurrentLinkConfig().getOnline_type() == 1) {
                PelrovelLog.e(TAG, "autoConnect  mStatusHolder.getStatus() = " + mStatusHolder.getStatus() + " getLiveData().getProfile().getCurrentLinkConfig().getOnline_type() = " + getLiveData().getProfile().getCurrentLinkConfig().getOnline_type());
                AudienceConnectCommonHelper.checkPublishPermission(WebGameAudienceController.this, new AudienceConnectCommonHelper.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        connect();
                    }
                });

            }
        }

    }

    private void tryShowExpressionTip() {

    }


    /**
     * Shows the preview only when checkPermissions, with request code 10005, reports camera, audio
     * and storage permissions as granted.
     */
    public void showAnchorTool() {
        if (getPermissionManager().checkPermissions(10005, "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            showPreviewConnectMic();
        }
    }

    @Override
    public void clearAllConnectViews() {

    }

    /**
     * Controller-level hooks. The listener's own onChannelAdd and onChannelRemove are separate;
     * channelRemove calls these with a uid.
     */
    public void onChannelAdd(int uid, SurfaceView view) {
        Flow.getInstance().logGame(getClass(), "onChannelAdd");
    }

    public void onChannelRemove(int uid) {
        Flow.getInstance().logGame(getClass(), "onChannelRemove");
    }

    public void onOwnChannelRemove() {

    }

    /**
     * Link model 2 shows an unsupported-version toast and returns; for any other model nothing
     * further is done.
     */
    public void showPreviewConnectMic() {
        if (2 == getLiveData().getProfile().getLink_model()) {
            Toaster.showShortText("当前版本不支持与老版本连麦");
            return;
        }

    }

    /**
     * Every connect path (auto, permission grant, join dialog) goes through this shared helper
     * with the current status holder and player.
     */
    public void connect() {
        AudienceConnectCommonHelper.handleConnectClick(mStatusHolder, mPlayer, this);
    }

    /**
     * Dismisses only dialogs that exist and are showing.
     */
    private void closeDialog() {
        if (mConfirmAlertDialog != null && mConfirmAlertDialog.isShowing()) {
            mConfirmAlertDialog.dismiss();
        }
        if (mGameConfirmDialog != null && mGameConfirmDialog.isShowing()) {
            mGameConfirmDialog.dismiss();
        }
        if (mGameUserCardDialog != null && mGameUserCardDialog.isShowing()) {
            mGameUserCardDialog.dismiss();
        }
    }

    MAlertDialog mConfirmAlertDialog;

    /**
     * Each bind gets a fresh holder whose listener maps the new status to a matching wait-window
     * tip. The old status is ignored, and nothing is shown while the wait window is null.
     */
    private void initStatusHolder() {
        mStatusHolder = new StatusHolder();
        mStatusHolder.setStatusListener(new StatusHolder.OnStatusChangeListener() {
            @Override
            public void onStatusChange(StatusHolder.Status oldStatus, StatusHolder.Status status) {
                if (status == StatusHolder.Status.Connected) {
                    if (mWaitWindowView != null) {
                        mWaitWindowView.showGameStatusTip(false, "Connected");
                    }
                } else if (status == StatusHolder.Status.Apply) {
                    if (mWaitWindowView != null) {
                        mWaitWindowView.showGameStatusTip(false, "Apply");
                    }
                } else if (status == StatusHolder.Status.Connecting) {
                    if (mWaitWindowView != null) {
                        mWaitWindowView.showGameStatusTip(false, "Connecting");
                    }

                } else if (status == StatusHolder.Status.Normal) {
                    if (mWaitWindowView != null) {
                        mWaitWindowView.showGameStatusTip(false, "Normal");
                    }
                }

            }
        });
    }

    /**
     * Same formatting as onDisConnected, but it leaves the start time in place. It returns "" when
     * no link is being timed.
     */
    public String getConnectDuration() {
        String data = "";
        if (mStartConnectTime > 0) {
            data = DateUtil.formatDuration(mStartConnectTime / 1000, System.currentTimeMillis() / 1000);
        }
        return data;
    }

    @Override
    public boolean onMinimizeMenuClick() {
        if (mPlayer != null) {
            return AudienceConnectCommonHelper.confirmCloseConnect(WebGameAudienceController.this, getActivty(), mPlayer.isOnline(), true, mPlayer, getConnectDuration());
        }
        return false;
    }

    @Override
    public boolean onCanActivityFinish() {
        if (mPlayer != null) {
            return AudienceConnectCommonHelper.confirmCloseConnect(WebGameAudienceController.this, getActivty(), mPlayer.isOnline(), false, mPlayer, getConnectDuration());
        }
        return false;
    }

    @Override
    public void onConnectMenuClick() {
        super.onConnectMenuClick();
        if (mPlayer.isOnline()) {
            showAnchorTool();
        } else {
            AudienceConnectCommonHelper.startConnectApply(WebGameAudienceController.this, mPlayer, true, new AudienceConnectCommonHelper.SuccessCallback() {
                @Override
                public void onSuccess() {
                    AudienceConnectCommonHelper.checkApplyPower(WebGameAudienceController.this, getLiveData().getRoomId(), new AudienceConnectCommonHelper.RequestCallback() {
                        @Override
                        public void onSuccess(BaseApiBean data) {
                            showAnchorTool();
                        }

                        @Override
                        public void onError() {

                        }
                    });

                }
            });
        }
    }

    @NonNull
    @Override
    protected StatusHolder getStatusHolder() {
        return mStatusHolder;
    }

    @Override
    public void onApplyConnectPermissionGranted() {
        connect();
    }

    /**
     * Needs initConnectManagerPopupWindow first, since the field stays null until then. It returns
     * early while showing, so repeated events do not re-anchor it.
     */
    private void showConnectManagerPopupWindow() {
        if (mConnectManagerPopupWindow.isShowing()) {
            return;
        }
        mConnectManagerPopupWindow.bindLiveData(getLiveData());
        mConnectManagerPopupWindow.showAtAnchor(getActivty().getWindow().getDecorView());
        hideBtnMoreConnectWaitCount();
    }

    /**
     * The popup is created once and reused. Connect sends a host confirm for the chosen user.
     * Disconnect sends a close request for this user's own id, and a host link close with "0" and
     * an empty string for anyone else.
     */
    private void initConnectManagerPopupWindow() {
        if (mConnectManagerPopupWindow == null) {
            mConnectManagerPopupWindow = new ConnectManagerPopupWindow(getActivty(), getLiveData().getRoomId(), true);
            mConnectManagerPopupWindow.setStatusChangeListener(new ConnectManagerPopupWindow.ConnectStatusChangeListener() {
                @Override
                public void connnect(String momoId) {
                    new RoomHostLinkConfirmConnRequest(getLiveData().getRoomId(), momoId).holdBy(getActivty()).postHeadSafe(new ResponseCallback());
                }

                @Override
                public void disconnect(String momoId) {
                    String mySelf = SimpleUser.getMomoId3();
                    if (!TextUtils.isEmpty(mySelf) && mySelf.equals(momoId)) {
                        new ConnectCloseRequest(getLiveData().getRoomId(), momoId, false, 3).holdBy(WebGameAudienceController.this).postHeadSafe(new ResponseCallback());
                    } else {
                        new RoomHostLinkCloseRequest(getLiveData().getRoomId(), momoId, String.valueOf(0), "").holdBy(WebGameAudienceController.this).postHeadSafe(new ResponseCallback());
                    }
                }

                @Override
                public void doConnectSuccess(String momoId, String connectId) {

                }
            });
        }
    }

    // 隐藏主播端更多菜单连麦按钮的连麦人数小红点
    private void hideBtnMoreConnectWaitCount() {
        NotifyDispatcher.dispatch(new OnConnectMenuClickEvent());
    }

    // 初始化网页游戏
    private void initMkWebView() {
        mGameWebViewLayout = mPhoneLiveViewHolder.gameMKWebViewLayout;
        mGameWebView = new WebGameMKWebView(getNomalActivity());
        mGameWebViewLayout.removeAllViews();
        mGameWebViewLayout.addView(mGameWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGameWebView.setBackgroundColor(0);
        if (mGameWebViewHelper == null)
            mGameWebViewHelper = BridgeManager.obtianBridger(WebViewBridger.class).getMomoMKWebViewHelper();
        mGameWebViewHelper.bindActivity(getActivty(), mGameWebView);
        mGameWebViewHelper.initWebView(PelrovelKit.getKitUserAgent(), "");
        mGameNativeToWeb = new GameNativeToWeb(mGameWebView);

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }


    @Override
    public void startConnect() {

        if (PelrovelKit.isTopActivityOtherApp(getActivty())) {
            Toaster.showNormalTipRes(R.string.hani_online_author_timeout);
            cancelConnect();
            closeConnect(3);
            return;
        }
        AudienceConnectCommonHelper.prepareMicroConnect(WebGameAudienceController.this, mPlayer, mStatusHolder);
    }

    @Override
    public void cancelConnect() {
        if (mStatusHolder.getStatus() == StatusHolder.Status.Apply) {
            AudienceConnectCommonHelper.cancelOnlineApply(WebGameAudienceController.this, mStatusHolder);
        }
    }

    @Override
    public void closeConnect(int closeType) {
        AudienceConnectCommonHelper.closeOnlineConnect(mPlayer, mStatusHolder, closeType);
    }

    @Override
    public void heartBeatStop(String momoid) {
        if (TextUtils.isEmpty(momoid)) {
            return;
        }

        if (momoid.equals(SimpleUser.getUserId3()) || (getLiveData() != null && momoid.equals(getLiveData().getSelectedStarId()))) {
            mStatusHolder.setStatus(StatusHolder.Status.Normal);
            if (mGameNativeToWeb != null)
                mGameNativeToWeb.finshUserLianmai(momoid);
            AudienceConnectCommonHelper.closeOnlineConnect(mPlayer, mStatusHolder, 12);
        } else {
            int agoraMomoid = AudioUtil.getAgoraMomoId(getLiveData().getProfileLink(), momoid);
            if (agoraMomoid != 0) {
                channelRemove(agoraMomoid);
            }
        }

    }

    @Override
    public void showJoinGameDialog() {
        if (mStatusHolder.getStatus() == StatusHolder.Status.Apply ||
                mStatusHolder.getStatus() == StatusHolder.Status.Connecting
                || mStatusHolder.getStatus() == StatusHolder.Status.Connected) {
            Toaster.showShortText("已经申请游戏");
            return;
        }
        if (mGameConfirmDialog != null && mGameConfirmDialog.isShowing()) {
            mGameConfirmDialog.dismiss();
        }
        mGameConfirmDialog = new GameConfirmDialog(getNomalActivity());
        mGameConfirmDialog.setTitle(PelrovelKit.getStringById(R.string.hani_join_game_dialog_title));
        mGameConfirmDialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudienceConnectCommonHelper.checkPublishPermission(WebGameAudienceController.this, new AudienceConnectCommonHelper.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        connect();
                    }
                });
                mGameConfirmDialog.dismiss();
            }
        });
        mGameConfirmDialog.show();
    }

    @Override
    public void showUserCardDialog(final GameInfo gameInfo) {
        if (gameInfo == null || gameInfo.getUserinfo() == null)
            return;

        if (mGameUserCardDialog != null && mGameUserCardDialog.isShowing()) {
            mGameUserCardDialog.dismiss();
        }

        mGameUserCardDialog = new GameUserCardDialog(getNomalActivity());
        mGameUserCardDialog.setGameFocusBtn("关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followStar(gameInfo.getUserinfo().getMomoId());
                mGameUserCardDialog.dismiss();
            }
        });
        if (gameInfo.getShowBtnType() == GameInfo.SHOW_GIFT_BTN) {
            mGameUserCardDialog.setGameGiftBtn("送礼", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String avatar = "", name = "";

                    if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getStars() != null) {
                        for (RoomProfile.DataEntity.StarsEntity starsEntity : getLiveData().getProfile().getStars()) {
                            if (starsEntity == null) {
                                continue;
                            }
                            if (!TextUtils.isEmpty(gameInfo.getUserinfo().getMomoId()) && gameInfo.getUserinfo().getMomoId().equals(starsEntity.getStarid())) {
                                if (!TextUtils.isEmpty(starsEntity.getAvatar())) {
                                    avatar = starsEntity.getAvatar();
                                }
                                if (!TextUtils.isEmpty(starsEntity.getName())) {
                                    name = starsEntity.getName();
                                }
                                break;
                            }
                        }
                    }

                    if ((TextUtils.isEmpty(avatar) || TextUtils.isEmpty(name)) && getLiveData() != null && getLiveData().getProfileLink() != null
                            && getLiveData().getProfileLink().getConference_data() != null && getLiveData().getProfileLink().getConference_data().getList() != null) {
                        for (RoomProfileLink.DataEntity.ConferenceItemEntity conferenceItemEntity : getLiveData().getProfileLink().getConference_data().getList()) {
                            if (conferenceItemEntity == null) {
                                continue;
                            }
                            if (!TextUtils.isEmpty(gameInfo.getUserinfo().getMomoId()) && gameInfo.getUserinfo().getMomoId().equals(conferenceItemEntity.getMomoid())) {
                                if (!TextUtils.isEmpty(conferenceItemEntity.getAvatar())) {
                                    avatar = conferenceItemEntity.getAvatar();
                                }
                                if (!TextUtils.isEmpty(conferenceItemEntity.getNickname())) {
                                    name = conferenceItemEntity.getNickname();
                                }
                                break;
                            }
                        }
                    }

                    GiftUserData giftUserData = new GiftUserData(true, gameInfo.getUserinfo().getMomoId(), avatar, name,
                            true, true, true);
                    LiveGiftMenuEvent.getInstance().showGiftMenu(giftUserData);

                    mGameUserCardDialog.dismiss();
                }
            });
        }

        mGameUserCardDialog.show();
    }

    /**
     * Sends a follow only when both the momo id and the room src are non-empty. The push mode
     * falls back to 0 without a profile. Success shows a toast, and an error shows the server
     * message when one is given.
     */
    private void followStar(final String momoId) {
        if (!TextUtils.isEmpty(momoId) && getLiveData() != null && !TextUtils.isEmpty(getLiveData().getSrc())) {
            new UserRelationFollowRequest(momoId, "src_follow_star", getLiveData().getSrc(),
                    getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_push_mode() : 0)
                    .holdBy(null)
                    .postHeadSafe(new ResponseCallback<UserRelationFollow>() {
                        @Override
                        public void onSuccess(UserRelationFollow follow) {
                            super.onSuccess(follow);
                            Toaster.showShortText("关注成功");
                        }

                        @Override
                        public void onError(int i, String s) {
                            super.onError(i, s);
                            if (!TextUtils.isEmpty(s)) {
                                Toaster.showShortText(s);
                            }
                        }
                    });
        }
    }

    @Override
    public void showCloseGameDialog() {
        if (mGameConfirmDialog != null && mGameConfirmDialog.isShowing()) {
            mGameConfirmDialog.dismiss();
        }

        mGameConfirmDialog = new GameConfirmDialog(getNomalActivity());
        mGameConfirmDialog.setTitle(PelrovelKit.getStringById(R.string.hani_close_game_dialog_title));
        mGameConfirmDialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeConnect(1);
                mGameConfirmDialog.dismiss();
            }
        });
        mGameConfirmDialog.show();
    }

    /**
     * Confirming withdraws the pending application through the helper and then dismisses the
     * dialog.
     */
    public void showCancelGameDialog() {
        if (mGameConfirmDialog != null && mGameConfirmDialog.isShowing()) {
            mGameConfirmDialog.dismiss();
        }

        mGameConfirmDialog = new GameConfirmDialog(getNomalActivity());
        mGameConfirmDialog.setTitle(PelrovelKit.getStringById(R.string.hani_cancel_game_dialog_title));
        mGameConfirmDialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudienceConnectCommonHelper.cancelOnlineApply(WebGameAudienceController.this, mStatusHolder);
                mGameConfirmDialog.dismiss();
            }
        });
        mGameConfirmDialog.show();
    }

    @Override
    public void isApplyGame() {
        if (mGameNativeToWeb != null)
            mGameNativeToWeb.isApplyGame();
    }

    @Override
    public void playMusicWithUrl(final GameInfo gameInfo) {
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.getUrl())) {
            return;
        }
        String url = gameInfo.getUrl();
        if (mDownloadHelper == null) {
            mDownloadHelper = new DownloadHelperSuffix(PelroVelConfigs.getResCacheDir());
        }
        if (mDownloadHelper.isDownloaded(url)) {
            playGameSound(mDownloadHelper.getLocalFile(url).getPath(), gameInfo.isLoopback());
        } else {
            mDownloadHelper.fetch(url, new DownloadHelperSuffix.DownloadListener() {
                @Override
                public void onSuccessed(String url, File f) {
                    playGameSound(f.getPath(), gameInfo.isLoopback());
                }

                @Override
                public void onCanceled(String url) {

                }

                @Override
                public void onFailed(String url) {

                }
            });
        }
    }

    @Override
    public void showLianmai(GameInfo gameInfo) {
        isShowLianmaiToast = false;
    }

    /**
     * Plays through the player's surround music call with the page's loop flag. Nothing plays
     * without a player.
     */
    private void playGameSound(String path, boolean isLoopback) {
        if (mPlayer != null) {
            mPlayer.startSurroundMusicEx(path, isLoopback, false, 0);
        }
    }

    @Override
    public void onAudioVolumeChange(AudioVolumeWeight[] audioVolumeWeights, int totalVolume) {
        updateAudioVolume(audioVolumeWeights);
    }

    @Override
    public void handleAudioMute(int mute) {
        handleAudioMute(mute, true);
    }

    /**
     * Volumes are reported only after loadUrl has shown the game, and only while a bridge exists.
     */
    private void updateAudioVolume(AudioVolumeWeight[] audioVolumeWeights) {
        if(!isShowGameWeb){
            return;
        }
        if (mGameNativeToWeb != null)
            mGameNativeToWeb.reportVolum(audioVolumeWeights);
    }

    /**
     * Mute codes 1 and 3 mute local audio, and any other code unmutes it. Only codes 1 and 2
     * dispatch a MuteStateEvent. For example, 3 mutes without an event and 0 unmutes without one.
     * Every code is reported to the server.
     */
    public void handleAudioMute(int mute, boolean autoClose) {
        if (!(mPlayer.getRawPlayer() instanceof AbsOnlinePlayer)) {
            return;
        }
        boolean isMute = mute == 1 || mute == 3;
        ((AbsOnlinePlayer)mPlayer.getRawPlayer()).setLocalAudioMute(isMute);
        if (autoClose) {
            Toaster.showShortResId(isMute ? R.string.hani_connect_anchor_set_mute : R.string.hani_connect_anchor_set_unmute);
        }
        if (mute == 1 || mute == 2) {
            MuteStateEvent muteStateEvent = new MuteStateEvent(mute);
            NotifyDispatcher.dispatch(muteStateEvent);
        }
        reportAudioMuteSuccess(mute);
    }

    /**
     * Reports the mute type for the room. Once the server accepts it, the game learns this user's
     * new mute state only for types 1 and 2.
     */
    public void reportAudioMuteSuccess(final int setMuteType) {
        if (getLiveData() == null || TextUtils.isEmpty(getLiveData().getRoomId())) {
            return;
        }
        new RoomSlaveVoiceCallbackRequest(getLiveData().getRoomId(), setMuteType).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                super.onSuccess(baseApiBean);
                if (setMuteType == 1) { // 1 mute.
                    if (mGameNativeToWeb != null)
                        mGameNativeToWeb.mutedSuccess(SimpleUser.getMomoId3(), true);
                } else if (setMuteType == 2) { //unmute
                    if (mGameNativeToWeb != null)
                        mGameNativeToWeb.mutedSuccess(SimpleUser.getMomoId3(), false);
                }
            }

        });


    }

    /**
     * Compares with the player's current momo id. momoId must not be null, since equals is called
     * on it.
     */
    private boolean isMine(String momoId) {
        if (mPlayer.getPlayerInfo() != null && momoId.equals(mPlayer.getPlayerInfo().currentMomoid)) {
            return true;
        }
        return false;
    }

    /**
     * Needs a raw player and a non-empty master momo id; otherwise nothing counts as the host.
     */
    private boolean isMaster(String momoId) {
        if (mPlayer != null && mPlayer.getRawPlayer() != null && !TextUtils.isEmpty(mPlayer.getPlayerInfo().masterMomoid)) {
            return mPlayer.getPlayerInfo().masterMomoid.equals(momoId);
        }
        return false;
    }

    /**
     * Returns null for missing inputs or a mask of 0. The surface is inserted at index 0 with
     * margins equal to the window padding. The string form of the mask becomes the window id. The
     * window is marked as the anchor, made non-clickable, and added as the container's anchor
     * window.
     */
    private ConnectWindowView addAnchorWindowView(WindowContainerView windowContainerView, long mask, SurfaceView surfaceView, WindowRatioPosition position) {
        if (windowContainerView == null || surfaceView == null || position == null) {
            return null;
        }

        if (mask == 0) {
            return null;
        }

        ConnectWindowView windowView = (ConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_CONNECT);

        windowView.setRatioPosition(position);
        int padding = windowView.getWindowPadding();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(padding, padding, padding, padding);
        windowView.addView(surfaceView, 0, lp);

        windowView.setWindowViewId(String.valueOf(mask));
        windowView.setIsAnchor(true);

        windowView.hideCloseButton();
        windowView.hideFrame();

        windowView.showRootView();

        windowView.setOnClickListener(null);
        windowView.setClickable(false);

        surfaceView.setZOrderMediaOverlay(false);

        windowContainerView.addAnchorWindow(windowView, position);
        return windowView;
    }

    /**
     * Always returns null, so callers that assign the result clear their reference. When the
     * window is null nothing is removed.
     */
    private ConnectWindowView removeAnchorWindowView(WindowContainerView windowContainerView, ConnectWindowView windowView) {

        if (windowContainerView == null || windowView == null) {
            return null;
        }

        windowContainerView.removeView(windowView);
        windowView = null;

        return windowView;
    }

}

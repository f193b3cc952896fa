/*
 * Runs the audience side of a phone live room. It picks a stream URL by quality, starts playback
 * through the audience mode manager, and switches between the cover, pause and end views. When
 * back is pressed or the activity stops, it hands the player to a floating small window, and it
 * builds the "more" menu and its actions. Lifecycle callbacks inherited from the base helper
 * create, restart and tear down the shared mPlayer, mPlayerController and mAudienceModeManager
 * fields. Event subscribers registered in the constructor and unregistered in release feed URL
 * updates, menu state and connect routes back into startPlay and the menu animations, while a
 * buffering listener counts stalls and steps quality down past a configured threshold.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.mediacore.sink.SinkBase;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.LiveWolfJumpCheckRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPUrlRequest;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.api.beans.LiveWolfJumpCheckEntity;
import com.talvetra.pelrovel.api.beans.RoomPUrl;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.common.ObtainLivePlayerHelper;
import com.talvetra.pelrovel.connect.manager.audience.AudienceModeManager;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShareEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBottomTip;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaUpdateUrl;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ConnectLinkTypeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MenuStateChangeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.foundation.image.BlurBitmapHelper;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.delaysync.DelaySyncController;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.activities.live.plive.layout.PhoneLayoutController;
import com.talvetra.pelrovel.gui.common.MoDialogInterface;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.anim.MenuAnimation;
import com.talvetra.pelrovel.gui.common.filter.AudioEffectHelper;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.gui.common.view.genericmenu.GenericMenuNew;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IOnline;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.IjkPlayer;
import com.talvetra.pelrovel.media.player.PhoneLivePlayerController;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.online.base.AbsOnlinePlayer;
import com.talvetra.pelrovel.media.player.videofloat.VideoFloatPermissionChecker;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 用于手机直播Audience
 */
public class AudiencePhoneLiveHepler extends AbsPhoneLiveHelper {
    /**
     * Minimum watch time in milliseconds (120000 ms, two minutes) before onCanActivityFinish may
     * show the follow-before-exit prompt.
     */
    private static final long CLOASE_SHOW_FOLLOW_MIN_TIME = 120000L;

    private Log4Android log = new Log4Android(this);

    ImageView mIvCover;
    TextView mTvCover;
    /**
     * Dark overlay over the cover; showLive makes it visible for OBS rooms that are not in radio
     * push mode, and reset hides it again.
     */
    private final View mCoverMask;
    ImageView mBtnMore;
    ImageView mBtnMoreSign;
    LinearLayout mToolRoot;
    View mBottomRoot, mMoreRoot;
    ImageView mBtnClose;
    View mBtnFs;

    /**
     * Handler taken from the activity's life holder. It carries the delayed network toast and the
     * orientation reset posted by requestedOrientation.
     */
    Handler mHandler;
    /**
     * Holds the last posted orientation reset so the next requestedOrientation call can remove it
     * before posting a new one.
     */
    Runnable mResetOrientationRunable;


    /**
     * Current wrapping player. obtainLivePlayer replaces it, and it is set to null when its raw
     * player moves to the float window or releasePlayer runs, which is why nearly every method
     * null-checks it.
     */
    DecoratePlayer mPlayer;
    PhoneLivePlayerController mPlayerController;
    AudienceModeManager mAudienceModeManager;

    /**
     * Set true by showLiveEnd and cleared by showLive.
     */
    boolean mLiveEnd;
    /**
     * True only while minimizeClick drives the back press, so onActivityBackPressed tracks the
     * small-window switch with manually set to 1.
     */
    boolean mMinimizeClick;
    /**
     * Set by onFirstInitProfile; while it stays 0, onCanActivityFinish never shows the follow
     * prompt.
     */
    long mStartWatchTime;
    DelaySyncController mDelaySyncController;


    WindowContainerView mWindowContainerView;


    /**
     * Created lazily by mLogicListener and reused for later prompts.
     */
    MAlertDialog mAlertDialog;
    /**
     * closeDialog dismisses this dialog when it is showing.
     */
    MAlertDialog mConfirmAlertDialog;

    /**
     * Shared by menuDialogShow and menuDialogDismiss; each cancels a running animator before
     * creating its own, so only one fade drives the bottom controls at a time.
     */
    ValueAnimator mAlphaAnimator;
    ConnectLinkTypeSubscriber mConnectLinkTypeSubscriber;

    /**
     * Stays -1 until startPlay(boolean) finishes choosing a URL. The OBS auto-quality from index
     * config applies only while it is still -1.
     */
    int mDefaultQuality = -1;
    /**
     * Makes sure the delayed non-Wi-Fi quality toast is scheduled at most once, because nothing in
     * this class clears it.
     */
    boolean mShowNetworkToast;
    boolean mAlreadyPlay = false;//是否播放过，播放过则直播中断时显示封面
    /**
     * Once a quality switch has happened, later phone-live startPlay calls read the stored
     * preference instead of the profile default; reset clears it for the next room.
     */
    boolean mHasSetQuality;


    /**
     * Shrinks the more button while the menu is open and restores it when the menu is dismissed.
     */
    private MenuAnimation mMenuAnimation = new MenuAnimation();


    /**
     * 播放器逻辑回调，弹出确认对话框
     */
    private ILivePlayer.LogicListener mLogicListener = new ILivePlayer.LogicListener() {
        @Override
        public void showDialog(String title, String msg, DialogInterface.OnClickListener onConfirmListener) {
            // Does nothing when there is no activity, when it is finishing, or when the message is
            // empty, so no dialog is built for a closing screen.
            if (getNomalActivity() == null || getNomalActivity().isFinishing()) {
                return;
            }
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            // On first use the dialog gets a cancel button and the confirm listener. On reuse only
            // the message and confirm listener are replaced, so confirm always runs the action of
            // the latest request.
            if (mAlertDialog == null) {
                mAlertDialog = new MAlertDialog(getNomalActivity());
                mAlertDialog.setTitleVisibility(View.GONE);
                mAlertDialog.setMessage(msg);
                mAlertDialog.setButton(0, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                    }
                });
                mAlertDialog.setButton(2, R.string.dialog_btn_confim, onConfirmListener);
            } else {
                mAlertDialog.setMessage(msg);
                mAlertDialog.setButton(2, R.string.dialog_btn_confim, onConfirmListener);
            }
            mAlertDialog.show();
        }
    };

    /**
     * When the player reports that the live has ended, re-requests the room profile with the
     * presenter's source so the room state is fetched again.
     */
    private ILivePlayer.OnLiveEndListener mOnlineEndListener = new ILivePlayer.OnLiveEndListener() {
        @Override
        public void onLiveEnd() {
            mPresenter.doRoomPProfileRequest(mPresenter.getSrc());
        }
    };

    /**
     * Video layout changes from an IjkPlayer are forwarded to the window container on the main
     * thread with the new bounds.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, final int left, final int top, final int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // The post runs later, and by then mPlayer may have been released or handed to
                    // the float window.
                    if (mPlayer == null) {
                        return;
                    }
                    mWindowContainerView.setVideoInfo(mPlayer.getVideoWidth(), mPlayer.getVideoHeight(), new Rect(left, top, right, bottom));
                }
            });
        }
    };


    /**
     * Only the "link_prepare" route starts the connect flow; other routes are ignored here.
     */
    private LiveEventGotoSubscriber mLiveEventGotoSubscriber = new LiveEventGotoSubscriber() {
        @Override
        public void onEventMainThread(LiveEventGotoEvent event) {
            if ("link_prepare".equals(event.route)) {
                doConnectMenuClick();
            }
        }
    };

    /**
     * Menu open events dim the bottom controls, and close events fade them back.
     */
    MenuStateChangeSubscriber mMenuStateChangeSubscriber = new MenuStateChangeSubscriber() {
        @Override
        public void onEventMainThread(MenuStateChangeEvent event) {
            if (event == null) {
                return;
            }
            if (event.isOpen()) {
                menuDialogShow();
            } else {
                menuDialogDismiss();
            }
        }
    };

    /**
     * Replaces the URL of each profile entry whose quality equals an update's URL type. If several
     * updates share a type, the last one in the list wins. For example, with profile qualities 1
     * and 2 and one update of type 2, only the quality-2 URL changes and playback restarts.
     */
    UnitSubscriber<PbQaUpdateUrl> mPbQaUpdateUrlSubscriber = new UnitSubscriber<PbQaUpdateUrl>() {
        @Override
        public void onEventMainThread(PbQaUpdateUrl entity) {
            if (getLiveData().getProfile() == null || getLiveData().getProfile().getUrls() == null) {
                return;
            }
            if (entity == null || entity.getMsg() == null || entity.getMsg().getUrlInfoList() == null) {
                return;
            }
            boolean isUpdate = false;
            for (RoomProfile.DataEntity.UrlsEntity urlsEntity : getLiveData().getProfile().getUrls()) {
                for (DownProtos.Set.QaUpdateUrlInfo updateUrlInfo : entity.getMsg().getUrlInfoList()) {
                    if (updateUrlInfo.getUrlType() == urlsEntity.getQuality()) {
                        urlsEntity.setUrl(updateUrlInfo.getUrl());
                        isUpdate = true;
                    }
                }
            }
            // Playback restarts only when at least one URL matched, so unrelated updates do not
            // interrupt the stream.
            if (isUpdate) {
                startPlay();
            }
        }
    };

    /**
     * 监听播放器的状态，降低清晰度
     */
    IPlayer.PlayerListener mResolutionDegradationListener = new IPlayer.PlayerListener() {
        // Counts state-4 callbacks since the last state-2 callback.
        int bufferCount = 0;

        @Override
        public void onStateChanged(int preState, int newState) {
            // Counting is skipped when players are muted outside Trivia mode, or in radio push
            // mode. Because tryShowResolutionDegradationDialog sets the mute flag, a non-Trivia
            // room stops counting after one threshold hit.
            if ((getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.Trivia && GlobalData.getInstance().getMuted()) || getLiveData().isRadioPushMode()) {
                return;
            }
            // State 2 resets the counter; state 4 increments it and checks the threshold.
            if (newState == 2) {
                bufferCount = 0;
            } else if (newState == 4) {
                bufferCount++;
                tryShowResolutionDegradationDialog();
            }

        }


        // The threshold is the index config definition time, and a missing or non-positive value
        // disables the check. With a threshold of 3, the third state-4 callback without an
        // intervening state 2 resets the count to 0 and continues.
        public void tryShowResolutionDegradationDialog() {
            if (IndexConfigs.getInstance().getDataEntity().getDefinition() == null || IndexConfigs.getInstance().getDataEntity().getDefinition().getTime() <= 0) {
                return;
            }
            if (bufferCount < IndexConfigs.getInstance().getDataEntity().getDefinition().getTime()) {
                return;
            }
            bufferCount = 0;
            // Stepping down needs at least two URLs; with one or none there is nothing lower to
            // offer.
            if (getLiveData().getProfile() == null || getLiveData().getProfile().getUrls() == null || getLiveData().getProfile().getUrls().size() <= 1) {
                return;
            }
            // Sets the global mute flag before any comparison, so it is set even when no lower
            // quality is found.
            GlobalData.getInstance().setMuted(true);
            // Linear scan for the URL with the smallest quality value; on ties the first one is
            // kept.
            RoomProfile.DataEntity.UrlsEntity modeUrl = null;
            for (RoomProfile.DataEntity.UrlsEntity urlsEntity : getLiveData().getProfile().getUrls()) {
                if (modeUrl == null) {
                    modeUrl = urlsEntity;
                } else if (modeUrl.getQuality() > urlsEntity.getQuality()) {
                    modeUrl = urlsEntity;
                }
            }
            // Compares against the stored preferred quality, falling back to the profile default.
            // For example, with qualities 3, 2 and 1 and a stored 3, the lowest is 1 < 3, so the
            // code acts; with a stored 1 it does nothing.
            int defaultQ = PrivatePreference.getInt(PrivatePreference.sharedVideoQualityKey, getLiveData().getProfile().getDefault_quality());
            if (modeUrl != null && modeUrl.getQuality() < defaultQ) {
                // Trivia mode stores the lowest quality and restarts as a switch at once. Other
                // modes post a bottom tip with id "2" so the user can pick a quality themselves.
                if (getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.Trivia) {
                    PrivatePreference.putInt(PrivatePreference.sharedVideoQualityKey, modeUrl.getQuality());
                    startPlay(true);
                }else {
                    NotifyDispatcher.post(new PbBottomTip(
                            DownProtos.Set.Bottom_Tip.newBuilder()
                                    .setId("2")
                                    .setText("点击切换观看清晰度")
                                    .build()));
                }
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

    };

    /**
     * Kept so obtainLivePlayer can re-attach it to each newly obtained player through
     * setAudioDataCallback().
     */
    private SinkBase.PcmDateCallback pcmDateCallback = null;
    /**
     * Kept for the same reason as pcmDateCallback; it is applied only when the raw player is an
     * IjkPlayer.
     */
    private IjkMediaPlayer.MediaDateCallback mediaDataCallBack = null;

    /**
     * Caches view references from the view holder and wires the full-screen button. refreshCover
     * runs now so a blurred cover can load if the profile already exists. The subscribers
     * registered here stay active until release unregisters them.
     */
    public AudiencePhoneLiveHepler(ILiveActivity activty, PhoneLivePresenter presenter, PhoneLiveViewHolder phoneLiveViewHolder) {
        super(activty, false, presenter, phoneLiveViewHolder);
        mHandler = getActivty().getLifeHolder().getHandler();
        mIvCover = mPhoneLiveViewHolder.ivCover;
        mTvCover = mPhoneLiveViewHolder.tvCover;
        mCoverMask = mPhoneLiveViewHolder.mCoverMask;
        mBtnMore = mPhoneLiveViewHolder.mBtnMore;
        mBtnMoreSign = mPhoneLiveViewHolder.mBtnMoreSign;
        mToolRoot = mPhoneLiveViewHolder.llToolRoot;
        mBottomRoot = mPhoneLiveViewHolder.bottomView;
        mMoreRoot = mPhoneLiveViewHolder.moreRoot;
        mBtnClose = mPhoneLiveViewHolder.menuQuit;
        mBtnFs = mPhoneLiveViewHolder.mBtnFs;
        mWindowContainerView = mPhoneLiveViewHolder.windowContainerView;
        mConfigMenuViewA = mPhoneLiveViewHolder.configMenuViewA;
        mConfigMenuViewB = mPhoneLiveViewHolder.configMenuViewB;
        mBtnFs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFullScreenClick();
            }
        });
        refreshCover();
        registerSubscriber();
    }

    private void registerSubscriber() {
        mLiveEventGotoSubscriber.register();
        mPbQaUpdateUrlSubscriber.register();
        mMenuStateChangeSubscriber.register();
    }

    /**
     * Runs when the profile first arrives. It starts the watch timer used by onCanActivityFinish,
     * reloads the cover, creates the player UI and builds the more menu once.
     */
    @Override
    public void onFirstInitProfile() {
        mStartWatchTime = System.currentTimeMillis();
        refreshCover();
        initPlayerUI();
        initMoreMenu();
    }

    /**
     * Returns 0 when the room profile carries getAgora() data and -1 otherwise. initPlayerUI
     * compares it with the current player's pull type to decide whether a new player is needed.
     */
    private  int getPlayerType() {
        if (mPresenter.getData().getRoomProfile() != null && mPresenter.getData().getRoomProfile().getAgora() != null) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * ObtainLivePlayerHelper receives the current mPlayer as well as the type. If no player or raw
     * player comes back, a toast is shown and the activity finishes.
     */
    public void obtainLivePlayer(int playerType) {
        mPlayer = ObtainLivePlayerHelper.obtainPlayer(getLiveActivity(), mPlayer, playerType);
        if (mPlayer == null || mPlayer.getRawPlayer() == null) {
            Toaster.showShortText("获取房间信息异常");
            getNomalActivity().finish();
            return;
        } else {
            // Display mode 3 and SurfaceView rendering are set on every obtained player, along
            // with the dialog, live-end and degradation listeners.
            mPlayer.setDisplayMode(3);
            mPlayer.setRenderMode(ILivePlayer.RenderMode.SurfaceView);
            mPlayer.setLogicListener(mLogicListener);
            mPlayer.setOnLiveEndListener(mOnlineEndListener);
            mPlayer.addListener(mResolutionDegradationListener);
            // Only an IjkPlayer reports video layout changes. The current rect is pushed
            // immediately when it has a positive width, so the window container is right before
            // the first layout callback.
            if (mPlayer.getRawPlayer() instanceof IjkPlayer) {
                Rect playerRect = mPlayer.getPlayerRect();
                if (playerRect != null && playerRect.width() > 0) {
                    mWindowContainerView.setVideoInfo(mPlayer.getVideoWidth(), mPlayer.getVideoHeight(), playerRect);
                }
                ((IjkPlayer) mPlayer.getRawPlayer()).setOnVideoViewLayoutChangeListener(mLayoutChangeListener);
            }
            // Android refuses to add a view that already has a parent, so the player is detached
            // from any previous container first.
            if (mPlayer.getParent() != null) {
                ((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
            }
            // Index 0 places the player beneath the other children of layoutMedia.
            mPhoneLiveViewHolder.layoutMedia.addView(mPlayer, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mPlayer != null && mPlayerController != null) {
                mPlayer.setController(mPlayerController);
            }
        }

        // Re-applies the stored audio and media data callbacks to the newly obtained raw player.
        setAudioDataCallback();
    }

    /**
     * Obtains a new player only when none exists or the pull type changed, and signals
     * PlayerManager.onPlayStart only in that case.
     */
    protected void initPlayerUI() {
        if (mPlayer == null || mPlayer.getPullType() != getPlayerType()) {
            obtainLivePlayer(getPlayerType());
            if (mPlayer == null) {
                return;
            }
            PlayerManager.getInstance().onPlayStart();
        }
        if (mPlayer.getRawPlayer() instanceof IjkPlayer) {
            ((IjkPlayer) mPlayer.getRawPlayer()).enableJsonCallback();
        }
        // The mode manager and delay sync controller are created once, with the mPlayer present at
        // that moment; release and reset null the manager so a later call builds a fresh one.
        if (mAudienceModeManager == null) {
            mAudienceModeManager = new AudienceModeManager(getLiveActivity(), mPlayer, mWindowContainerView, mPhoneLiveViewHolder);
        }
        if (mDelaySyncController == null) {
            mDelaySyncController = new DelaySyncController(getLiveActivity());
            mDelaySyncController.setPlayer(mPlayer);
        }

        // The controller view is created and added once; the player is then re-linked to it on
        // every call.
        if (mPlayerController == null) {
            mPlayerController = new PhoneLivePlayerController(mActivity);
            mPhoneLiveViewHolder.playerControllerLayout.addView(mPlayerController, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mPlayer != null && mPlayerController != null) {
            mPlayer.setController(mPlayerController);
        }

    }


    /**
     * 更新播放界面大小。
     */
    protected void updateMediaLayout() {
        // Phone live and radio push fill the screen with no top margin. OBS live gets a fixed top
        // offset and one of two heights, chosen by whether the room is official. Any other room
        // keeps its current params, which are set back unchanged.
        RelativeLayout.LayoutParams mediaLayoutParams = (RelativeLayout.LayoutParams) mPhoneLiveViewHolder.layoutMedia.getLayoutParams();
        if (getLiveData().isPhoneLive() || getLiveData().isRadioPushMode()) {
            mediaLayoutParams.topMargin = 0;
            mediaLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (getLiveData().isObsLive()) {
            if (getLiveData().isOfficialLive()) {
                mediaLayoutParams.topMargin = PhoneLayoutController.PORT_LAND_MEDIA_LAYOUT_POS_Y;
                mediaLayoutParams.height = PhoneLayoutController.PORT_LAND_MEDIA_HEIGHT;
            } else {
                mediaLayoutParams.topMargin = PhoneLayoutController.PORT_LAND_MEDIA_LAYOUT_POS_Y;
                mediaLayoutParams.height = PhoneLayoutController.PORT_LAND_MEDIA_HEIGHT_4_3;
            }
        }
        mPhoneLiveViewHolder.layoutMedia.setLayoutParams(mediaLayoutParams);
    }

    /**
     * Closes an open more menu without animation when the configuration changes.
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (mGenericMenuNew != null && mGenericMenuNew.isShowing()) {
            mGenericMenuNew.hideWithoutAnimation();
        }
    }


    /**
     * While a mic link is active the player is left alone. Otherwise, when a float window is
     * allowed, the player info is captured before obtainLivePlayer(0) may replace mPlayer, the new
     * player is restarted with it and then moved into the float window.
     */
    @Override
    public void onActivityBackPressed() {
        super.onActivityBackPressed();
        if (isConnected()) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.clearCallbacks();
        }
        if (mPlayer != null && PlayerManager.getInstance().canShowFloat(mPlayer)) {
            LivePlayerInfo playerInfo = mPlayer.getPlayerInfo();
            // 1. 换 player, set
            obtainLivePlayer(0);
            // The float window owns the video surface from here on, so layout changes must no
            // longer reach the room's window container.
            if (mPlayer != null && mPlayer.getRawPlayer() instanceof IjkPlayer) {
                ((IjkPlayer) mPlayer.getRawPlayer()).setOnVideoViewLayoutChangeListener(null);
            }
            // 2. startPlay
            if (mPlayer != null) {
                mPlayer.startPlay(playerInfo);
            }
            // 3. 小窗
            letVideoFloat();
            // Tracks the switch with manually taken from mMinimizeClick, so a menu minimize
            // records 1 and a plain back press records 0.
            HashMap<String, String> maps = new HashMap<>();
            maps.put("manually", mMinimizeClick ? "1" : "0");
            maps.put("roomid", mPresenter.getRoomid());
            maps.put("showid", mPresenter.getShowid());
            if (getLiveData().getProfile() != null) {
                maps.put("push_mode", String.valueOf(getLiveData().getProfile().getMaster_push_mode()));
            }
            StatManager.getManager().trackEvent("switch_littlevideo", maps);
        } else {
            // When no float is possible, playback is reported as stopped to PlayerManager.
            PlayerManager.getInstance().onPlayStop();
        }
    }

    /**
     * Each profile (re)initialization restarts playback once base processing is done; without a
     * profile there is nothing to play.
     */
    @Override
    public void onInitProfile() {
        super.onInitProfile();
        if (mPresenter.getData().getRoomProfile() == null) {
            return;
        }
        startPlay();
    }

    /**
     * Passes the room's audio cover setting to AudioEffectHelper when settings are present.
     */
    @Override
    public void onInitSettings() {
        super.onInitSettings();
        if (getLiveData().getSettings() != null) {
            RoomSettings.DataEntity.SettingsEntity settings = getLiveData().getSettings().getSettings();
            if (settings != null) {
                AudioEffectHelper.setAvatarKey(settings.getAudioCover());
            }
        }
    }


    /**
     * An existing player resumes with its own info and is registered as the live player. If
     * mPlayer is null, for example after it was handed to the float window, a new one is built and
     * started when it is not already playing.
     */
    @Override
    public void onActivityStart() {
        super.onActivityStart();
        if (mPlayer != null) {
            mPlayer.resumePlay(mPlayer.getPlayerInfo());
            PlayerManager.getInstance().setLivePlayer(mPlayer.getRawPlayer());
        }
        if (mPlayer == null) {
            initPlayerUI();
            if (mPlayer != null && !mPlayer.isPlaying()) {
                startPlay();
            }
        }
    }

    /**
     * Runs the same float handoff as a back press, but without the mic-link check or clearing
     * callbacks, and always tracks manually as 0.
     */
    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (mPlayer == null) {
            return;
        }
        if (PlayerManager.getInstance().canShowFloat(mPlayer)) {
            LivePlayerInfo playerInfo = mPlayer.getPlayerInfo();
            obtainLivePlayer(0);
            if (mPlayer != null && mPlayer.getRawPlayer() instanceof IjkPlayer) {
                ((IjkPlayer) mPlayer.getRawPlayer()).setOnVideoViewLayoutChangeListener(null);
            }
            if (mPlayer != null) {
                mPlayer.startPlay(playerInfo);
            }
            letVideoFloat();
            HashMap<String, String> maps = new HashMap<>();
            maps.put("manually", "0");
            maps.put("roomid", mPresenter.getRoomid());
            maps.put("showid", mPresenter.getShowid());
            if (getLiveData().getProfile() != null) {
                maps.put("push_mode", String.valueOf(getLiveData().getProfile().getMaster_push_mode()));
            }
            StatManager.getManager().trackEvent("switch_littlevideo", maps);
        }
    }

    /**
     * Resumes or rebuilds the player like onActivityStart, then unmutes all players and requests
     * external storage write permission under request code 10003.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mPlayer != null) {
            mPlayer.resumePlay(mPlayer.getPlayerInfo());
            PlayerManager.getInstance().setLivePlayer(mPlayer.getRawPlayer());
        }
        if (mPlayer == null) {
            initPlayerUI();
            if (mPlayer != null && !mPlayer.isPlaying()) {
                startPlay();
            }
        }

        PlayerManager.getInstance().mutePlayers(false);

        getPermissionManager().requestPermission(10003, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    /**
     * Sets the float window source with this precedence: tv channel first, then the audio channel,
     * then the topic when topic_display is 1. It starts from an empty source, so none of them
     * applying leaves it empty.
     */
    private void letVideoFloat() {
        PlayerManager.getInstance().setSrc("");
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getTopic_info() != null && getLiveData().getProfile().getTopic_info().getTopic_display() == 1) {
            String src = getLiveData().getProfile().getTopic_info().getLittle_src();
            PlayerManager.getInstance().setSrc(src);
        }
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getTv() != null && !TextUtils.isEmpty(getLiveData().getProfile().getTv().getChannel_id())) {
            String src = getLiveData().getProfile().getTv().getLittle_src();
            PlayerManager.getInstance().setSrc(src);
        } else if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getAudio_channel() != null && !TextUtils.isEmpty(getLiveData().getProfile().getAudio_channel().getSrc())) {
            String src = getLiveData().getProfile().getAudio_channel().getLittle_src();
            PlayerManager.getInstance().setSrc(src);
        }
        // OBS video rooms go to the OBS float. Only if PlayerManager accepts does this helper drop
        // its raw player and null mPlayer, so a refusal keeps the player in the room.
        if (getLiveData().isObsLive() && !getCurrentModeIsAudio()) {
            if (mPlayer != null && PlayerManager.getInstance().switchToObsFloat(mPlayer.getRawPlayer())) {
                mPlayer.clearRawPlayer();
                mPlayer.removeListener(mResolutionDegradationListener);
                mPlayer = null;
                HashMap<String, String> maps = new HashMap<>();
                maps.put("manually", "0");
                maps.put("roomid", getLiveData().getRoomId());
                maps.put("showid", getLiveData().getShowId());
                if (getLiveData().getProfile() != null) {
                    maps.put("push_mode", String.valueOf(getLiveData().getProfile().getMaster_push_mode()));
                }
                StatManager.getManager().trackEvent("switch_littlevideo", maps);
            }
        } else {
            // Other rooms need an avatar for the phone float: the master cover, or else the
            // selected star's small album image. With neither, the method returns and the player
            // stays in the room.
            if (mPlayer != null && mPlayer.getRawPlayer() != null) {
                String avatar = getLiveData() != null && getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_cover() : "";
                if (TextUtils.isEmpty(avatar)) {
                    if ((getLiveData() != null && getLiveData().getSelectedStar() == null) || TextUtils.isEmpty(getLiveData().getSelectedStar().getAvatar())) {
                        return;
                    } else {
                        avatar = PelrovelKit.getAlbumSmallImageUrl(getLiveData().getSelectedStar().getAvatar());
                    }

                }
                // The raw player is taken out before mPlayer is cleared so it can be passed to the
                // float; mPlayer stays null until a start or resume rebuilds it.
                ILivePlayer rawPlayer = mPlayer.getRawPlayer();
                mPlayer.clearRawPlayer();
                mPlayer.removeListener(mResolutionDegradationListener);
                mPlayer = null;
                PlayerManager.getInstance().switchToPhoneFloat(rawPlayer, getCurrentModeIsAudio(), avatar);
                onSmallWindowShow();
            }
        }
    }

    /**
     * Marks the room as played, so later pauses show the blurred cover, and reveals the player and
     * controller.
     */
    protected void showLive() {
        mAlreadyPlay = true;
        mTvCover.setVisibility(View.GONE);
        mIvCover.setVisibility(View.GONE);
        if (mPlayer != null) {
            mPlayer.setVisibility(View.VISIBLE);
        }
        if (mPlayerController != null) {
            mPlayerController.setVisibility(View.VISIBLE);
        }
        mLiveEnd = false;
        // Audio-only streams show the cover in place of the video view.
        if (mPlayer != null && mPlayer.getPlayerInfo() != null && mPlayer.getPlayerInfo().audioOnly) {
            mIvCover.setVisibility(View.VISIBLE);
            mPlayer.setVisibility(View.GONE);
            return;
        }
        if (getLiveData() == null) return;
        // OBS rooms that are not in radio push mode keep the cover and its mask visible behind the
        // player.
        if (getLiveData().isObsLive() && !getLiveData().isRadioPushMode()) {
            mIvCover.setVisibility(View.VISIBLE);
            mCoverMask.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the profile's break tip text. The blurred cover and a visible player are used only
     * when playback has happened before; otherwise the player is made invisible.
     */
    protected void showLivePause() {
        mTvCover.setVisibility(View.VISIBLE);
        if (mPresenter.getData().getRoomProfile() != null) {
            mTvCover.setText(mPresenter.getData().getRoomProfile().getBreaktip());
        }
        if (mIvCover != null && mAlreadyPlay) {//显示模糊图片
            showCover();
        }
        if (mPlayer != null) {
            mPlayer.setVisibility(mAlreadyPlay ? View.VISIBLE : View.INVISIBLE);
        }
        if (mPlayerController != null) {
            mPlayerController.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops playback, disconnecting the mic first with argument 1 when the player is an online
     * player, hides the player views, removes all link windows, and posts LinkMakeFriendEvent(3).
     */
    protected void showLiveEnd() {
        showCover();
        if (mPresenter.getData().getRoomProfile() != null) {
            mTvCover.setText(mPresenter.getData().getRoomProfile().getBreaktip());
        }
        if (mPlayer != null) {
            if (mPlayer instanceof IOnline && mPlayer.isOnline()) {
                mPlayer.microDisconnect(mPlayer.getPlayerInfo(), 1);
            }
            mPlayer.stopPlayback();
        }
        if (mPlayer != null) {
            mPlayer.setVisibility(View.INVISIBLE);
        }
        if (mPlayerController != null) {
            mPlayerController.setVisibility(View.INVISIBLE);
        }
        mLiveEnd = true;
        //播放结束的时候
        mPlayer.resetLandscapeMode();
        //结束清楚所有窗口
        mWindowContainerView.removeAllWindows();
        mPhoneLiveViewHolder.waitWindowView.setVisibility(View.GONE);
        NotifyDispatcher.post(new LinkMakeFriendEvent(3));

    }

    /**
     * Loads the profile cover, blurs it asynchronously with a sampling of 25 and sets it on
     * mIvCover. An empty cover URL leaves the current image alone.
     */
    protected void refreshCover() {
        String avatar = "";
        if (mPresenter.getData().getRoomProfile() != null && mPresenter.getData().getRoomProfile().getCover() != null) {
            avatar = mPresenter.getData().getRoomProfile().getCover();
        }
        if (TextUtils.isEmpty(avatar)) {
            return;
        }

        CacheImageHelper.loadImage4(avatar, new CacheImageHelper.ImageCallBack() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                super.onNewResultImpl(bitmap);
                final float sampling = 25;
                BlurBitmapHelper.blurAsync(getLiveContext(), bitmap, sampling, new BlurBitmapHelper.BlurBitmapCallback() {
                    @Override
                    public void onFinish(Bitmap result) {
                        mIvCover.setImageBitmap(result);
                        // showCover returns early when the cover is already visible, so the fade
                        // is started here explicitly to blend in the new blurred image.
                        if (mIvCover.getVisibility() == View.VISIBLE) {
                            showCover();
                            mIvCover.clearAnimation();
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                            alphaAnimation.setInterpolator(new AccelerateInterpolator());
                            alphaAnimation.setDuration(800);
                            mIvCover.startAnimation(alphaAnimation);
                        }
                    }
                });
            }
        });

    }

    /**
     * Returns at once when already visible, so repeated calls do not restart the 800 ms fade-in.
     */
    public void showCover() {
        if (mIvCover.getVisibility() == View.VISIBLE) {
            return;
        }
        mIvCover.setVisibility(View.VISIBLE);
        mIvCover.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(800);
        mIvCover.startAnimation(alphaAnimation);
    }

    /**
     * Delay in milliseconds before the non-Wi-Fi quality tip appears.
     */
    static final int DELAY_NETWORK_TOAST = 5000;

    /**
     * Picks the quality, chooses the matching URL, starts playback and stores the chosen quality.
     * needSetDefault marks a user or automatic switch: it makes phone live read the stored
     * preference and shows a confirmation toast once playback starts.
     */
    public void startPlay(boolean needSetDefault) {
        RoomProfile.DataEntity profile = mPresenter.getData().getRoomProfile();
        if (profile == null || mPlayer == null)


            return;
        if (profile.getMaster_live() == 0) {//房间已完成
            showLiveEnd();
            return;
        } else if (profile.getMaster_live() == 2) {//房间中断
            showLivePause();
            return;
        }

        RoomProfile.DataEntity.UrlsEntity defaultUrl = null;
        List<RoomProfile.DataEntity.UrlsEntity> urls = profile.getUrls();

        int quality;
        if (getLiveData().isObsLive()) {
            // The static preference key is reassigned here, so switchQuality and the degradation
            // listener read the OBS or phone entry depending on the room last started.
            PrivatePreference.sharedVideoQualityKey = "KEY_PELROVEL_SHARED_VIDEO_QUALITY_OBS";

            quality = PrivatePreference.getInt(PrivatePreference.sharedVideoQualityKey, profile.getDefault_quality());
            long selectedTimestamp = PrivatePreference.getLong("KEY_OBS_SELECT_VIDEO_QUALITY_TIMESTAMP", 0L);
            // The config override applies only on this helper's first start, when there are
            // several URLs, and when the stored selection timestamp is not today. A manual choice
            // in switchQuality writes that timestamp, which suppresses the override for the rest
            // of that day.
            if (mDefaultQuality == -1 && urls != null && urls.size() > 1 && !DateUtil.isToday(selectedTimestamp) && getLiveData().isObsLive()) {
                IndexConfig.DataEntity configs = IndexConfigs.getInstance().getDataEntity();
                if (configs != null && configs.getPlay_quality() != null) {
                    if (PelrovelKit.isWifiConnected()) {
                        quality = configs.getPlay_quality().getWifi();
                    } else {
                        quality = configs.getPlay_quality().getDefault();
                        if (!mShowNetworkToast) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toaster.showResIdWithDuration(R.string.hani_obs_select_video_quality_tip,
                                            Toast.LENGTH_LONG);
                                }
                            }, DELAY_NETWORK_TOAST);
                            mShowNetworkToast = true;
                        }
                    }
                }
            }
        } else {
            PrivatePreference.sharedVideoQualityKey = "KEY_PELROVEL_SHARED_VIDEO_QUALITY_PHONE";
            // Phone live starts from the profile default and uses the stored preference only while
            // switching or after a switch has already happened.
            quality = profile.getDefault_quality();
            //手机直播
            if (needSetDefault || mHasSetQuality) {
                //切换
                quality = PrivatePreference.getInt(PrivatePreference.sharedVideoQualityKey, profile.getDefault_quality());
            }
            if (needSetDefault) {
                //切换过了就记录
                mHasSetQuality = true;
            }
        }


        if (urls == null || urls.size() == 0) {
            showLiveEnd();
            return;
        }
        // An exact quality match ends the loop; a default-quality match is remembered but the loop
        // keeps looking for an exact one. For example, with qualities 1, 2 and 3, a wanted 3 and a
        // default 2, the loop picks 3; a wanted 5 falls back to 2.
        for (RoomProfile.DataEntity.UrlsEntity urlsEntity : urls) {
            if (urlsEntity.getQuality() == quality) {//选中上次选择的分辨率
                defaultUrl = urlsEntity;
                break;
            } else if (urlsEntity.getQuality() == profile.getDefault_quality()) {//默认设置分辨率
                defaultUrl = urlsEntity;
            }
        }
        // When neither matches, the first URL from the server is used and its quality becomes the
        // stored one.
        if (defaultUrl == null) {//都未选中，播放服务端返回第一条
            defaultUrl = profile.getUrls().get(0);
        }
        quality = defaultUrl.getQuality();

        LivePlayerInfo playerInfo = new LivePlayerInfo();
        // Full-time mode is on only when the profile's fulltime_mode equals 2.
        playerInfo.fullTimeMode = getLiveData().getProfile().getFulltime_mode() == 2;
        playerInfo.applyAgora(profile.getAgora());
        playerInfo.applyQuickProfile(profile);
        playerInfo.applyProfileUrl(defaultUrl);
        playerInfo.previewSource = mPresenter.getSrc();
        playerInfo.timeSec = String.valueOf(mPresenter.getData().getRoomProfileTimesec());
        startPlay(playerInfo, needSetDefault);
        // Stored right after starting, before an asynchronous URL request may even finish, so the
        // preference reflects the choice and not confirmed playback.
        PrivatePreference.putInt(PrivatePreference.sharedVideoQualityKey, quality);
        mDefaultQuality = quality;
    }

    /**
     * An entry without a direct URL is first resolved through RoomPUrlRequest by its urlId; an
     * empty response stops silently. Both paths go through the network check dialog before the
     * mode manager starts the stream and showLive runs.
     */
    private void startPlay(final LivePlayerInfo playerInfo, final boolean needSetDefault) {
        if (TextUtils.isEmpty(playerInfo.url)) {
            new RoomPUrlRequest(playerInfo.urlId, 0, "", new ResponseCallback<RoomPUrl>() {
                @Override
                public void onSuccess(RoomPUrl response) {
                    super.onSuccess(response);
                    if (response == null || response.getData() == null) {
                        return;
                    }
                    playerInfo.applyPlayUrl(response);
                    checkAndTryShowUnWifiCheckDialog(false, new Runnable() {
                        @Override
                        public void run() {
                            mAudienceModeManager.startPlayByMode(playerInfo);
                            showLive();
                            if (needSetDefault) {
                                Toaster.showShortText("切换成功");
                            }
                        }
                    });
                }
            }).headSafeRequest();

        } else {
            checkAndTryShowUnWifiCheckDialog(false, new Runnable() {
                @Override
                public void run() {
                    mAudienceModeManager.startPlayByMode(playerInfo);
                    showLive();
                    if (needSetDefault) {
                        Toaster.showShortText("切换成功");
                    }
                }
            });
        }
    }


    /**
     * Plain restart that keeps the current quality rules without counting as a switch.
     */
    protected void startPlay() {
        startPlay(false);
    }


    /**
     * Full teardown: clears the orientation listener, releases the player, drops the mode manager
     * and unregisters the event subscribers.
     */
    @Override
    public void release() {
        super.release();
        releaseOnlineMediaCallback();
        releasePlayer();
        if (mAudienceModeManager != null) {
            mAudienceModeManager = null;
        }
        unRegisterSubscriber();
    }

    /**
     * Each subscriber is null-checked on its own, so one missing subscriber does not block the
     * others.
     */
    private void unRegisterSubscriber() {
        if (mConnectLinkTypeSubscriber != null) {
            mConnectLinkTypeSubscriber.unregister();
        }
        if (mLiveEventGotoSubscriber != null) {
            mLiveEventGotoSubscriber.unregister();
        }

        if (mMenuStateChangeSubscriber != null) {
            mMenuStateChangeSubscriber.unregister();
        }

        if (mPbQaUpdateUrlSubscriber != null) {
            mPbQaUpdateUrlSubscriber.unregister();
        }
    }

    /**
     * Clears only the video orientation listener; does nothing without a player.
     */
    private void releaseOnlineMediaCallback() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.setOnVideoOrientationChangeListener(null);
    }

    /**
     * Teardown between rooms. Unlike release it keeps the subscribers registered, and it also
     * clears the cover, hides the mask and resets the menu and quality-switch flags so the next
     * room starts from defaults.
     */
    @Override
    public void reset() {
        super.reset();
        releaseOnlineMediaCallback();
        releasePlayer();
        if (mAudienceModeManager != null) {
            mAudienceModeManager = null;
        }
        mIvCover.clearAnimation();
        mIvCover.setImageResource(0);
        mIvCover.setVisibility(View.INVISIBLE);
        mCoverMask.setVisibility(View.GONE);
        mHasAddMore = false;
        mHasSetQuality = false;
    }

    /**
     * Listeners and the controller are detached before release so no callback reaches this helper
     * during shutdown. The views are then removed, both fields nulled and playback reported
     * stopped. Without a player the controller field is left as is.
     */
    protected void releasePlayer() {
        if (mPlayer != null) {
            if (mPlayer.getRawPlayer() instanceof IjkPlayer) {
                ((IjkPlayer) mPlayer.getRawPlayer()).setOnVideoViewLayoutChangeListener(null);
            }
            mPlayer.setController(null);
            mPlayer.setOnLiveEndListener(null);
            mPlayer.clearCallbacks();
            mPlayer.release();
            PlayerManager.getInstance().clearPlayers();
            mPhoneLiveViewHolder.layoutMedia.removeView(mPlayer);
            mPhoneLiveViewHolder.playerControllerLayout.removeView(mPlayerController);
            mPlayer.clearRawPlayer();
            mPlayer.removeListener(mResolutionDegradationListener);
            mPlayer = null;
            mPlayerController = null;
            PlayerManager.getInstance().onPlayStop();
        }
    }

    /**
     * Reports whether the player controller currently shows status text.
     */
    @Override
    public boolean isInState() {
        return mPlayerController.hasStatusText();
    }

    /**
     * Routes the inherited network check to a plain startPlay once the user confirms.
     */
    @Override
    public void checkAndTryShowUnWifiCheckDialog(boolean needSetDefaultQuality) {
        super.checkAndTryShowUnWifiCheckDialog(needSetDefaultQuality, new Runnable() {
            @Override
            public void run() {
                startPlay();
            }
        });
    }

    /**
     * A player in state -1 is restarted on tap; any other state gets the base screen-click
     * handling.
     */
    @Override
    public void onScreenClick() {
        if (mPlayer != null && mPlayer.getState() == -1) {
            mPlayer.restartPlay();
        } else {
            super.onScreenClick();
        }
    }


    /**
     * The mode manager can veto finishing first. After that, the follow prompt appears only after
     * at least two minutes of watching, for a selected star not yet followed, with no float for
     * this room, outside guest mode, and while isClose is set. For example, exiting 130000 ms
     * after the start passes the time check.
     */
    @Override
    public boolean onCanActivityFinish() {
        if(mAudienceModeManager!=null&&!mAudienceModeManager.onCanActivityFinish()){
            return false;
        }
        if (0 != mStartWatchTime && System.currentTimeMillis() - mStartWatchTime >= CLOASE_SHOW_FOLLOW_MIN_TIME //大于2分钟
                && mPresenter.getSelectedStar() != null && !mPresenter.getSelectedStar().isFollowed()
                && !PlayerManager.getInstance().isFloatShowing(mPresenter.getRoomid())
                && !SimpleUser.isGuestMode2()
                && isClose) {
            // isClose is cleared on both paths, so the prompt shows once per setting of that flag;
            // returning false keeps the activity open while the dialog decides.
            isClose = false;
            StatManager.getManager().trackEvent("honey_2_6_show_watch_long_time_prompt_alert", new HashMap<String, String>());
            String desc = PelrovelKit.getStringById(R.string.hani_live_quit_show_follow_msg);
            MAlertDialog.createTwoButtonDialog(getNomalActivity(),
                    desc,
                    "直接退出", "关注并退出",
                    new MoDialogInterface.OnMoDialogClickListener("") {
                        @Override
                        public void doOnClick(DialogInterface v, int id, HashMap<String, String> als) {
                            v.dismiss();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("is_follow", "0");
                            StatManager.getManager().trackEvent("honey_2_6_click_watch_long_time_prompt_alert", map);
                            getActivty().finish();
                        }
                    },
                    new MoDialogInterface.OnMoDialogClickListener("") {
                        @Override
                        public void doOnClick(DialogInterface v, int id, HashMap<String, String> als) {
                            v.dismiss();
                            // The star may be gone by the time the button is pressed; the activity
                            // then just finishes without a follow request.
                            if (mPresenter.getSelectedStar() == null) {
                                getActivty().finish();
                                return;
                            }
                            HashMap<String, String> map = new HashMap<>();
                            map.put("is_follow", "1");
                            StatManager.getManager().trackEvent("honey_2_6_click_watch_long_time_prompt_alert", map);
                            String sid = mPresenter.getSelectedStar().getStarid();
                            // The follow request sends the room's push mode, or 0 without a
                            // profile. The activity finishes right away without waiting for the
                            // response, so the success toast may appear after the room closes.
                            new UserRelationFollowRequest(sid, "src_follow_star", mPresenter.getSrc()
                                    , getLiveData().getProfile() != null ? getLiveData()        //直播的模式
                                    .getProfile().getMaster_push_mode() : 0).holdBy(null).postHeadSafe(new ResponseCallback() {//发送关注
                                @Override
                                public void onSuccess(BaseApiBean data) {
                                    super.onSuccess(data);
                                    Toaster.showShortText("关注成功");
                                }
                            });
                            getActivty().finish();
                        }
                    }).show();
            return false;
        }
        isClose = false;
        return true;
    }


    /**
     * Built once per menu instance. The clarity, wolf game and full-screen entries depend on their
     * isShow checks, share and minimize are always added, and the order of the add calls is the
     * entry order.
     */
    protected void initMoreMenu() {
        if (mGenericMenuNew != null) {
            //已经添加过了
            return;
        }
        mGenericMenuNew = new GenericMenuNew(getNomalActivity(), this);
        List<RoomSettings.DataEntity.MenuEntity> items = new ArrayList<>();


        if (isShowClarity()) {
            items.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_clarity_title), "clarity"));
        }

        if (isShowJoinWolfGame()) {
            items.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_wolf_title), "joinWolfGame"));
        }

        if (isShowFull()) {
            items.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_full_title), "full"));
        }
        items.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_share_title), "share"));
        items.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_minimize_title), "minimize"));//最小化


        // The more button is shown but disabled until initApiMore enables it.
        mBtnMore.setVisibility(View.VISIBLE);
        mBtnMore.setEnabled(false);
        mBtnMore.setOnClickListener(new PelrovelOnClickListener("honey_2_6_star_click_room_plus_button") {
            @Override
            public void doClick(View v, HashMap<String, String> b) {
                // Clicking advances bottom tip 2, opens the menu and adds room, show and user type
                // values to the tracked click.
                BottomMenuType.showNextTips(2);
                showMoreMenu();
                b.put("roomid", mPresenter.getRoomid());
                b.put("showid", mPresenter.getShowid());
                b.put("user_type", "0");
            }
        });
        // Dismissal restores the button size and fades the bottom controls back to full opacity.
        mGenericMenuNew.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMenuAnimation.cancelAnimation();
                mMenuAnimation.animateViewSize(true, mBtnMore);
                menuDialogDismiss();
            }
        });
        mToolRoot.requestLayout();
        mBottomRoot.requestLayout();

    }


    /**
     * Fades the bottom controls from the chat button's current alpha up to 1 over 300 ms. Starting
     * from the current value avoids a jump when a dimming fade was cancelled midway, for example
     * 0.6 to 1.0.
     */
    private void menuDialogDismiss() {
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }
        mAlphaAnimator = ValueAnimator.ofFloat(mPhoneLiveViewHolder.btnChat.getAlpha(), 1.0f);
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaValue = (float) animation.getAnimatedValue();
                mPhoneLiveViewHolder.btnChat.setAlpha(alphaValue);
                mPhoneLiveViewHolder.menuStar.setAlpha(alphaValue);
                mPhoneLiveViewHolder.menuGift.setAlpha(alphaValue);
                mPhoneLiveViewHolder.bulletListView.setAlpha(alphaValue);
                mPhoneLiveViewHolder.btnRecoder.setAlpha(alphaValue);
                mPhoneLiveViewHolder.catchAnimTips.setAlpha(alphaValue);
                mPhoneLiveViewHolder.btnEmotion.setAlpha(alphaValue);
                mBtnClose.setAlpha(alphaValue);
                mConfigMenuViewA.setAlpha(alphaValue);
                mConfigMenuViewB.setAlpha(alphaValue);
            }
        });
        mAlphaAnimator.setDuration(300L);
        mAlphaAnimator.start();
    }

    /**
     * Builds a type-0 menu entry whose id is the route key, such as "clarity" or "share".
     */
    @NonNull
    private RoomSettings.DataEntity.MenuEntity getMenuEntity(String title, String id) {
        RoomSettings.DataEntity.MenuEntity menuEntity = new RoomSettings.DataEntity.MenuEntity();
        menuEntity.setTitle(title);
        menuEntity.setType(0);
        menuEntity.setId(id);
        return menuEntity;
    }


    /**
     * Refreshes the menu after the base helper updates link state.
     */
    @Override
    public void updateLink() {
        super.updateLink();
        menuNotify();
    }

    /**
     * Enables the more button once API settings are known. When the bottom-tool feature is
     * enabled, both config menus are hidden and only view B is bound, with the first shortcut; a
     * binding failure is swallowed and leaves B hidden.
     */
    @Override
    public void initApiMore() {
        super.initApiMore();
        mBtnMore.setEnabled(true);
        if (mConfigMenuViewA == null || mConfigMenuViewB == null) {
            return;
        }
        if (getLiveData() == null || getLiveData().getSettings() == null || !FunctionChecker.isFeatureEnabled("Func_Bottom_Tool_More")) {
            return;
        }
        mConfigMenuViewA.hideMenu();
        mConfigMenuViewB.hideMenu();
        if (getLiveData().getSettings().getShortcuts_one() != null && getLiveData().getSettings().getShortcuts_one().size() > 0) {
            try {
                mConfigMenuViewB.bindMenu(getLiveData().getSettings().getShortcuts_one().get(0), this);
            } catch (Exception e) {
            }
        }
    }

    private void onQualityClick() {
        switchQuality();
    }

    /**
     * Quality cannot be changed during a mic link or without profile URLs. Otherwise a list dialog
     * shows each URL's quality tag, with the stored quality preselected by index.
     */
    public void switchQuality() {
        if (isConnected()) {
            Toaster.showShortText("连麦状态清晰度不可调整");
            return;
        }
        final RoomProfile.DataEntity profile = getLiveData().getProfile();
        if (profile == null || profile.getUrls() == null) {
            Toaster.showShortText("不可调整");
            // 无法获取流地址
            return;
        }

        final List<RoomProfile.DataEntity.UrlsEntity> urls = profile.getUrls();

        List<String> list = new ArrayList<>();

        // Finds the list index of the stored quality, keeping 0 when it is absent. For example,
        // with qualities 1, 2 and 3 and a stored 2, index 1 is preselected.
        int defaultquality = PrivatePreference.getInt(PrivatePreference.sharedVideoQualityKey, profile.getDefault_quality());
        int defaultQuality = 0;
        for (int i = 0; i < urls.size(); i++) {
            RoomProfile.DataEntity.UrlsEntity urlsEntity = urls.get(i);
            list.add(urlsEntity.getQuality_tag().toString());
            if (defaultquality == urlsEntity.getQuality()) {
                defaultQuality = i;
            }
        }
        // show dialog
        final MoAlertListDialog dialog = new MoAlertListDialog(getActivty(), list);
        dialog.setTitle(R.string.hani_menu_clarity_title);
        final int currentPostion = defaultQuality;
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(final int position) {
                // The previous quality is read before any write so tracking records from and to
                // values.
                final String fromQuality = String.valueOf(PrivatePreference.getInt(PrivatePreference.sharedVideoQualityKey, profile.getDefault_quality()));
                final RoomProfile.DataEntity.UrlsEntity entity = urls.get(position);
                // Choosing the already selected row does not restart playback, but the dialog
                // still closes and the click is still tracked.
                if (currentPostion != position) {

                    try {
                        PrivatePreference.putInt(PrivatePreference.sharedVideoQualityKey, entity.getQuality());
                        if (getLiveData() != null && getLiveData().isObsLive()) {
                            // OBS rooms record the choice time in seconds, which blocks the config
                            // auto-quality in startPlay for the rest of that day.
                            PrivatePreference.putLong("KEY_OBS_SELECT_VIDEO_QUALITY_TIMESTAMP",
                                    System.currentTimeMillis() / 1000);
                        }
                        startPlay(true);
                    } catch (Exception e) {
                    }
                }
                getActivty().closeDialog();
                HashMap<String, String> map = new HashMap<>();
                map.put("roomid", getLiveData().getRoomId());
                map.put("showid", getLiveData().getShowId());
                map.put("cdn_protocal", String.valueOf(entity.getType()));
                map.put("cdn_provider", String.valueOf(entity.getProvider()));
                map.put("cdn_quality", String.valueOf(entity.getQuality()));
                map.put("from_quality", fromQuality);
                map.put("to_quality", String.valueOf(entity.getQuality()));
                StatManager.getManager().trackEvent("click_switch_quality", map);
            }

        });
        dialog.setSelectedPosition(defaultQuality);
        getActivty().showDialog(dialog);
    }


    /**
     * 直链闯入
     */
    private void doConnectMenuClick() {
        // Refused in Voice mode and in PK or screen-connect modes, each with its own toast;
        // otherwise the mode manager starts the connect request.
        if (getLiveActivity() != null && getLiveActivity().getLiveMode() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.Voice) {
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_audio_not_support_function));
            return;
        }
        if (getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhonePK || getLiveActivity().getLiveMode().isScreenConnectModle()) {
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_score_pk_tip));
            return;
        }

        mAudienceModeManager.requestConnect();
    }


    //更新更多按钮的红点提示
    private void updateMoreRedAlert() {
        // The red dot on the more button mirrors the menu's hasDot state; nothing happens before
        // the menu exists.
        if (mGenericMenuNew == null) {

            return;
        }
        if (mGenericMenuNew.hasDot()) {
            mBtnMoreSign.setVisibility(View.VISIBLE);
        } else {
            mBtnMoreSign.setVisibility(View.GONE);
        }

    }

    /**
     * An online player means a mic link is active; back-press float handoff and quality switching
     * both check this.
     */
    public boolean isConnected() {
        return mPlayer != null && mPlayer.isOnline();
    }


    /**
     * Opens the menu anchored to mMoreRoot, shrinks the more button and dims the bottom controls.
     */
    private void showMoreMenu() {
        int[] numArray = new int[2];
        mMoreRoot.getLocationOnScreen(numArray);
        mGenericMenuNew.showAt(mMoreRoot);
        mMenuAnimation.cancelAnimation();
        mMenuAnimation.animateViewSize(false, mBtnMore);
        menuDialogShow();
    }


    /**
     * Fades the bottom controls from the chat button's current alpha down to 0.2 over 300 ms.
     */
    private void menuDialogShow() {
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }
        mAlphaAnimator = ValueAnimator.ofFloat(mPhoneLiveViewHolder.btnChat.getAlpha(), 0.2f);
        mAlphaAnimator.setDuration(300L);
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaValue = (float) animation.getAnimatedValue();

                mPhoneLiveViewHolder.btnChat.setAlpha(alphaValue);
                mPhoneLiveViewHolder.menuStar.setAlpha(alphaValue);
                mPhoneLiveViewHolder.menuGift.setAlpha(alphaValue);
                mPhoneLiveViewHolder.bulletListView.setAlpha(alphaValue);
                mPhoneLiveViewHolder.btnRecoder.setAlpha(alphaValue);
                mPhoneLiveViewHolder.catchAnimTips.setAlpha(alphaValue);
                mPhoneLiveViewHolder.btnEmotion.setAlpha(alphaValue);
                mBtnClose.setAlpha(alphaValue);
                mConfigMenuViewA.setAlpha(alphaValue);
                mConfigMenuViewB.setAlpha(alphaValue);
            }
        });
        mAlphaAnimator.start();
    }

    @Override
    public void closeLinkPanel() {
        closeDialog();
    }

    /**
     * Toggles between forced portrait and forced landscape based on the current orientation.
     */
    private void onFullScreenClick() {
        if (isLand()) {
            requestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            requestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Forces the orientation now and releases the lock after 5000 ms: to sensor after landscape,
     * to unspecified after portrait. Any pending reset is removed first, so a tap at 0 s and
     * another at 2 s lead to one reset at 7 s.
     */
    private void requestedOrientation(final int orientation) {
        getActivty().setRequestedOrientation(orientation);
        mHandler.removeCallbacks(mResetOrientationRunable);
        final boolean orientationLand = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        mResetOrientationRunable = new Runnable() {
            @Override
            public void run() {
                getActivty().setRequestedOrientation(orientationLand ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        };
        mHandler.postDelayed(mResetOrientationRunable, 5000);
    }

    /**
     * Dismisses mConfirmAlertDialog only when it is showing.
     */
    private void closeDialog() {
        if (mConfirmAlertDialog != null && mConfirmAlertDialog.isShowing()) {
            mConfirmAlertDialog.dismiss();
        }
    }


    /**
     * Returns an empty Rect when no player exists, so callers always get an object.
     */
    public Rect getPlayerRect() {
        return mPlayer != null ? mPlayer.getPlayerRect() : new Rect();
    }


    public ILivePlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Stored for future players and applied now only when the raw player is an AbsOnlinePlayer.
     */
    public void setPcmDateCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        this.pcmDateCallback = pcmDateCallback;
        if (mPlayer != null && mPlayer.getRawPlayer() != null && mPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {
            ((AbsOnlinePlayer) mPlayer.getRawPlayer()).setAudioDataCallback(pcmDateCallback);
        }

    }

    /**
     * Removes the callback from the current raw player only; the stored field is kept, so the next
     * obtainLivePlayer attaches it again.
     */
    public void removePcmDateCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        if (mPlayer != null && mPlayer.getRawPlayer() != null && mPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {
            ((AbsOnlinePlayer) mPlayer.getRawPlayer()).removeAudioDataCallback(pcmDateCallback);
        }

    }


    /**
     * Stored for future players and applied now only to an IjkPlayer raw player.
     */
    public void setMediaDataCallBack(IjkMediaPlayer.MediaDateCallback mediaDataCallBack) {
        this.mediaDataCallBack = mediaDataCallBack;
        if (mPlayer != null && mPlayer.getRawPlayer() != null && mPlayer.getRawPlayer() instanceof IjkPlayer) {
            ((IjkPlayer) mPlayer.getRawPlayer()).setMediaDataCallBack(mediaDataCallBack);

        }

    }

    /**
     * Sets the media callback first, then the PCM callback, storing both for later players.
     */
    public void setAudioDataCallback(SinkBase.PcmDateCallback pcmDateCallback, IjkMediaPlayer.MediaDateCallback mediaDataCallBack) {
        setMediaDataCallBack(mediaDataCallBack);
        setPcmDateCallback(pcmDateCallback);

    }

    /**
     * Re-applies the stored callbacks; obtainLivePlayer calls it after each new player.
     */
    public void setAudioDataCallback() {
        setMediaDataCallBack(mediaDataCallBack);
        setPcmDateCallback(pcmDateCallback);

    }

    /**
     * Recording is possible only with an IjkPlayer raw player.
     */
    public boolean canRecoder() {
        return mPlayer != null && mPlayer.getRawPlayer() != null && mPlayer.getRawPlayer() instanceof IjkPlayer;
    }


    /**
     * A grant for request code 10009 triggers the activity's back press; other codes go to the
     * base helper.
     */
    @Override
    public boolean onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 10009:
                if (getNomalActivity() != null) {
                    getNomalActivity().onBackPressed();
                }
                return true;
            default:
        }
        return super.onPermissionGranted(requestCode);
    }

    /**
     * A denial for request code 10009 finishes the activity; other codes go to the base helper.
     */
    @Override
    public boolean onPermissionDenied(int requestCode) {
        switch (requestCode) {
            case 10009:
                getNomalActivity().finish();
                return true;
        }
        return super.onPermissionDenied(requestCode);
    }

    /**
     * Refreshes the menu after the base helper handles the mode change.
     */
    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode oldMode, ILiveActivity.LiveMode mode) {
        super.onLiveModeChanged(oldMode, mode);
        menuNotify();
    }

    /**
     * Lets the mode manager react once the player has moved to the phone float.
     */
    private void onSmallWindowShow() {
        if (mAudienceModeManager != null) {
            mAudienceModeManager.handleSmallWindowShow();
        }
    }

    /**
     * A room counts as audio when the profile's master_push_mode equals 1. This hides the clarity,
     * wolf game and full-screen entries and marks the phone float as audio.
     */
    private boolean getCurrentModeIsAudio() {
        return mPresenter != null && mPresenter.getData() != null && mPresenter.getData().getRoomProfile() != null && mPresenter.getData().getRoomProfile().getMaster_push_mode() == 1;
    }

    /**
     * Refused in Voice mode. Otherwise the flag is raised around the back press so tracking
     * records a manual switch, the mode manager may veto it, and the flag is cleared afterwards in
     * both paths.
     */
    @Override
    public void minimizeClick() {
        if (getLiveActivity() != null && getLiveActivity().getLiveMode() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.Voice) {
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_audio_not_support_function));
            return;
        }
        mMinimizeClick = true;
        if (!mAudienceModeManager.handleMinimize()) {
            mMinimizeClick = false;
            return;
        }
        VideoFloatPermissionChecker.resetPermissionTips();
        getNomalActivity().onBackPressed();
        mMinimizeClick = false;
    }

    /**
     * Needs the profile and its settings before posting the share route event and tracking the
     * click.
     */
    @Override
    public void shareClick() {
        if (mPresenter.getData().getRoomProfile() == null || mPresenter.getData().getRoomSettings() == null || mPresenter.getData().getRoomSettings().getSettings() == null) {
            return;
        }
        NotifyDispatcher.post(new LiveEventGotoEvent("share_room"));
        HashMap<String, String> maps = new HashMap<>();
        maps.put("roomid", mPresenter.getRoomid());
        maps.put("is_play_back", "0");
        StatManager.getManager().trackEvent("ml_live_20_room_share_click", maps);
    }

    /**
     * Posts a ShareEvent after the base Trivia share handling.
     */
    @Override
    public void triviaShareClick() {
        super.triviaShareClick();
        NotifyDispatcher.post(new ShareEvent());
    }

    @Override
    public void linkingClick() {
        doConnectMenuClick();
    }

    @Override
    public void clarityClick() {
        onQualityClick();
    }

    /**
     * Asks the server where to go first, and navigates only when the response carries a non-empty
     * action.
     */
    @Override
    public void joinWolfGameClick() {
        //先请求跳转接口
        new LiveWolfJumpCheckRequest(mPresenter.getData().getRoomProfile().getRoomid()).postHeadSafe(new ResponseCallback<LiveWolfJumpCheckEntity>() {
            @Override
            public void onSuccess(LiveWolfJumpCheckEntity data) {
                super.onSuccess(data);
                if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getAction())) {
                    GotoHelper.gotoPage(data.getData().getAction(), getActivty());
                }
            }


        });
    }

    /**
     * Refused in Voice mode; otherwise toggles the orientation like the full-screen button.
     */
    @Override
    public void fullClick() {
        if (getLiveActivity() != null && getLiveActivity().getLiveMode() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.Voice) {
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_audio_not_support_function));
            return;
        }
        onFullScreenClick();
    }

    /**
     * Navigates straight to the action passed in by the menu.
     */
    @Override
    public void fansClubClick(String action) {
        GotoHelper.gotoPage(action, getActivty());
    }

    /**
     * Shown only when the link profile's show_link_btn equals 1.
     */
    @Override
    public boolean isShowLinkMenu() {
        if (getLiveData() != null && getLiveData().getProfileLink() != null) {
            return getLiveData().getProfileLink().getShow_link_btn() == 1;
        } else {
            return false;
        }
    }

    /**
     * Shown for non-audio rooms that have at least one stream URL.
     */
    @Override
    public boolean isShowClarity() {
        return !getCurrentModeIsAudio() && mPresenter.getData().getRoomProfile() != null && mPresenter.getData().getRoomProfile().getUrls() != null
                && mPresenter.getData().getRoomProfile().getUrls().size() > 0;
    }

    /**
     * Shown for non-audio rooms whose profile enables the wolf button.
     */
    @Override
    public boolean isShowJoinWolfGame() {
        if (getCurrentModeIsAudio()) {
            return false;
        } else {
            return mPresenter != null && mPresenter.getData() != null && mPresenter.getData().getRoomProfile() != null
                    && mPresenter.getData().getRoomProfile().isWolf_button_show();
        }
    }

    /**
     * Shown for non-audio rooms in PhoneAidLand, PhoneHorizontal or any OBS mode.
     */
    @Override
    public boolean isShowFull() {
        if (getCurrentModeIsAudio()) {
            return false;
        } else {
            return getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneAidLand
                    || getLiveActivity().getLiveMode().isObsModle()
                    || getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneHorizontal;
        }
    }

    /**
     * Shown only when the profile's rtype equals 13.
     */
    @Override
    public boolean isShowPK() {
        return getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getRtype() == 13;
    }

    /**
     * Hidden in radio push mode and in PhoneJiaoyou mode; shown otherwise.
     */
    @Override
    public boolean isShowCommerce() {
        if (getLiveData().isRadioPushMode()) {
            return false;
        }
        if (getLiveActivity() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneJiaoyou) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hidden for web-game link models and when there is no profile.
     */
    @Override
    public boolean isShowAccompany() {
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            if (getLiveData().getProfile().getLink_model() == RoomProfile.LINK_MODEL_WEB_GAME) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Enters the PK arena through the mode manager when one exists.
     */
    @Override
    public void pKClick() {
        if (mAudienceModeManager != null) {
            mAudienceModeManager.requestPkArenaEnter();
        }
    }

    /**
     * A new red alert closes the open menu first; the more button's dot is refreshed in both
     * cases.
     */
    @Override
    public void updateMenu(boolean isShowRedAlert) {
        if (mGenericMenuNew != null) {
            if (isShowRedAlert)
                mGenericMenuNew.dismiss();
            updateMoreRedAlert();
        }
    }

    /**
     * The minimize entry is always offered; minimizeClick itself refuses Voice mode.
     */
    @Override
    public boolean isShowMinimize() {
        return true;
    }
}

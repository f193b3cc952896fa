package com.talvetra.pelrovel.gui.activities.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.HistoryEntity;
import com.talvetra.pelrovel.api.beans.IntoRoomMsgEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.bridge.NotificationBridger;
import com.talvetra.pelrovel.foundation.eventcenter.event.ClosePopSystemMsgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ScreenRecoderPermissionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowSpeakEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.GyroscopeUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.OnAuthorPermissionSuccess;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.buyproduct.BuyProductController;
import com.talvetra.pelrovel.gui.activities.live.channels.ChannelsController;
import com.talvetra.pelrovel.gui.activities.live.chat.ChatLiveController;
import com.talvetra.pelrovel.gui.activities.live.common.CommonController;
import com.talvetra.pelrovel.gui.activities.live.gesture.GestureController;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuController;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.activities.live.gifttray.LiveGiftTrayLiveController;
import com.talvetra.pelrovel.gui.activities.live.interactio.InteractionManager;
import com.talvetra.pelrovel.gui.activities.live.interfaces.ILiveView;
import com.talvetra.pelrovel.gui.activities.live.liveend.LiveEndController;
import com.talvetra.pelrovel.gui.activities.live.normaltopic.VideoNormalLeftTopicController;
import com.talvetra.pelrovel.gui.activities.live.pieces.LivePieceController;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.activities.live.plive.gesture.PhoneGestureController;
import com.talvetra.pelrovel.gui.activities.live.plive.layout.PhoneLayoutController;
import com.talvetra.pelrovel.gui.activities.live.roomheader.RoomHeaderLiveController;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.StartViewContainerEnmu;
import com.talvetra.pelrovel.gui.activities.live.screenrecoder.ScreenRecoderController;
import com.talvetra.pelrovel.gui.activities.live.sticker.StickerController;
import com.talvetra.pelrovel.gui.activities.live.surfaceanimm.SurfaceAnimController;
import com.talvetra.pelrovel.gui.activities.live.tvstation.TvStationController;
import com.talvetra.pelrovel.gui.activities.live.version.VersionMangeController;
import com.talvetra.pelrovel.gui.activities.live.videoheadertopic.VideoHeaderModeLeftTopicController;
import com.talvetra.pelrovel.gui.activities.share.ShareBundle;
import com.talvetra.pelrovel.gui.activities.share.ShareDialog;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.AuthorPanelPopup;
import com.talvetra.pelrovel.gui.common.view.PelrovelStarInfoMoreView;
import com.talvetra.pelrovel.gui.common.view.SystemMsgView;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.emotion.LiveEmotionController;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.gui.common.view.popupwindow.ComboHitPopupWindow;
import com.talvetra.pelrovel.gui.common.view.popupwindow.TipsPopupWindow;
import com.talvetra.pelrovel.gui.common.view.surface.argift.EsResHelper;
import com.talvetra.pelrovel.gui.common.view.surface.lottie.LottieCompositionManager;
import com.talvetra.pelrovel.gui.common.view.surface.videogift.VideoAnimationManager;
import com.talvetra.pelrovel.gui.danmaku.DanmakuController;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IjkLivePlayer;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sopiple.business.SoPipleServerManager;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;
import com.talvetra.pelrovel.statistic.StatManager;
import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneLiveActivity extends AbsLiveActivity implements ILiveView {
    /**
     * String extra; when it is non-empty, finish() opens that user's profile page after the room
     * screen closes.
     */
    public static final String KEY_FINISH_GOTO_USER_PROFILE_USERID = "finish_goto_user_profile_userid";

    public static final String KEY_LIVE_PROFILE = "live_flag";

    public static final String KEY_IS_MY_LIVE = "is_my_live_flag";

    public static final String KEY_IS_QUCIKOPEN = "is_qucikopen";

    /**
     * Int extra read by onWalletPayResult from activity results; only a value of 0 produces the
     * success toast.
     */
    public static final String KEY_PAY_RESULT = "key_pay_result";
    public static final int PAY_RESULT_SUCCESS = 0;

    public static final int REQ_CODE_FAST_CHARGE = 20406;


    public static final String KEY_QUICK_OPEN_LIVE_ROOM_INFO = "quick_open_live_room_info";

    /**
     * Resolved once at class load; doIMStatusWarn compares the cover text with it, so status 8
     * clears the cover only while this exact warning is on screen.
     */
    private static final String SOCKET_WARN = PelrovelKit.getStringById(R.string.hani_publish_network_retry);

    public static final String KEY_BACK_GOTO = "KEY_BACK_GOTO";


    /**
     * Boolean extra read by forceReInit; when true, onNewIntent reloads even though the room id
     * matches the current room.
     */
    public static final String KEY_RE_INNIT = "re_init";

    public static final String KEY_ROOM_TYPE = "room_type";

    public static final String KEY_PROFILE = "profile";

    public static final String KEY_PROFILE_SRC = "src";

    public static final String KEY_PROFILE_ORIGIN_SRC = "origin_src";

    public static final String KEY_PROFILE_RETURN_FLAG = "return_flag";

    /**
     * Room id extra; onNewIntent compares it with the current room, and the intercept path in
     * onActivityCreated uses it to release an existing player.
     */
    public static final String KEY_PROFILE_ROOM_ID = "room_id";

    /**
     * Values of the ad notify body type in updateAdNotifyView: start sets mIsSpreading true and
     * stop sets it false. Any other type leaves the flag unchanged.
     */
    private static final int STATE_SPREAD_START = 0;
    private static final int STATE_SPREAD_STOP = 1;

    public static final String KEY_IS_AUDIO = "is_audio";

    /**
     * mState values: release, onBan and onDeath set STATE_DEATH, which makes onStart skip
     * resuming. reset puts it back to STATE_NORMAL for the next room.
     */
    public static final int STATE_NORMAL = 0;

    public static final int STATE_DEATH = 1;

    int mState = STATE_NORMAL;

    /**
     * Handler taken from the activity's life holder; postInitEvents uses it to hide the
     * new-message tip 100 ms after the chat list settles at its bottom.
     */
    Handler mHandler = getLifeHolder().getHandler();

    /**
     * Toggled by updateAdNotifyView and updateAdNotifyViewReset, then pushed to the author helper
     * by setSpreadState.
     */
    public boolean mIsSpreading = false;

    PhoneLiveViewHolder mViewHolder = new PhoneLiveViewHolder();

    /**
     * Set by onNewIntent so the onStart that follows skips mPresenter.onResume(). It is cleared
     * again in onStart or onResume, whichever runs first.
     */
    private boolean isOnNewIntent = false;

    private boolean isStartAnimation = false;

    private GyroscopeUtil mGyroscopeUtil;


    EnterHelper mEnterHelper;

    PhoneLivePresenter mPresenter;
    ShareDialog mShareDialog;

    AuthorPanelPopup mAuthorPanelPopup;

    TipsPopupWindow mGiftTipsPopupWindow;

    LiveEndController mLiveEndController;

    LiveGiftMenuController mLiveGiftLiveController;

    /**
     * One-shot guard: completeFirstInitProfile can run again after a room switch, but the
     * controllers built by postInit are created only once per activity.
     */
    boolean mHasPostInit;

    /**
     * Created lazily by initPublishUI or initPlayerUI, and only when still null, so the first kind
     * created stays for the activity's life; reset does not clear it.
     */
    public AbsPhoneLiveHelper mUIHelper;

    GestureController mGestureController;

    ComboHitPopupWindow mComboHitPopupWindow;

    RoomHeaderLiveController mRoomHeaderLiveController;

    DanmakuController mDanmakuController;

    ChatLiveController mChatLiveController;

    VideoAnimationManager manager;

    StickerController mStickerController;

    SurfaceAnimController mSurfaceAnimController;

    LivePieceController mLivePieceController;

    ChannelsController mChannelsController;

    TvStationController mTvStationController;

    TipsPopupWindow mCheckSelectStarTips;

    LiveGiftTrayLiveController mLiveGiftTrayLiveController;

    ScreenRecoderController mScreenRecoderController;

    InteractionManager interactionManager;

    LiveEmotionController mLiveEmotionMenuController;

    /**
     * Callback held when checkAuthorPermission finds permissions missing; onPermissionGranted runs
     * it for request code 10004.
     */
    private OnAuthorPermissionSuccess mAuthorPermissionSuccess;

    private VideoHeaderModeLeftTopicController vieoHeaderModeLeftTopicController;

    private MAlertDialog mAlertDialog;

    /**
     * Filled by completeProfileLink; initPlayerUI calls updateLink on a newly created audience
     * helper only when a link profile has already arrived.
     */
    private RoomProfileLink.DataEntity mProfileLink;

    PhoneLayoutController mPhoneLayoutController;

    AnchorSpeakkManager mAnchorSpeakManager;

    /**
     * Makes release idempotent, because finish (through handleStopAction) and onDestroy both call
     * it.
     */
    private boolean mHasRelease;

    /**
     * Posted 4 s ahead by doIMStatusWarn for status 1 and removed by statuses 0, 4, 5 and 8, and
     * by reset. It shows the network retry text on the cover view.
     */
    Runnable mWarnSocKet = new Runnable() {
        @Override
        public void run() {
            if (mViewHolder != null && mViewHolder.tvCover != null) {
                mViewHolder.tvCover.setText(PelrovelKit.getStringById(R.string.hani_publish_network_retry));
                mViewHolder.tvCover.setVisibility(View.VISIBLE);
            }
        }
    };
    private VideoNormalLeftTopicController mVieoNormalLeftTopicController;
    /**
     * Lazily created by getLiveData and set back to null by reset, so each room after a switch
     * gets a fresh LiveData object.
     */
    LiveData liveData = null;

    VersionMangeController mVersionMangeController;

    CommonController mCommonController;


    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the common bridger intercepts this activity, any player already registered for the
        // intent's room id is released and the screen closes. No presenter or view is set up on
        // that path.
        if (BridgeManager.obtianBridger(CommonBridger.class).checkInterceptActiity(this)) {
            ILivePlayer player = PlayerManager.getInstance().findLivePlayer(getIntent().getStringExtra(PhoneLiveActivity.KEY_PROFILE_ROOM_ID));
            if (player != null) {
                player.release();
            }
            finish();
            return;
        }
        BridgeManager.obtianBridger(NotificationBridger.class).cancleRadioNotification();
        PelrovelKit.requestSensorValues();
        // Order matters: the presenter must be attached and the intent parsed before initViews
        // (VersionMangeController receives mPresenter) and before initDatas reads the room id.
        mPresenter = new PhoneLivePresenter();
        mPresenter.attachView(this);
        mPresenter.initIntentData();
        initViews();
        initEvents();
        initDatas();
        // Starts in the not-entered state; touch gestures stay off until EnterHelper.enterLive
        // runs after the profile or the publish animation.
        mEnterHelper.unenterLive();

        // Source "m40000" opens with no transition animation; every other source slides in from
        // the left.
        if ("m40000".equals(mPresenter.getSrc())) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.hani_activity_left_in, R.anim.hani_activity_left_out);
        }
        // If PlayerManager already holds a player for this room, the bottom toolbar and audience
        // UI are built at once, without waiting for the profile response, and EnterHelper switches
        // to its sub-player UI.
        ILivePlayer player = PlayerManager.getInstance().findLivePlayer(mPresenter.getRoomid());
        if (player != null) {
            mPhoneLayoutController.inflateBottomToolLayout();
            mViewHolder.initBottomTool();
            initPlayerUI();
            mEnterHelper.enterSubPlayerUI();
        }
        // An IjkLivePlayer whose updateDebugInfo() returns true puts the room in PhoneAidLand
        // mode.
        if (player != null && (player instanceof IjkLivePlayer) && ((IjkLivePlayer) player).updateDebugInfo()) {
            setLiveMode(LiveMode.PhoneAidLand);
        }
        // Uses the profile's TV channel if a profile is already loaded; with no profile this does
        // nothing.
        initTvStationController();
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        mPresenter.onActivityInitializeFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnNewIntent = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A room that was released, banned or ended does not resume the presenter or start the
        // gyroscope.
        if (mState == STATE_DEATH) {
            return;
        }
        // After onNewIntent the resume call is skipped once and the flag is cleared here.
        if (!isOnNewIntent) {
            mPresenter.onResume();
        } else {
            isOnNewIntent = false;
        }
        // The gyroscope runs only for anchors or for a viewer linked into the stream. It is
        // created once, reused on later starts, and stopped in onStop.
        if (isAnchorOrOnlineUser()) {
            if (mGyroscopeUtil == null) {
                mGyroscopeUtil = new GyroscopeUtil();
            }
            mGyroscopeUtil.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGyroscopeUtil != null) {
            mGyroscopeUtil.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LiveStatManagerImpl.getInstance().release();
    }


    @Override
    public void finish() {
        // Order: the star selection is stored and the optional profile screen is launched before
        // super.finish(). handleStopAction then exits the room and releases resources.
        recordSelectedStar();
        String finishUserProfileUserId = getIntent().getStringExtra(KEY_FINISH_GOTO_USER_PROFILE_USERID);
        if (!TextUtils.isEmpty(finishUserProfileUserId)) {
            ActivityDispatcher.startUserProfile(this, finishUserProfileUserId, "");
        }
        GiftManager.getInstance().release();
        super.finish();
        handleStopAction();
    }

    /**
     * Remembers the room and selected star only in OBS_PK or OBS_RACE header modes; in other modes
     * both preferences are overwritten with empty strings. Nothing is written when the star
     * container view was never created.
     */
    private void recordSelectedStar() {
        if (mViewHolder.starViewContainerLayout == null) {
            return;
        }
        if (mViewHolder.starViewContainerLayout.getmModeType() == StartViewContainerEnmu.OBS_PK
                || mViewHolder.starViewContainerLayout.getmModeType() == StartViewContainerEnmu.OBS_RACE) {
            CommonPreference.setString("key_selected_room_id", mPresenter.getRoomid());

            CommonPreference.setString("key_selected_star", mPresenter.getSelectedStarId());
        } else {
            CommonPreference.setString("key_selected_room_id", "");
            CommonPreference.setString("key_selected_star", "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release() is a no-op here if finish() has already run it.
        release();

        if (mViewHolder.pelrovelStarInfoMoreView != null) {
            mViewHolder.pelrovelStarInfoMoreView.cancelAnimation();
        }


    }

    @Override
    public void release() {
        if (mHasRelease) {
            return;
        }
        // The flag is set before any teardown, so a second call arriving during release returns
        // immediately.
        mHasRelease = true;
        super.release();
        GiftManager.getInstance().release();
        // Marks the room dead so a later onStart does not resume the presenter.
        mState = STATE_DEATH;
        hideTips();
        hideLiveGuide();
        hideNewMsgTips();
        if (mPresenter != null) {
            mPresenter.detachView(true);
        }
        // Cancels async tasks still running for this screen after the presenter is detached.
        cancelAllAysncTasks();

        if (mViewHolder.waterMarkView != null) {
            mViewHolder.waterMarkView.stopAndHideImage();
        }

        if (mShareDialog != null) {
            mShareDialog.cleanupShare();
        }
        // Shared singletons tied to this room are released last, after the views and dialogs are
        // torn down.
        SoPipleServerManager.getInstance().release();
        LottieCompositionManager.getInstance().release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch order: the base class gets the event first; then the author helper; then the
        // gesture controller.
        if (super.onTouchEvent(event)) {
            return true;
        }

        // If the author helper consumes the event, the base class result is returned and the
        // gesture controller is bypassed.
        if (mUIHelper instanceof AuthorPhoneLiveHelper) {
            if (((AuthorPhoneLiveHelper) mUIHelper).onTouchEvent(event)) {
                return super.onTouchEvent(event);
            }
        }

        // Before entering live, or before postInit has created the gesture controller, touches on
        // the activity are left unhandled.
        if (mEnterHelper == null || !mEnterHelper.isEnter() || mGestureController == null) {
            return false;
        }

        // The extra gesture flag is true while publishing, linked in, screen-recording or with a
        // TV station controller. Otherwise it is true only when the profile mode equals 3.
        boolean ableP = false;
        if (mPresenter.isPublish() || isConnecting() || isScreenRecoderState() || mTvStationController != null) {
            ableP = true;
        } else {
            ableP = getLiveData().getProfile() != null && getLiveData().getProfile().getMode() == 3;
        }
        return mGestureController.gestureDetect(event, ableP);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the gesture controller before child views see it, whether or not a
        // child later consumes it.
        if (mGestureController != null) {
            mGestureController.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initViews() {
        mViewHolder.initViews(this);
        // The enter-live callback forwards to mUIHelper only if a helper has been created by then.
        mEnterHelper = new EnterHelper(this, mViewHolder, new EnterHelper.EnterLiveListner() {
            @Override
            public void onEnterLive() {

                if (mUIHelper != null) {
                    mUIHelper.onEnterLive();
                }
            }
        });
        // The layout controller asks this activity, through the callback field, whether screen
        // recording is active.
        mPhoneLayoutController = new PhoneLayoutController(this, mViewHolder, phoneLayoutControllerCallback);
        mCommonController = new CommonController(this, mViewHolder);
        mVersionMangeController = new VersionMangeController(this, mPresenter);
        mCommonController.setEnterHelper(mEnterHelper);
        interactionManager = new InteractionManager(this);
    }

    @Override
    protected void initDatas() {
        // A missing room id shows a "cannot get room ID" toast and closes the screen; otherwise
        // the first profile request goes out with reinit false.
        if (TextUtils.isEmpty(mPresenter.getRoomid())) {
            Toaster.showShortText("无法获取房间ID");
            finish();
            return;
        }
        mPresenter.doInitRequest(false);
    }

    /**
     * Called from completeFirstInitProfile after the bottom toolbar is inflated; it runs view
     * post-init, then controllers, then listeners, because the listeners use the views and
     * controllers built before them.
     */
    protected void postInit() {
        if (mHasPostInit) {
            return;
        }
        mHasPostInit = true;
        mViewHolder.postInitViews();
        postInitControllers();
        postInitEvents();
    }

    protected void postInitControllers() {
        mPhoneLayoutController.postInit();
        // Created first because SurfaceAnimController, LiveGiftTrayLiveController and
        // CommonController.postInit all receive it. Its screen-click callback assumes mUIHelper is
        // set, which completeFirstInitProfile does right after postInit.
        mGestureController = new PhoneGestureController(this, mViewHolder, new PhoneGestureController.GestureCallback() {
            @Override
            public void onScreenClick() {
                mUIHelper.onScreenClick();
            }

            @Override
            public void onPullDown() {
                showAuthorPanel();
            }
        });
        mRoomHeaderLiveController = new RoomHeaderLiveController(this, mViewHolder.starViewContainerLayout,
                mViewHolder.waterMarkView, mViewHolder.obsOnlineNumberView);

        mDanmakuController = new DanmakuController(this, mViewHolder.danmakuView, mViewHolder.announcementTv);

        mLiveEndController = new LiveEndController(this, mViewHolder.endShowIntroView, mViewHolder.layoutNoticMedia,
                mViewHolder.tvCover, mViewHolder.stickerContainerView, mViewHolder.bottomView);

        mSurfaceAnimController = new SurfaceAnimController(this, mViewHolder, mGestureController);

        mLiveGiftLiveController = new LiveGiftMenuController(this, mPhoneLayoutController, mViewHolder
                .productMenuView);

        mChatLiveController = new ChatLiveController(mViewHolder.bulletListView, mViewHolder.chatPopSystemMsgView, mViewHolder.layoutMaskText,
                mViewHolder.enterLayout, this);

        mStickerController = new StickerController(this, mViewHolder.stickerContainerView, mViewHolder.bottomView, mViewHolder.starViewContainerLayout);

        // Constructed without keeping a reference; the shown code never uses it again.
        new BuyProductController(this);
        // The share dialog keeps the launch intent; showShareDialog and the recorder share pass
        // getIntent() again at show time.
        mShareDialog = new ShareDialog(thisActivity());

        mShareDialog.setCurrentIntent(getIntent());

        mLiveGiftTrayLiveController = new LiveGiftTrayLiveController(this, mViewHolder.
                giftTrayGroupViewMix, mViewHolder.giftSmashSade, mGestureController, mViewHolder.hintCloseGift, mViewHolder.giftView);

        // The surface animation controller listens to gift tray events; initPublishUI also
        // registers the author helper as a second listener.
        mLiveGiftTrayLiveController.registerListener(mSurfaceAnimController);

        vieoHeaderModeLeftTopicController = new VideoHeaderModeLeftTopicController(this, mViewHolder.videoHeaderLeftTopicLayout,
                mViewHolder.layoutContent, mViewHolder.layoutMedia, mViewHolder.ivCover, mViewHolder
                .stickerContainerView, mViewHolder.giftView, mViewHolder.overrideView, mViewHolder.roomLoading,
                mViewHolder.liveTopicIv, mViewHolder
                .videoHeaderLeftTopicEnterHeaderLayout);

        mVieoNormalLeftTopicController = new
                VideoNormalLeftTopicController(this, mViewHolder.layoutContent, mViewHolder.layoutMedia, mViewHolder.ivCover,
                mViewHolder.stickerContainerView, mViewHolder.giftView, mViewHolder.overrideView, mViewHolder.roomLoading, mViewHolder.liveTopicIv,
                mViewHolder
                        .videoNormalLeftTopicEnterLayout);

        // Runs again now that the profile has loaded, in case the TV channel was not known in
        // onActivityCreated.
        initTvStationController();
        mCommonController.postInit(mGestureController);
        mLivePieceController = new LivePieceController(this, mViewHolder);

        // The channel list exists only for a viewer (not publishing) in radio push mode whose
        // profile has an audio channel. While the list is open the chat list is dimmed to 0.2
        // alpha.
        if (getLiveData().isRadioPushMode() && getLiveData().getProfile().getAudio_channel() != null
                && !getLiveData().isPublish()) {
            mChannelsController = new ChannelsController(this, mViewHolder);
            mChannelsController.setStationListVisibilityListener(new ChannelsController.StationListVisibilityListener() {
                @Override
                public void onVisible(boolean show) {
                    if (show) {
                        mViewHolder.bulletListView.setAlpha(0.2f);
                    } else {
                        mViewHolder.bulletListView.setAlpha(1.0f);
                    }
                }
            });
        }

        // The chat shadow is hidden in radio push mode and shown otherwise, each time postInit
        // runs.
        if (getLiveData().isRadioPushMode()) {
            mViewHolder.mBulletShadow.setVisibility(View.GONE);
        } else {
            mViewHolder.mBulletShadow.setVisibility(View.VISIBLE);
        }

        mLiveEmotionMenuController = new LiveEmotionController(this, mViewHolder.btnEmotion, mViewHolder.configMenuViewB);
    }


    private void initTvStationController() {
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getTv() != null) {
            initTvStationController(getLiveData().getProfile().getTv().getChannel_id(), "");
        }
    }

    /**
     * Creates, updates or removes the TV station controller for a channel; an empty channel id
     * changes nothing.
     */
    public void initTvStationController(String channelId, String notice) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // The controller is kept without further checks only when the selected star is the current
        // user. Otherwise it needs a non-empty notice or an origin source containing "tv".
        if (getLiveData() != null && !TextUtils.isEmpty(getLiveData().getSelectedStarId())) {
            if (!getLiveData().getSelectedStarId().equalsIgnoreCase(SimpleUser.getUserId3())) {
                // Example: selected star is another user, notice "" and origin src "feed". Any
                // existing controller is hidden, released and set to null, and nothing is created.
                if (TextUtils.isEmpty(notice) && !mPresenter.getOriginSrc().contains("tv")) {
                    if (mTvStationController != null) {
                        mTvStationController.hideStationView();
                        mTvStationController.release();
                        mTvStationController = null;
                    }
                    return;
                }
            }
        } else {
            if (TextUtils.isEmpty(notice) && !mPresenter.getOriginSrc().contains("tv")) {
                if (mTvStationController != null) {
                    mTvStationController.hideStationView();
                    mTvStationController.release();
                    mTvStationController = null;
                }
                return;
            }
        }
        // The click event with the channel id is tracked only when the controller is first
        // created; later calls just switch its channel.
        if (mTvStationController == null) {
            HashMap<String, String> optionTV = new HashMap<>();
            optionTV.put("channel_id", channelId);
            StatManager.getInstance().trackEvent("honey_3.3_click_tv_channel", optionTV);
            mTvStationController = new TvStationController(this, mViewHolder, channelId);
            mTvStationController.setStationListVisibilityListener(new TvStationController.StationListVisibilityListener() {
                @Override
                public void onVisible(boolean show) {
                    if (show) {
                        mViewHolder.bulletListView.setAlpha(0.2f);
                    } else {
                        mViewHolder.bulletListView.setAlpha(1.0f);
                    }
                }
            });
        } else {
            mTvStationController.setChannelId(channelId);
        }
        // The notice is applied on every call, including an empty one from the profile-driven
        // path.
        mTvStationController.setNotice(notice);
    }

    protected void postInitEvents() {
        mViewHolder.systemView.setSystemAnimationListener(new SystemMsgView.SystemAnimationListener() {

            @Override
            public void onAnimStart() {
                // When a system message animation starts, the presenter is told and the common
                // controller's activity view is hidden.
                mPresenter.systemAnimStart();
                mCommonController.hideActivityView();
            }

            @Override
            public void onAnimEnd() {
                mPresenter.systemAnimEnd();

            }
        });
        mViewHolder.bulletListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row visible, the new-message tip is hidden
                // 100 ms later. Example: 20 rows and last visible position 19 satisfies 19 >= 19.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mViewHolder.bulletListView.getLastVisiblePosition() >= mViewHolder.bulletListView.getCount() - 1) {
                    if (mViewHolder.newMessageLayout.isShown()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mViewHolder.newMessageLayout.clearAnimation();
                                mViewHolder.newMessageLayout.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mViewHolder.bulletListView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes the touch, so once in live mode any touch the gesture
                // detector claims never reaches the list's own handling. The detector is called
                // with the extra flag forced to true.
                return mEnterHelper != null && mEnterHelper.isEnter()
                        && mGestureController != null && mGestureController.gestureDetect(event, true);
            }
        });

        mViewHolder.newMessageLayout.setOnClickListener(new PelrovelOnClickListener("honey_click_phone_live_new_msg") {
            @Override
            public void doClick(View v, HashMap<String, String> option) {
                // Tapping the tip jumps to the newest message and hides the tip; the room id is
                // added to the click statistics.
                mViewHolder.bulletListView.scrollToBottom();
                hideNewMsgTips();
                option.put("roomid", mPresenter.getRoomid());
            }
        });
        initBottomToolEvents();
    }

    protected void initBottomToolEvents() {
        // One listener serves both the normal and full-screen gift buttons. It closes a pending
        // gift system message and opens the gift menu with no preselected product.
        PelrovelOnClickListener linstener = new PelrovelOnClickListener("ml_live_20_plist_click") {
            @Override
            public void doClick(View v, HashMap<String, String> option) {
                BottomMenuType.showNextTips(3);
                NotifyDispatcher.dispatch(new ClosePopSystemMsgEvent("send_gift"));
                showGiftMenu(null, "");
                hideTips();

                option.put("roomid", mPresenter.getRoomid());
            }
        };
        mViewHolder.menuGift.setOnClickListener(linstener);
        mViewHolder.btnFsGift.setOnClickListener(linstener);
        mViewHolder.menuQuit.setOnClickListener(new PelrovelOnClickListener("honey_1_2_quit_phone_live_room") {
            @Override
            public void doClick(View v, HashMap<String, String> option) {
                BottomMenuType.showNextTips(1);
                if (mUIHelper != null) {
                    mUIHelper.setClose(true);

                }
                tryFinish();
            }
        });

        mViewHolder.menuStar.setOnClickListener(new PelrovelOnClickListener("ml_live_20_times_quick_buy") {
            @Override
            public void doClick(View v, HashMap<String, String> option) {
                // The quick-buy button requires a selected star. In multi-star modes the selection
                // tip is shown instead; with no product bound the tap does nothing.
                BottomMenuType.showNextTips(4);

                if (isNeedShowSelectStarTips() || mPresenter.getSelectedStar() == null) {
                    showCheckSelectStarTips();
                    return;
                }

                if (mViewHolder.menuStar.getProductItem() == null) {
                    return;
                }
                mPresenter.onDefaultProductClick(mViewHolder.menuStar);

                option.put("roomid", mPresenter.getRoomid());
            }
        });

        PelrovelOnClickListener linstener2 = new PelrovelOnClickListener("ml_click_msg") {
            @Override
            public void doClick(View v, HashMap<String, String> option) {
                BottomMenuType.showNextTips(8);
                NotifyDispatcher.dispatch(new ShowSpeakEvent(""));
                option.put("roomid", mPresenter.getRoomid());
                option.put("showid", mPresenter.getShowid());
                hideTips();
            }
        };
        mViewHolder.btnChat.setOnClickListener(linstener2);
        mViewHolder.btnFsChat.setOnClickListener(linstener2);


        // After the buttons are wired, the default product from an already loaded product list is
        // bound to the quick-buy button.
        if (mPresenter != null && mPresenter.getData() != null
                && mPresenter.getData().getProductListItem() != null) {
            String defaultProductId = mPresenter.getData().getProductListItem().getDefault_product();
            ProductListItem.ProductItem productItem = mPresenter.getData().getNormalProductByID(defaultProductId);
            setDefaultProduct(productItem);
        }

    }


    /**
     * Missing extra means false.
     */
    private boolean forceReInit(Intent intent) {
        return intent.getBooleanExtra(KEY_RE_INNIT, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is set even when the new intent is ignored below, so the next onStart still
        // skips one presenter resume.
        isOnNewIntent = true;
        try {
            // Same room id without the re-init flag or a profile extra leaves the current room as
            // is; a missing room id is also ignored. An exception in this check is printed and the
            // switch continues.
            if (!TextUtils.isEmpty(intent.getStringExtra(KEY_PROFILE_ROOM_ID))) {
                if (intent.getStringExtra(KEY_PROFILE_ROOM_ID).equals(mPresenter.getRoomid())
                        && !forceReInit(intent) && !intent.hasExtra(KEY_PROFILE)) {
                    return;
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A broadcaster cannot switch rooms in place: this screen finishes and a fresh activity
        // starts with the new intent.
        if (mPresenter != null && mPresenter.isPublish()) {
            finish();
            startActivity(intent);
            return;
        }
        // Viewers leave the old room on the server first, then swap the intent, clear per-room
        // state and request the new room.
        mPresenter.doSaftyExitRoomRequest();

        setIntent(intent);
        reset();
        reInit();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any dialogs, the share sheet and the star tips are closed on rotation, and menus are
        // told they are now closed.
        closeDialog();

        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }

        if (mCheckSelectStarTips != null && mCheckSelectStarTips.isShowing()) {
            mCheckSelectStarTips.dismiss();
        }
        NotifyDispatcher.dispatch(new MenuStateChangeEvent(false));
    }

    @Override
    public void reset() {
        // Clears per-room state for a switch. Controllers from postInit and mUIHelper survive,
        // since mHasPostInit stays true.
        super.reset();
        GiftManager.getInstance().release();
        getLifeHolder().reset();
        // Undoes STATE_DEATH so the new room can resume normally in onStart.
        mState = STATE_NORMAL;
        mPresenter.reset();
        if (mAuthorPanelPopup != null) {
            mAuthorPanelPopup.clearHistory();
        }

        if (mViewHolder.pelrovelStarInfoMoreView != null) {
            mViewHolder.pelrovelStarInfoMoreView.cancelAnimation();
        }

        hideNewMsgTips();

        // Back to not-entered, so gestures are ignored until the new room's profile or publish
        // animation re-enters.
        mEnterHelper.unenterLive();
        if (mViewHolder != null && mViewHolder.tvCover != null && mWarnSocKet != null) {
            // Drops a pending network warning so it cannot appear on the new room's cover.
            mViewHolder.tvCover.removeCallbacks(mWarnSocKet);
        }
        liveData = null;
        if (mLiveGiftTrayLiveController != null) {
            mLiveGiftTrayLiveController.hideGiftShade();
        }
    }

    private void reInit() {
        // Reads the swapped intent and tears down the TV controller. completeInitProfile builds it
        // again if the new profile has a channel. The request is sent with reinit true.
        mPresenter.initIntentData();
        if (mTvStationController != null) {
            mTvStationController.hideStationView();
            mTvStationController.release();
            mTvStationController = null;
        }
        mPresenter.doInitRequest(true);
    }

    @Override
    public void completeFirstInitProfile() {
        // The bottom toolbar is inflated before postInit so the view holder's post-init and
        // listeners find its buttons.
        mPhoneLayoutController.inflateBottomToolLayout();
        postInit();

        // A broadcaster gets the author helper and enters live only when its publish animation
        // ends. A viewer gets the audience helper and enters live at once.
        if (mPresenter.isPublish()) {
            initPublishUI();
        } else {
            initPlayerUI();
            if (mEnterHelper != null) {
                mEnterHelper.enterLive();
            }
        }

        initScreenRecoderController();
        // For a portrait viewer with the star info view, topic views are enabled only after that
        // view's animation ends; in all other cases they are enabled immediately.
        if (mViewHolder.pelrovelStarInfoMoreView != null
                && mUIHelper != null
                && mUIHelper instanceof AudiencePhoneLiveHepler
                && !isLand()) {
            mViewHolder.pelrovelStarInfoMoreView.requestInfo(mPresenter.getRoomid(), mPresenter.getSelectedStarId());
            mViewHolder.pelrovelStarInfoMoreView.setOnEndListener(new PelrovelStarInfoMoreView.OnEndListener() {
                @Override
                public void onEnd() {

                    mPhoneLayoutController.enableShowTopic();
                    vieoHeaderModeLeftTopicController.enableShow();
                    mVieoNormalLeftTopicController.enableShow();
                }
            });
        } else {
            mPhoneLayoutController.enableShowTopic();
            vieoHeaderModeLeftTopicController.enableShow();
            mVieoNormalLeftTopicController.enableShow();
        }
        onFirstInitProfile();
        NotifyDispatcher.dispatch(new LiveTopicClickEvent(false, ""));
        // Effect resources are preloaded in the background after the first profile has been
        // applied.
        EsResHelper.preloadEsResAsync();
    }

    @Override
    public void checkAuthorPermission(OnAuthorPermissionSuccess onAuthorPermissionSuccess) {
        // A null callback is ignored, with no permission request checked.
        if (onAuthorPermissionSuccess == null) {
            return;
        }

        // Checks camera, microphone and storage permissions under request code 10004. If all are
        // granted the callback runs now; otherwise it is stored for onPermissionGranted.
        if (getPermissionManager().checkPermissions(10004, "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")) {
            onAuthorPermissionSuccess.onAuthorPermissionSuccess();
        } else {
            mAuthorPermissionSuccess = onAuthorPermissionSuccess;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only request code 10004 runs the stored callback; the field is not cleared afterwards.
        if (requestCode == 10004 && mAuthorPermissionSuccess != null) {
            mAuthorPermissionSuccess.onAuthorPermissionSuccess();
        }
        super.onPermissionGranted(requestCode);
    }

    private void initScreenRecoderController() {
        // Built once per activity, on the first completeFirstInitProfile.
        if (mScreenRecoderController != null) {
            return;
        }
        mScreenRecoderController = new ScreenRecoderController(this, mUIHelper, mViewHolder.screenRecoderLayout, mViewHolder.screenRecoderProgressBarView, mViewHolder.bottomView,
                mViewHolder.btnRecoder, mViewHolder.btnRecoderCopy, mViewHolder.catchAnimTips, new ScreenRecoderController.ScreenRecoderCallback() {
            @Override
            public void shareScreenRecoder(Bundle extras) {
                // Recording shares go through the same share dialog as the room share, with the
                // recorder's extras.
                mShareDialog.prepareAndShow(getIntent(), extras);
            }

            @Override
            public boolean isOnline() {
                // The recorder treats the screen as online only while the viewer is linked into
                // the stream.
                return isConnecting();
            }

            @Override
            public void refreshEnableGesture(boolean enable) {

            }
        }, mSurfaceAnimController);
    }

    /**
     * Lets the layout controller ask about recording state without holding the recorder
     * controller, which is created later.
     */
    private PhoneLayoutController.PhoneLayoutControllerCallback phoneLayoutControllerCallback = new PhoneLayoutController.PhoneLayoutControllerCallback() {
        @Override
        public boolean isRecoderState() {
            return isScreenRecoderState();
        }

        @Override
        public boolean isScreenRecoding() {
            return mScreenRecoderController != null && mScreenRecoderController.isScreenRecodering();
        }
    };


    /**
     * The gift tips popup is dismissed and dropped so a new one is built next time; the
     * catch-animation tip text is cleared and hidden.
     */
    public void hideTips() {
        if (mGiftTipsPopupWindow != null) {
            mGiftTipsPopupWindow.dismiss();
            mGiftTipsPopupWindow = null;
        }
        animTipsDismiss();
    }


    @Override
    public void showGiftMenu(String defProductId, String tag) {
        // In landscape, a missing star only shows a toast. In portrait, multi-star modes or a
        // missing star show the selection tip instead of the menu.
        RoomProfile.DataEntity.StarsEntity mSelectStar = mPresenter.getSelectedStar();
        if (isLand()) {
            if (mSelectStar == null) {
                Toaster.showShortResId(R.string.hani_tip_star_alert_landscape);
                return;
            }
        } else {
            if (isNeedShowSelectStarTips() || mSelectStar == null) {
                showCheckSelectStarTips();
                return;
            }
        }
        GiftUserData giftUserData;
        // The first GiftUserData flag is true in landscape or in the PK_LARGE_TEAM header mode,
        // false otherwise.
        if (PelrovelKit.isLandscape(this)
                || (mRoomHeaderLiveController != null
                && mRoomHeaderLiveController.getmCurrentMode() == StartViewContainerEnmu.PK_LARGE_TEAM)) {
            giftUserData = new GiftUserData(true, mSelectStar.getStarid(), mSelectStar.getAvatar(), mSelectStar.getName(), false, mSelectStar.isFollowed(), false, defProductId);
        } else {
            giftUserData = new GiftUserData(false, mSelectStar.getStarid(), mSelectStar.getAvatar(), mSelectStar.getName(), false, mSelectStar.isFollowed(), false, defProductId);
        }
        giftUserData.setTag(tag);
        // Rooms with more than one star, for example two, mark the gift target as chosen from
        // several.
        if (mPresenter.getData() != null && mPresenter.getData().getRoomProfile() != null
                && mPresenter.getData().getRoomProfile().getStars() != null && mPresenter.getData().getRoomProfile().getStars().size() > 1) {
            giftUserData.setSelected(true);
        }
        LiveGiftMenuEvent.getInstance().showGiftMenu(giftUserData);
        NotifyDispatcher.dispatch(new MenuStateChangeEvent(true));

        // The layout controller is told last, after the menu event and menu state event have been
        // dispatched.
        if (mPhoneLayoutController != null) {
            mPhoneLayoutController.onShowGiftMenu();
        }
    }

    @Override
    public void completeInitProfile() {
        // Runs on each profile load, not just the first, so the TV station follows the latest
        // profile.
        onInitProfile();
        initTvStationController();
    }

    @Override
    public void postInitPanelView() {
        initAuthorPanel();

    }

    private void initAuthorPanel() {
        // The author panel popup is created once and attached to the gift tray controller when
        // that exists.
        if (mAuthorPanelPopup == null) {
            mAuthorPanelPopup = new AuthorPanelPopup(thisActivity());
        }
        if (mLiveGiftTrayLiveController != null) {
            mLiveGiftTrayLiveController.attachPanelPopup(mAuthorPanelPopup);
        }
    }

    public void showAuthorPanel() {
        // Without a room id the pull-down does nothing; the panel is anchored to the window's
        // decor view.
        if (TextUtils.isEmpty(mPresenter.getRoomid())) {
            return;
        }
        if (mAuthorPanelPopup == null) {
            initAuthorPanel();
        }
        mAuthorPanelPopup.showAtAnchor(mPresenter.getRoomid(), getWindow().getDecorView());
    }

    @Override
    public void setDefaultProduct(ProductListItem.ProductItem defaultProduct) {
        if (mViewHolder.menuStar == null) {
            return;
        }
        // A broadcaster never has the quick-buy button made visible, but its data is still set. A
        // null product hides the button.
        if (defaultProduct != null) {
            if (!mPresenter.isPublish()) {
                mViewHolder.menuStar.setVisibility(View.VISIBLE);
            }
            mViewHolder.menuStar.setData(defaultProduct);
        } else {
            mViewHolder.menuStar.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDataProductList(ProductListItem productListItem) {
        onInitProductList();
    }

    @Override
    public void updateDataRoomSetting(RoomSettings.DataEntity.SettingsEntity mSettingsEntity) {
        // Both helper types get initApiMore when room settings arrive, then the base class handles
        // the settings.
        if (mUIHelper != null) {


            if (mUIHelper instanceof AudiencePhoneLiveHepler) {
                ((AudiencePhoneLiveHepler) mUIHelper).initApiMore();
            }
            if (mUIHelper instanceof AuthorPhoneLiveHelper) {
                ((AuthorPhoneLiveHelper) mUIHelper).initApiMore();
            }

        }
        onInitSettings();
    }

    @Override
    public void defaultProductEffect(int position, String productId, int combo_left) {
        // The combo popup shows only when the product id matches the bound product and the
        // position equals the button's hash code. Example: combo_left 3 gives a 3000 value for the
        // popup.
        boolean isSameProduct = mViewHolder.menuStar != null &&
                mViewHolder.menuStar.getProductItem() != null
                && mViewHolder.menuStar.getProductItem().getProduct_id().equals(productId)
                && mViewHolder.menuStar.hashCode() == position;
        if (isSameProduct) {
            if (mComboHitPopupWindow == null) {
                mComboHitPopupWindow = new ComboHitPopupWindow(this, mViewHolder.layoutContent);
            }
            mComboHitPopupWindow.showAt(mViewHolder.menuStar, combo_left * 1000);
        }
    }

    @Override
    public void initPublishUI() {
        // The author helper is created only once; the surface animation view stays hidden until
        // the publish animation ends.
        if (mUIHelper == null) {
            mUIHelper = new AuthorPhoneLiveHelper(this, mPresenter, mViewHolder, new AuthorPhoneLiveHelper.AuthPhoneliveCallback() {
                @Override
                public void onPubAnimEnd(TagEntity.DataEntity.Spread spread) {
                    if (mEnterHelper != null) {
                        mEnterHelper.enterLive();
                    }

                    if (mSurfaceAnimController != null) {
                        mSurfaceAnimController.setVisibility(View.VISIBLE);
                    }
                    // After entering live, a null spread leaves the ad effect view unchanged; a
                    // non-null one is shown through setDefAdEffectView.
                    if (spread == null) {
                        return;
                    }
                    setDefAdEffectView(spread);

                }

            });
            if (mStickerController != null) {
                ((AuthorPhoneLiveHelper) mUIHelper).setStickerClickCallback(mStickerController);
            }
            if (mSurfaceAnimController != null) {
                mSurfaceAnimController.setVisibility(View.GONE);
            }
            if (mLiveGiftTrayLiveController != null) {
                // The author helper also receives gift tray events; this cast assumes it
                // implements GiftTrayListener.
                mLiveGiftTrayLiveController.registerListener((LiveGiftTrayLiveController.GiftTrayListener) mUIHelper);
            }
        }
        // The common controller is given the current helper whether it was just created or already
        // existed.
        if (mCommonController != null) {
            mCommonController.setAbsPhoneLiveHelper(mUIHelper);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order: pay result toast, helper, screen recorder permission event, then the share dialog
        // and recorder. Exceptions from those last two are logged, not thrown.
        onWalletPayResult(data);
        if (mUIHelper != null) {
            mUIHelper.onActivityResult(requestCode, resultCode, data);
        }
        NotifyDispatcher.dispatch(new ScreenRecoderPermissionEvent(requestCode, resultCode, data));
        try {
            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.onActivityResult(requestCode, resultCode, data);
            }

            if (mScreenRecoderController != null) {
                mScreenRecoderController.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            FabricHelper.getInstance().logException(e);
        }
    }

    @Override
    public void initPlayerUI() {
        // The audience helper is created only once; a link profile that arrived earlier is applied
        // right away.
        if (mUIHelper == null) {
            mUIHelper = new AudiencePhoneLiveHepler(this, mPresenter, mViewHolder);
            if (mProfileLink != null) {
                mUIHelper.updateLink();
            }
        }
        if (mCommonController != null) {
            mCommonController.setAbsPhoneLiveHelper(mUIHelper);
        }
    }

    @Override
    public void showWarningToast(final String hint) {
        // Empty hints produce no toast.
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        Toaster.showWarningTip2(hint);
    }

    @Override
    public void closeSelf() {
        finish();
    }

    private void hideNewMsgTips() {
        if (mViewHolder.newMessageLayout != null) {
            mViewHolder.newMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void controllerLiveView(int type) {
        // Type 1 hides tips. Types 2 and 3 call the view holder's recorder view control with false
        // and true. Other values do nothing.
        switch (type) {
            case 1:
                hideTips();
                break;
            case 2:
                mViewHolder.controlScreenRecoderView(false);
                break;
            case 3:
                mViewHolder.controlScreenRecoderView(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void startPublish() {
        // Publishing starts by loading the chat's initial data, if the chat controller exists.
        if (mChatLiveController != null) {
            mChatLiveController.loadInitData();
        }

    }

    @Override
    public void setSystemView(final String msgid, String channelid, String src, String text, final String targetGoto, boolean self) {
        // The click target is replaced on each call, so only the latest message's link is
        // followed.
        mViewHolder.systemView.setMessage(msgid, channelid, src, text, targetGoto);
        mViewHolder.systemView.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> option) {
                // Taps do nothing while publishing, with an empty link or action, or in guest
                // mode.
                if (mPresenter.isPublish() || TextUtils.isEmpty(targetGoto)) {
                    return;
                }
                if (TextUtils.isEmpty(GotoParser.parse(targetGoto).getAction())) {
                    return;
                }
                if (SimpleUser.isGuestMode2()) {
                    return;
                }
                // Links to the room already shown are ignored
                if ("goto_live_profile".equals(GotoParser.parse(targetGoto).getAction())
                        || "goto_plive_return_index".equals(GotoParser.parse(targetGoto).getAction())
                        || "goto_plive_profilev2".equals(GotoParser.parse(targetGoto).getAction())) {
                    String id = GotoParser.parse(targetGoto).getParams();
                    if (mPresenter.getRoomid().equals(id)) {
                        return;
                    }
                }
                GotoHelper.gotoPage(targetGoto, PhoneLiveActivity.this);


            }
        });
    }

    @Override
    public void updateWaterMark(String waterMarkUrl) {
        // Passes the watermark value to the view only when the view exists.
        if (mViewHolder.waterMarkView != null) {
            mViewHolder.waterMarkView.setLiveId(waterMarkUrl);
        }
    }

    @Override
    public void hideLiveGuide() {
        if (mLiveEndController != null) {
            mLiveEndController.hideAllEndView();

        }
    }

    @Override
    public void tryLoadAndShowLiveGuide(String roomId) {
        // Dialogs and the link panel close first. The room's own author sees nothing, and nothing
        // is shown in landscape.
        closeDialog();
        mUIHelper.closeLinkPanel();

        if (mPresenter != null && mPresenter.getData().getRoomAuthor() != null) {
            RoomProfile.DataEntity.StarsEntity starsEntity = mPresenter.getData().getRoomAuthor();
            if (!TextUtils.isEmpty(starsEntity.getStarid()) && SimpleUser.getUserId3().equals(starsEntity.getStarid())) {
                return;
            }
        }

        if (PelrovelKit.isLandscape(this)) {
            return;
        }
        // End views are reset before the live-end view is shown; the recorder's catch animation is
        // then turned off.
        mLiveEndController.hideAllEndView();
        mLiveEndController.liveEnd();

        if (mScreenRecoderController != null) {
            mScreenRecoderController.findAnim(false);
        }
    }


    @Override
    public void onBan() {
        if (mUIHelper != null) {
            // The helper handles the ban, then the room is marked dead so onStart no longer
            // resumes it.
            mUIHelper.onBan();
        }

        mState = STATE_DEATH;

    }

    @Override
    public void onDeath() {
        mState = STATE_DEATH;
    }

    @Override
    public void updateAuthorHistory(List<HistoryEntity> list) {
        if (mAuthorPanelPopup != null) {
            mAuthorPanelPopup.setHistory(list);
        }
    }

    @Override
    public void hideAuthorHistoryList() {
        if (mAuthorPanelPopup != null) {
            mAuthorPanelPopup.hideContent();
        }
    }

    @Override
    public void showAuthorHistoryList() {
        if (mAuthorPanelPopup != null) {
            mAuthorPanelPopup.showContent();
        }
    }

    @Override
    public void updateAdNotifyView(RoomSetEntity entity) {
        log.debug((Object) "updateAdNotifyView");
        // Outside the default app channel the ad view is always hidden and the message is dropped.
        if (!AppManager.getInstance().isDefaultChannel()) {
            mViewHolder.pelrovelAdEffectView.setVisibility(View.GONE);
            return;
        }
        if (entity == null || entity.getBody() == null) {
            log.debug((Object) "updateAdNotifyView illegal");
            return;
        }
        int notify_type = entity.getBody().getType();
        String msg = entity.getBody().getMsg();
        String action_goto = entity.getBody().getUrl();
        log.debug((Object) ("updateAdNotifyView notify_type:" + notify_type));
        log.debug((Object) ("updateAdNotifyView msg:" + msg));
        log.debug((Object) ("updateAdNotifyView action_goto:" + action_goto));

        if (mViewHolder.pelrovelAdEffectView != null) {
            // A start or stop type updates the spreading flag, which is then pushed to the author
            // helper.
            if (entity.getBody().getType() == STATE_SPREAD_STOP) {
                mIsSpreading = false;
            } else if (entity.getBody().getType() == STATE_SPREAD_START) {
                mIsSpreading = true;
            }

            setSpreadState();

            // The action is set even when the message is empty; an empty message hides the view,
            // and otherwise the text is shown.
            mViewHolder.pelrovelAdEffectView.setAction(action_goto);
            if (TextUtils.isEmpty(msg)) {
                mViewHolder.pelrovelAdEffectView.setVisibility(View.GONE);
            } else {
                mViewHolder.pelrovelAdEffectView.showText(msg);
            }
        }

    }

    @Override
    public void updateAdNotifyViewReset() {
        // Outside the default channel the view is hidden; otherwise spreading is turned off and
        // the default spread view is shown.
        if (!AppManager.getInstance().isDefaultChannel()) {
            mViewHolder.pelrovelAdEffectView.setVisibility(View.GONE);
            return;
        }
        mIsSpreading = false;
        setSpreadState();
        if (mViewHolder.pelrovelAdEffectView != null) {
            mViewHolder.pelrovelAdEffectView.showSpread();
        }
    }

    private void setSpreadState() {
        // Only the author helper tracks spreading; for a viewer this does nothing.
        if (mUIHelper != null && mUIHelper instanceof AuthorPhoneLiveHelper) {
            ((AuthorPhoneLiveHelper) mUIHelper).setSpreadState(mIsSpreading);
        }
    }

    @Override
    public void doIMStatusWarn(int status) {
        // Only acts while the presenter reports the room as live.
        if (mPresenter != null && mPresenter.isLive() && mViewHolder.tvCover != null) {
            // Status 1 schedules the retry warning 4 s later, unless the helper reports it is in
            // its own state. Statuses 0, 4 and 5 clear the cover and cancel the pending warning.
            if (status == 1 && mUIHelper != null && !mUIHelper.isInState()) {
                mViewHolder.tvCover.postDelayed(mWarnSocKet, 4000);
            } else if (status == 4
                    || status == 0
                    || status == 5) {
                mViewHolder.tvCover.setText("");
                mViewHolder.tvCover.setVisibility(View.GONE);
                mViewHolder.tvCover.removeCallbacks(mWarnSocKet);
            } else if (status == 6) {
                mViewHolder.tvCover.setVisibility(View.GONE);
            } else if (status == 8) {
                if (mViewHolder.tvCover != null && SOCKET_WARN.equals(mViewHolder.tvCover.getText())) {
                    mViewHolder.tvCover.setText("");
                    mViewHolder.tvCover.setVisibility(View.GONE);
                    mViewHolder.tvCover.removeCallbacks(mWarnSocKet);
                }
            }
        }
    }

    @Override
    public void onShareClick() {
        // Sharing needs room settings to be loaded; a guest is asked to log in instead.
        if (mPresenter.getData().getRoomSettings() != null
                && mPresenter.getData().getRoomSettings().getSettings() != null) {
            hideTips();
            if (SimpleUser.isGuestMode2()) {
                NotifyDispatcher.dispatch(new NeedLoginEvent(""));
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("roomid", mPresenter.getRoomid());
            map.put("is_play_back", "0");
            StatManager.getInstance().trackEvent("ml_live_20_room_share_click", map);
            showShareDialog(mPresenter.getRoomid(),
                    mPresenter.getData().getRoomSettings().getSettings().getShare_url());
        }
    }

    @Override
    public void showAnchorSpeakView(final ProfileOptionsEntity.DataBean dataBean, String mRoomId) {
        // The speak manager is created once. On a successful post, the first announcement is
        // updated; if none exist, a one-entry list is created first.
        if (mAnchorSpeakManager == null) {
            mAnchorSpeakManager = new AnchorSpeakkManager(this);
            mAnchorSpeakManager.setAnnouncementCallBack(new AnchorSpeakkManager.AnchorSpeakCallBack() {
                @Override
                public void onPostSuccess(String content, boolean isSpeakSwitchOpen) {
                    if (mPresenter.getData().getIntoRoomMsg() != null) {
                        IntoRoomMsgEntity.DataEntity intoRoomMsg = mPresenter.getData().getIntoRoomMsg();
                        if (intoRoomMsg.getAnnouncement() == null
                                || intoRoomMsg.getAnnouncement().size() == 0) {
                            ArrayList<IntoRoomMsgEntity.DataEntity.ListEntity> list = new ArrayList<>();
                            IntoRoomMsgEntity.DataEntity.ListEntity listEntity = new IntoRoomMsgEntity.DataEntity.ListEntity();
                            list.add(listEntity);
                            intoRoomMsg.setAnnouncement(list);
                        }
                        IntoRoomMsgEntity.DataEntity.ListEntity listEntity = intoRoomMsg.getAnnouncement().get(0);
                        listEntity.setText(content);
                    }

                    // For a broadcaster, the speak switch result also turns voice playback on or
                    // off in the author helper.
                    if (mUIHelper instanceof AuthorPhoneLiveHelper) {
                        ((AuthorPhoneLiveHelper) mUIHelper).setVoicebackwardsEnable(isSpeakSwitchOpen);
                    }
                }
            });
        }

        // Every call refreshes the manager's data, shows the speak view and stores the options in
        // live data.
        mAnchorSpeakManager.setData(dataBean, mRoomId, getLiveData().isRadioPushMode());
        mAnchorSpeakManager.showAnchorSpeak(mViewHolder.layoutContent);
        getLiveData().setSettingOptions(dataBean);
    }

    public void handleStopAction() {
        // The exit request is skipped when a floating player is showing this room, so that player
        // keeps the room. Resources are released in both cases.
        if (mPresenter != null && !PlayerManager.getInstance().isFloatShowing(mPresenter.getRoomid())) {
            mPresenter.doSaftyExitRoomRequest();
        }
        release();
    }

    private boolean isConnecting() {
        // True only for a viewer whose helper reports a live link connection.
        return mUIHelper != null && mUIHelper instanceof AudiencePhoneLiveHepler
                && ((AudiencePhoneLiveHepler) mUIHelper).isConnected();
    }

    @Override
    public void showShareDialog(String roomid, String shareurl) {
        // Builds a video share for this room with the given share URL and current show id.
        Bundle extras = new ShareBundle().buildBundle(shareurl, "", "",
                "", "", "video", "phone_live", roomid, "live_room", mPresenter.getShowid());
        mShareDialog.prepareAndShow(getIntent(), extras);
    }

    @Override
    public void showMoneyCatcherShareDialog(String url, String watermark) {
        // Builds an invite share whose target is the given web URL, with the watermark passed
        // through.
        Bundle extras = new ShareBundle().buildInvitedBundle("", "", "",
                "", "", "web", url, getLiveData().getRoomId(), "money_catcher",
                mPresenter.getShowid(), watermark);
        mShareDialog.prepareAndShow(getIntent(), extras);
    }

    @Override
    public void dismissMoneyCatcherShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }


    private void showConfirmDialog(String message, int reverseButtonName, DialogInterface.OnClickListener clickListener,
                                   int positiveButtonName, DialogInterface.OnClickListener clickListener2, DialogInterface.OnDismissListener dismissListener) {
        // An empty message shows nothing. The single dialog is reused, and its dismiss listener is
        // replaced only when a new one is given.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (mAlertDialog == null) {
            mAlertDialog = new MAlertDialog(this);
            mAlertDialog.setTitleVisibility(View.GONE);
        }

        if (dismissListener != null) {
            mAlertDialog.setOnDismissListener(dismissListener);
        }
        mAlertDialog.setMessage(message);
        // Button slot 0 gets the positive label and second listener; slot 2 gets the reverse label
        // and first listener.
        mAlertDialog.setButton(0, positiveButtonName, clickListener2);
        mAlertDialog.setButton(2, reverseButtonName, clickListener);
        mAlertDialog.show();
    }

    private void hideConfirmDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void restartPublish(boolean publish) {
        if (mUIHelper != null) {
            mUIHelper.restartPublish(publish);
        }
    }

    @Override
    public void completeProfileLink() {
        mProfileLink = getLiveData().getProfileLink();
        if (mProfileLink != null) {
            Log4Android.print("dev---", "linkversion=" + mProfileLink.getLink_v());
        }
        onInitProfileLink();
    }

    @Override
    public void completeProfileExt() {
        onInitProfileExt();
    }

    @Override
    public void setDefAdEffectView(TagEntity.DataEntity.Spread dataEntity) {
        if (!AppManager.getInstance().isDefaultChannel()) {
            mViewHolder.pelrovelAdEffectView.setVisibility(View.GONE);
            return;
        }
        mViewHolder.pelrovelAdEffectView.setDefData(dataEntity);
        mViewHolder.pelrovelAdEffectView.showSpread();
    }

    @Override
    public void showContributionTipDialog(final String uid, final boolean isFsq) {
        // The follow label goes in slot 2 with the follow action; the cancel label goes in slot 0
        // with no listener.
        showConfirmDialog(PelrovelKit.getStringById(R.string.hani_dialog_comfirm_contribution_tip),
                R.string.user_card_follow_liver,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.followUser(uid, isFsq);
                    }
                }, R.string.dialog_btn_cancel,
                null, null);
    }

    @Override
    public void showCheckSelectStarTips() {
        // Shown only while no star is selected; the same popup is reused below the star container.
        if (mPresenter.getSelectedStar() != null) {
            return;
        }
        if (mCheckSelectStarTips == null) {
            mCheckSelectStarTips = new TipsPopupWindow(thisActivity());
        }

        mCheckSelectStarTips.showBelow(mViewHolder.starViewContainerLayout, getString(R.string.hani_tip_star_obs_alert));
    }


    @Override
    public boolean isNeedShowSelectStarTips() {
        // True only in OBS_PK, OBS_RACE or PK_LARGE_TEAM header modes, with no star selected, and
        // when the header has a view to anchor the tip.
        return (mRoomHeaderLiveController.getmCurrentMode() == StartViewContainerEnmu.OBS_PK
                || mRoomHeaderLiveController.getmCurrentMode() == StartViewContainerEnmu.OBS_RACE
                || mRoomHeaderLiveController.getmCurrentMode() == StartViewContainerEnmu.PK_LARGE_TEAM)
                && mPresenter.getSelectedStar() == null && mRoomHeaderLiveController.getMarkViewForTipWindow() != null;
    }

    public void animTipsDismiss() {
        if (mViewHolder.catchAnimTips != null) {
            mViewHolder.catchAnimTips.setTipsText("");
            mViewHolder.catchAnimTips.setVisibility(View.GONE);
        }
    }

    public boolean isAnchorOrOnlineUser() {
        // True for the portrait or landscape anchor modes, or for a viewer linked into the stream.
        return getMode() == Mode.PHONE_ANCHOR || getMode() == Mode.PHONE_ANCHOR_LAND || isConnecting();
    }

    @Override
    public LiveData getLiveData() {
        // The same object is returned until reset, but every call copies the presenter's latest
        // data into it. Callers therefore always see the current profile.
        if (liveData == null) {
            liveData = new LiveData();
        }
        liveData.setProfile(mPresenter.getData().getRoomProfile());
        liveData.setSettings(mPresenter.getData().getRoomSettings());
        liveData.setProductListItem(mPresenter.getData().getProductListItem());
        liveData.setIntentRoomId(mPresenter.getIntentRoomId());
        liveData.setOriginSrc(mPresenter.getOriginSrc());
        liveData.setSrc(mPresenter.getSrc());
        liveData.setProfileTimesec(mPresenter.getData().getRoomProfileTimesec());
        liveData.setProfileLink(mPresenter.getData().getProfileLink());
        liveData.setProfileLinkTimesec(mPresenter.getData().getTimesec());
        liveData.setQuickOpenLiveRoomInfo(mPresenter.getData().getQuickOpenLiveRoomInfo());
        liveData.setSelectStarIdx(mPresenter.getData().getSelectStarIdx());
        liveData.setProfileExt(mPresenter.getData().getProfileExt());
        return liveData;
    }

    @Override
    public Mode getMode() {
        // With no profile loaded the mode is NONE. Example: rtype 12 with land mode gives
        // PHONE_ANCHOR_LAND; an unlisted rtype also gives NONE.
        if (mPresenter.getData().getRoomProfile() == null) {
            return Mode.NONE;
        }
        // Room type codes from the profile's rtype
        switch (mPresenter.getData().getRoomProfile().getRtype()) {
            case 0:
                return Mode.OBS_OFFICE;
            case 1:
                return Mode.OBS;
            case 2:
                if (mPresenter.getData().isLandMode()) {
                    return Mode.PHONE_LAND;
                } else {
                    return Mode.PHONE;
                }

            case 13:
                return Mode.OBS_ANCHOR;

            case 14:
                return Mode.OBS_OFFICE_ANCHOR;

            case 12:
                if (mPresenter.getData().isLandMode()) {
                    return Mode.PHONE_ANCHOR_LAND;
                } else {
                    return Mode.PHONE_ANCHOR;
                }
            default:
                return Mode.NONE;
        }
    }

    @Override
    public boolean isPublishing() {
        // Only the author helper can report publishing; viewers always get false.
        if (mUIHelper instanceof AuthorPhoneLiveHelper) {
            return ((AuthorPhoneLiveHelper) mUIHelper).isPublishing();
        }
        return false;
    }

    public boolean isLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPublish() {
        return mPresenter.isPublish();
    }

    public boolean isScreenRecoderState() {
        return mScreenRecoderController != null && mScreenRecoderController.isRecoderState();
    }

    @Override
    public void handleTvStation(String channelId, String notice) {
        // Without a controller this goes through the full creation rules; an existing controller
        // just shows the notice.
        if (mTvStationController == null) {
            initTvStationController(channelId, notice);
        } else {
            mTvStationController.showInfoView(notice);
        }
    }

    @Override
    public void onSelectStarChanged() {
        // Once a star id is selected, an open selection tip is dismissed.
        super.onSelectStarChanged();
        if (mCheckSelectStarTips != null && mCheckSelectStarTips.isShowing()) {
            if (!TextUtils.isEmpty(getLiveData().getSelectedStarId())) {
                mCheckSelectStarTips.dismiss();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // A target is non-live when its class name contains neither live activity name. An intent
        // with no component counts as live and is blocked while linked.
        boolean isNonLiveActivity = intent != null && intent.getComponent() != null
                && !TextUtils.isEmpty(intent.getComponent().getClassName())
                && !intent.getComponent().getClassName().contains("PhoneLiveActivity")
                && !intent.getComponent().getClassName().contains("RadioLiveActivity");

        // While connected, switching to another live room is blocked
        if (isConnecting() && !isNonLiveActivity) {
            Toaster.showShortText("当前正在连线无法切换直播间");
            return;
        }
        super.startActivity(intent);
    }

    private void onWalletPayResult(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra defaults to 2, so only an explicit 0 shows the fast recharge success
        // toast.
        int result = intent.getIntExtra(PhoneLiveActivity.KEY_PAY_RESULT, 0x02);
        if (result == 0x00) {
            Toaster.showShortResId(R.string.chat_send_gift_fast_recharge_success_text);
        }
    }


    @Override
    public ILiveActivity getLiveActivity() {
        return this;
    }

    @Override
    protected void initEvents() {
    }
}

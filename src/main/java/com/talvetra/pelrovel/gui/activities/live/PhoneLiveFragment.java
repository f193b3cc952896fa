/*
 * Hosts a phone live room screen as a fragment that is both the view for PhoneLivePresenter and
 * the hub that builds and wires the room's many controllers. Startup runs in stages.
 * onActivityCreated creates the presenter, binds views and sends the first room request. The
 * presenter's completeFirstInitProfile then calls postInit, which builds the gesture, header,
 * chat, gift, sticker, share and other controllers once and attaches listeners. One UI helper is
 * chosen by role, AuthorPhoneLiveHelper when publishing and AudiencePhoneLiveHepler otherwise, and
 * many methods branch on its type. mState, mHasRelease and mHasPostInit stop work after death, a
 * second release and repeated setup, while onNewIntent switches rooms through reset and reInit.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.Manifest;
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
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveFragment;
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

public class PhoneLiveFragment extends AbsLiveFragment implements ILiveView {
    /**
     * Same resource text that mWarnSocKet writes into tvCover; doIMStatusWarn compares the cover
     * against it to tell whether that warning is what is currently shown.
     */
    private static final String SOCKET_WARN = PelrovelKit.getStringById(R.string.hani_publish_network_retry);
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_PROFILE_ROOM_ID = "room_id";
    public static final String KEY_FINISH_GOTO_USER_PROFILE_USERID = "finish_goto_user_profile_userid";
    public static final String KEY_PAY_RESULT = "key_pay_result";
    public static final String KEY_PROFILE_SRC = "src";
    /**
     * onWalletPayResult treats only this value as success; a missing extra defaults to 2, so no
     * success toast appears.
     */
    public static final int PAY_RESULT_SUCCESS = 0;
    /**
     * mState holds one of these two values; STATE_DEATH makes onStart skip all work until reset
     * sets it back to STATE_NORMAL.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DEATH = 1;
    /**
     * initTvStationController keeps or builds the station controller when the presenter's origin
     * src contains this text, even if no notice is given.
     */
    private static final String TV_STATION_SRC = "tv";
    /**
     * Tracks whether the user has entered the live view; touch gestures are handled only while it
     * reports isEnter, and its listener forwards onEnterLive to mUIHelper.
     */
    EnterHelper mEnterHelper;
    PhoneLivePresenter mPresenter;
    StickerController mStickerController;
    LiveGiftTrayLiveController mLiveGiftTrayLiveController;
    AnchorSpeakkManager mAnchorSpeakManager;
    AuthorPanelPopup mAuthorPanelPopup;
    GestureController mGestureController;
    VideoAnimationManager manager;
    ShareDialog mShareDialog;
    /**
     * Role helper: AuthorPhoneLiveHelper when publishing, AudiencePhoneLiveHepler otherwise. It is
     * created once by initPublishUI or initPlayerUI, and many methods test its type before casting
     * to call role-only methods.
     */
    public AbsPhoneLiveHelper mUIHelper;
    RoomHeaderLiveController mRoomHeaderLiveController;
    DanmakuController mDanmakuController;
    LiveEndController mLiveEndController;
    VersionMangeController mVersionMangeController;
    SurfaceAnimController mSurfaceAnimController;
    ScreenRecoderController mScreenRecoderController;
    private VideoNormalLeftTopicController mVieoNormalLeftTopicController;
    private VideoHeaderModeLeftTopicController vieoHeaderModeLeftTopicController;
    LiveGiftMenuController mLiveGiftLiveController;
    ChatLiveController mChatLiveController;

    /**
     * Set by onNewIntent so the next onStart skips presenter.onResume, because reInit has already
     * sent the request for the new room; onResume and onStart clear it again.
     */
    private boolean isOnNewIntent = false;
    private boolean isStartAnimation = false;

    LiveEmotionController mLiveEmotionMenuController;

    /**
     * Created with the fragment; initViews binds its views and postInit finishes them, so its view
     * fields can be null before those calls.
     */
    PhoneLiveViewHolder mViewHolder = new PhoneLiveViewHolder();
    /**
     * Set at the start of release so later calls return at once; onActivityCreated also checks it
     * to stop setup when initDatas has already finished the screen.
     */
    private boolean mHasRelease;

    /**
     * Link data cached by completeProfileLink; initPlayerUI calls updateLink on a newly built
     * audience helper only when this is already set.
     */
    private RoomProfileLink.DataEntity mProfileLink;
    ComboHitPopupWindow mComboHitPopupWindow;
    CommonController mCommonController;

    PhoneLayoutController mPhoneLayoutController;
    TipsPopupWindow mGiftTipsPopupWindow;
    /**
     * Created on first use by showCheckSelectStarTips; dismissed on an orientation change and once
     * a star is selected.
     */
    TipsPopupWindow mCheckSelectStarTips;

    InteractionManager interactionManager;
    LivePieceController mLivePieceController;
    ChannelsController mChannelsController;
    /**
     * Single confirm dialog shared by showConfirmDialog and hideConfirmDialog, created on first
     * use with its title hidden.
     */
    private MAlertDialog mAlertDialog;
    /**
     * Null unless the keep rules in initTvStationController allow a station view; reInit and the
     * tear-down branch set it back to null.
     */
    TvStationController mTvStationController;
    private GyroscopeUtil mGyroscopeUtil;


    /**
     * Makes postInit run its setup only once; later calls return at once, so the controllers built
     * there are never rebuilt.
     */
    boolean mHasPostInit;

    @Override
    protected int getLayout() {
        return R.layout.hani_activity_phone_live;
    }

    private static final int STATE_SPREAD_START = 0;
    private static final int STATE_SPREAD_STOP = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the bridger intercepts this activity, any player already cached for the intent's room
        // is released and the screen closes before any presenter or view is built.
        if (BridgeManager.obtianBridger(CommonBridger.class).checkInterceptActiity(getNomalActivity())) {
            ILivePlayer player = PlayerManager.getInstance().findLivePlayer(getIntent().getStringExtra(KEY_PROFILE_ROOM_ID));
            if (null != player) {
                player.release();
            }
            finish();
            return;
        }
        BridgeManager.obtianBridger(NotificationBridger.class).cancleRadioNotification();

        PelrovelKit.requestSensorValues();

        // The presenter must exist and read the intent before initViews, which hands it to
        // VersionMangeController, and before initDatas reads the room id from it.
        mPresenter = new PhoneLivePresenter();
        mPresenter.attachView(this);
        mPresenter.initIntentData();
        initViews();
        initDatas();
        // initDatas finishes the screen when the room id is empty; finish ends in release, which
        // sets mHasRelease, so setup stops here.
        if (mHasRelease) {
            return;
        }
        // Starts in the not-entered state; enterLive is called later from completeFirstInitProfile
        // for viewers or from the author helper's onPubAnimEnd callback.
        mEnterHelper.unenterLive();

        // A player already registered for this room lets the bottom tools and the audience UI
        // appear right away, without waiting for the profile request to return.
        ILivePlayer player = PlayerManager.getInstance().findLivePlayer(mPresenter.getRoomid());
        if (null != player) {
            mPhoneLayoutController.inflateBottomToolLayout();
            mViewHolder.initBottomTool();
            initPlayerUI();
            mEnterHelper.enterSubPlayerUI();
        }
        // The debug landscape mode is chosen only for an IjkLivePlayer whose updateDebugInfo
        // returns true.
        if (null != player && player instanceof IjkLivePlayer && ((IjkLivePlayer) player).updateDebugInfo()) {
            setLiveMode(LiveMode.PhoneAidLand);
        }
        initTvStationController();

    }


    @Override
    public void onResume() {
        super.onResume();
        isOnNewIntent = false;
    }


    @Override
    public Mode getMode() {
        // Maps the room profile's rtype to a Mode: 2 and 12 pick their landscape variant when the
        // data is in land mode, 1, 0, 13 and 14 map to the OBS modes, and any other value or a
        // missing profile gives NONE. Example: rtype 12 with isLandMode true returns
        // PHONE_ANCHOR_LAND.
        if (mPresenter.getData().getRoomProfile() == null) {
            return Mode.NONE;
        }
        int rType = mPresenter.getData().getRoomProfile().getRtype();
        switch (rType) {
            case 2:
                if (mPresenter.getData().isLandMode()) {
                    return Mode.PHONE_LAND;
                }
                return Mode.PHONE;
            case 12:
                if (mPresenter.getData().isLandMode()) {
                    return Mode.PHONE_ANCHOR_LAND;
                }
                return Mode.PHONE_ANCHOR;
            case 1:
                return Mode.OBS;
            case 0:
                return Mode.OBS_OFFICE;
            case 13:
                return Mode.OBS_ANCHOR;
            case 14:
                return Mode.OBS_OFFICE_ANCHOR;
            default:
                return Mode.NONE;
        }
    }

    @Override
    public boolean isPublishing() {
        // Only the author helper knows its publishing state; with the audience helper or no helper
        // yet this returns false, unlike isPublish, which asks the presenter.
        if (mUIHelper instanceof AuthorPhoneLiveHelper) {
            return ((AuthorPhoneLiveHelper) mUIHelper).isPublishing();
        }
        return false;
    }

    int mState = STATE_NORMAL;
    /**
     * Handler from the life holder; reset clears the life holder, and the delayed hide of the
     * new-message hint from the chat list scroll listener is posted through it.
     */
    Handler mHandler = getLifeHolder().getHandler();

    public boolean isLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPublish() {
        return mPresenter.isPublish();
    }

    public boolean isScreenRecoderState() {
        // False until initScreenRecoderController has built the controller in
        // completeFirstInitProfile.
        return mScreenRecoderController != null && mScreenRecoderController.isRecoderState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // After release, onBan or onDeath no presenter resume or gyroscope work happens on start.
        if (mState == STATE_DEATH) {
            return;
        }
        if (!isOnNewIntent) {
            mPresenter.onResume();
        } else {
            isOnNewIntent = false;
        }
        // The gyroscope runs only in anchor modes or while the audience helper is connected; it is
        // created once, started here and stopped in onStop.
        if (isAnchorOrOnlineUser()) {
            if (null == mGyroscopeUtil) {
                mGyroscopeUtil = new GyroscopeUtil();
            }
            mGyroscopeUtil.start();
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mGyroscopeUtil) {
            mGyroscopeUtil.stop();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        LiveStatManagerImpl.getInstance().release();
    }

    @Override
    public void finish() {
        // Order matters: the selected star is saved while the view holder and presenter are still
        // usable, the optional user profile opens, then super.finish and handleStopAction send the
        // exit request and release everything.
        recordSelectedStar();
        String intentProfile = getIntent().getStringExtra(KEY_FINISH_GOTO_USER_PROFILE_USERID);
        // An intent extra can name a user whose profile page opens as the room closes.
        if (!TextUtils.isEmpty(intentProfile)) {
            ActivityDispatcher.startUserProfile(getNomalActivity(), intentProfile, "");
        }
        GiftManager.getInstance().release();
        super.finish();
        handleStopAction();
    }

    /**
     * PK状态或多人PK状态下退出前记录被选中的星颜
     */
    private void recordSelectedStar() {
        if (mViewHolder.starViewContainerLayout == null)
            return;
        // Only the OBS_PK and OBS_RACE layouts store the room id and selected star; every other
        // mode writes empty strings to both keys so an older choice is not carried over.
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
    public void onDestroy() {
        // release returns early through mHasRelease, so this call does nothing when finish has
        // already released the screen.
        super.onDestroy();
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
        mHasRelease = true;
        super.release();
        GiftManager.getInstance().release();
        // From here onStart does nothing until reset restores STATE_NORMAL.
        mState = STATE_DEATH;
        hideTips();
        hideLiveGuide();
        hideNewMsgTips();

        if (null != mPresenter) {
            mPresenter.detachView(true);
        }
        if (mViewHolder.waterMarkView != null) {
            mViewHolder.waterMarkView.stopAndHideImage();
        }
        if (mShareDialog != null) {
            mShareDialog.cleanupShare();
        }
        SoPipleServerManager.getInstance().release();
        LottieCompositionManager.getInstance().clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class gets the first chance at the event; if it consumes it, neither the author
        // helper nor gesture detection runs.
        boolean superTag = super.onTouchEvent(event);
        if (superTag) {
            return true;
        }
        // When the author helper consumes the event, the result of a second base call is returned
        // instead of running gesture detection.
        if (mUIHelper instanceof AuthorPhoneLiveHelper) {
            if (((AuthorPhoneLiveHelper) mUIHelper).onTouchEvent(event)) {
                return super.onTouchEvent(event);
            }
        }
        // Gestures are handled only after entering the live view; the second argument is true
        // while publishing, connected, screen recording, showing a TV station or in Trivia mode,
        // and false otherwise.
        return null != mEnterHelper && mEnterHelper.isEnter() && mGestureController != null && mGestureController.gestureDetect(event, (mPresenter.isPublish() || isConnecting() || isScreenRecoderState() || mTvStationController != null || getLiveMode() == LiveMode.Trivia));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (null != mGestureController) {
            // The gesture controller sees every event before normal dispatch, including events
            // that a child view goes on to consume.
            mGestureController.onDispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    protected void initViews() {


        // Views are bound first because EnterHelper, PhoneLayoutController and CommonController
        // all receive the holder.
        mViewHolder.initViews(this);
        mEnterHelper = new EnterHelper(getNomalActivity(), mViewHolder, new EnterHelper.EnterLiveListner() {
            @Override
            public void onEnterLive() {
                if (null != mUIHelper) {
                    mUIHelper.onEnterLive();
                }
            }
        });
        // phoneLayoutControllerCallback is a field initializer, so it already exists when it is
        // passed here.
        mPhoneLayoutController = new PhoneLayoutController(this, mViewHolder, phoneLayoutControllerCallback);

        mCommonController = new CommonController(this, mViewHolder);
        mVersionMangeController = new VersionMangeController(this, mPresenter);
        mCommonController.setEnterHelper(mEnterHelper);
        interactionManager = new InteractionManager(this);

    }

    /**
     * Lets PhoneLayoutController ask about recording state without holding the recorder
     * controller, which is built later in completeFirstInitProfile; both answers are false until
     * then.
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

    protected void initDatas() {

        // Without a room id nothing can be requested; the toast shows and finish releases the
        // screen, which onActivityCreated detects through mHasRelease.
        if (TextUtils.isEmpty(mPresenter.getRoomid())) {
            Toaster.showShortText("无法获取房间ID");
            finish();
            return;
        }
        // A profile carried in the intent is stored on the presenter's data before the first
        // request goes out.
        if (getIntentRoomProfile() != null) {
            mPresenter.getData().setIntentProfile(getIntentRoomProfile());
        }
        // The first load passes false here; reInit passes true after a room switch.
        mPresenter.doInitRequest(false);
    }

    protected void postInit() {
        if (mHasPostInit) {
            return;
        }
        mHasPostInit = true;
        // Views first, then the controllers that take those views, then the listeners that call
        // into those controllers.
        mViewHolder.postInitViews();
        postInitControllers();
        postInitEvents();
    }

    protected void postInitControllers() {


        // mGestureController is created before the controllers that take it: the surface animation
        // controller, the gift tray controller and CommonController.postInit.
        mPhoneLayoutController.postInit();
        mGestureController = new PhoneGestureController(this, mViewHolder, new PhoneGestureController.GestureCallback() {
            @Override
            public void onScreenClick() {
                // Relies on mUIHelper being set; completeFirstInitProfile chooses the helper right
                // after postInit builds this controller.
                mUIHelper.onScreenClick();
            }

            @Override
            public void onPullDown() {
                showAuthorPanel();
            }
        });
        mRoomHeaderLiveController = new RoomHeaderLiveController(this, mViewHolder.starViewContainerLayout, mViewHolder.waterMarkView, mViewHolder.obsOnlineNumberView);

        mDanmakuController = new DanmakuController(this, mViewHolder.danmakuView, mViewHolder.announcementTv);
        mLiveEndController = new LiveEndController(this, mViewHolder.endShowIntroView, mViewHolder.layoutNoticMedia, mViewHolder.tvCover, mViewHolder.stickerContainerView, mViewHolder.bottomView);
        mSurfaceAnimController = new SurfaceAnimController(this, mViewHolder, mGestureController);
        mLiveGiftLiveController = new LiveGiftMenuController(this, mPhoneLayoutController, mViewHolder.productMenuView);
        mChatLiveController = new ChatLiveController(mViewHolder.bulletListView, mViewHolder.chatPopSystemMsgView, mViewHolder.layoutMaskText, mViewHolder.enterLayout, this);
        mStickerController = new StickerController(this, mViewHolder.stickerContainerView, mViewHolder.bottomView, mViewHolder.starViewContainerLayout);
        new BuyProductController(this);
        mShareDialog = new ShareDialog(getNomalActivity());
        mShareDialog.setCurrentIntent(getIntent());

        mLiveGiftTrayLiveController = new LiveGiftTrayLiveController(this, mViewHolder.giftTrayGroupViewMix, mViewHolder.giftSmashSade, mGestureController, mViewHolder.hintCloseGift, mViewHolder.giftView);
        // The surface animation controller listens to gift tray events; initPublishUI later also
        // registers the author helper with the tray.
        mLiveGiftTrayLiveController.registerListener(mSurfaceAnimController);
        vieoHeaderModeLeftTopicController = new VideoHeaderModeLeftTopicController(this, mViewHolder.videoHeaderLeftTopicLayout, mViewHolder.layoutContent, mViewHolder.layoutMedia, mViewHolder.ivCover, mViewHolder.stickerContainerView, mViewHolder.giftView, mViewHolder.overrideView, mViewHolder.roomLoading, mViewHolder.liveTopicIv, mViewHolder.videoHeaderLeftTopicEnterHeaderLayout);
        mVieoNormalLeftTopicController = new VideoNormalLeftTopicController(this, mViewHolder.layoutContent, mViewHolder.layoutMedia, mViewHolder.ivCover, mViewHolder.stickerContainerView, mViewHolder.giftView, mViewHolder.overrideView, mViewHolder.roomLoading, mViewHolder.liveTopicIv, mViewHolder.videoNormalLeftTopicEnterLayout);


        // Called here and again from onActivityCreated and completeInitProfile; each call builds,
        // updates or tears down the station controller for the profile's TV channel.
        initTvStationController();
        mCommonController.postInit(mGestureController);
        mLivePieceController = new LivePieceController(this, mViewHolder);
        // The channel list exists only in a radio push room with an audio channel that the user is
        // not publishing; while its list shows, the chat list is dimmed to 0.2 alpha and restored
        // to 1 afterwards.
        if (getLiveData().isRadioPushMode() && getLiveData().getProfile().getAudio_channel() != null && !getLiveData().isPublish()) {
            mChannelsController = new ChannelsController(this, mViewHolder);
            mChannelsController.setStationListVisibilityListener(new ChannelsController.StationListVisibilityListener() {
                @Override
                public void onVisible(boolean visible) {
                    if (visible) {
                        mViewHolder.bulletListView.setAlpha(0.2f);
                    } else {
                        mViewHolder.bulletListView.setAlpha(1f);
                    }
                }
            });
        }
        // The bullet shadow is hidden for radio push rooms and shown for all others.
        if (getLiveData().isRadioPushMode()) {
            mViewHolder.mBulletShadow.setVisibility(View.GONE);
        } else {
            mViewHolder.mBulletShadow.setVisibility(View.VISIBLE);
        }
        mLiveEmotionMenuController = new LiveEmotionController(this, mViewHolder.btnEmotion, mViewHolder.configMenuViewB);
    }


    private void initTvStationController() {
        // Takes the channel from the profile's tv block and passes no notice, so the strict keep
        // rules of the two-argument version apply.
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getTv() != null) {
            initTvStationController(getLiveData().getProfile().getTv().getChannel_id(), "");
        }
    }

    public void initTvStationController(String channelId, String notice) {
        // An empty channel id leaves any existing controller untouched.
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // Tears down the controller unless one of three things holds: the selected star is the
        // current user (compared ignoring case), a notice is given, or the origin src contains
        // "tv". With no selected star the first test counts as not the user. Example: a viewer
        // coming from a source without "tv" and no notice gets no station view.
        if ((getLiveData() != null && !TextUtils.isEmpty(getLiveData().getSelectedStarId()) ? !getLiveData().getSelectedStarId().equalsIgnoreCase(SimpleUser.getUserId3()) : true) && TextUtils.isEmpty(notice) && !mPresenter.getOriginSrc().contains(TV_STATION_SRC)) {
            if (mTvStationController != null) {
                mTvStationController.hideStationView();
                mTvStationController.release();
                mTvStationController = null;
            }
            return;
        }
        // A new controller is built once, logging the channel click with its id; while one exists,
        // later calls only switch its channel id.
        if (mTvStationController == null) {
            HashMap<String, String> parames = new HashMap<>();
            parames.put("channel_id", channelId);
            StatManager.getManager().trackEvent("honey_3.3_click_tv_channel", parames);
            mTvStationController = new TvStationController(this, mViewHolder, channelId);
            mTvStationController.setStationListVisibilityListener(new TvStationController.StationListVisibilityListener() {
                @Override
                public void onVisible(boolean visible) {
                    if (visible) {
                        mViewHolder.bulletListView.setAlpha(0.2f);
                    } else {
                        mViewHolder.bulletListView.setAlpha(1f);
                    }
                }
            });

        } else {
            mTvStationController.setChannelId(channelId);
        }
        // The notice is applied on both paths, an empty one included.
        mTvStationController.setNotice(notice);
    }

    protected void postInitEvents() {
        mViewHolder.systemView.setSystemAnimationListener(new SystemMsgView.SystemAnimationListener() {
            // While a system message animates, the presenter is told and the activity view is
            // hidden; the animation end only notifies the presenter.
            @Override
            public void onAnimStart() {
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
                // scrollState 0 is the idle state; once the list rests on its last item with the
                // hint showing, the new-message hint is hidden 100 ms later through mHandler.
                if (scrollState == 0 && mViewHolder.bulletListView.getLastVisiblePosition() >= mViewHolder.bulletListView.getCount() - 1 && mViewHolder.newMessageLayout.isShown()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mViewHolder.newMessageLayout.clearAnimation();
                            mViewHolder.newMessageLayout.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mViewHolder.bulletListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the chat list always pass true as the second gesture argument, unlike
                // onTouchEvent, which computes it from the room state.
                return mEnterHelper != null && mEnterHelper.isEnter() && mGestureController != null && mGestureController.gestureDetect(event, true);
            }
        });

        mViewHolder.newMessageLayout.setOnClickListener(new PelrovelOnClickListener("honey_click_phone_live_new_msg") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                // Jumping to the newest message also hides the hint and records the room id in the
                // click statistics.
                mViewHolder.bulletListView.scrollToBottom();
                hideNewMsgTips();
                map.put("roomid", mPresenter.getRoomid());
            }
        });

        initBottomToolEvents();
    }

    protected void initBottomToolEvents() {
        // One listener serves both gift buttons; showGiftMenu(null, "") passes no user id and an
        // empty tag.
        PelrovelOnClickListener giftClickListener = new PelrovelOnClickListener("ml_live_20_plist_click") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                BottomMenuType.showNextTips(3);
                NotifyDispatcher.dispatch(new ClosePopSystemMsgEvent("send_gift"));
                showGiftMenu(null, "");
                hideTips();
                map.put("roomid", mPresenter.getRoomid());
            }
        };
        mViewHolder.menuGift.setOnClickListener(giftClickListener);
        mViewHolder.btnFsGift.setOnClickListener(giftClickListener);

        mViewHolder.menuQuit.setOnClickListener(new PelrovelOnClickListener("honey_1_2_quit_phone_live_room") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                // The helper is marked closed before tryFinish runs.
                BottomMenuType.showNextTips(1);
                if (mUIHelper != null) {
                    mUIHelper.setClose(true);
                }
                tryFinish();
            }
        });

        mViewHolder.menuStar.setOnClickListener(new PelrovelOnClickListener("ml_live_20_times_quick_buy") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                BottomMenuType.showNextTips(4);
                // With no chosen star, or when the select-star tip is needed, the tip is shown
                // instead of buying; with a star but no product item on the button nothing
                // happens.
                if (isNeedShowSelectStarTips() || mPresenter.getSelectedStar() == null) {
                    showCheckSelectStarTips();

                } else {
                    if (mViewHolder.menuStar.getProductItem() == null) {
                        return;
                    }
                    mPresenter.onDefaultProductClick(mViewHolder.menuStar);
                    map.put("roomid", mPresenter.getRoomid());
                }
            }
        });

        // Both chat buttons open the speak input through a ShowSpeakEvent with an empty text and
        // record room and show ids.
        View.OnClickListener chatClickListener = new PelrovelOnClickListener("ml_click_msg") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                BottomMenuType.showNextTips(8);
                NotifyDispatcher.dispatch(new ShowSpeakEvent(""));
                map.put("roomid", mPresenter.getRoomid());
                map.put("showid", mPresenter.getShowid());
                hideTips();
            }
        };
        mViewHolder.btnChat.setOnClickListener(chatClickListener);
        mViewHolder.btnFsChat.setOnClickListener(chatClickListener);
        // Puts the list's default product on the star button if the product list has already
        // loaded.
        if (null != mPresenter && mPresenter.getData() != null && mPresenter.getData().getProductListItem() != null) {
            String id = mPresenter.getData().getProductListItem().getDefault_product();
            ProductListItem.ProductItem item = mPresenter.getData().getNormalProductByID(id);
            setDefaultProduct(item);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set before any early return, so even an ignored intent makes the next onStart skip
        // presenter.onResume.
        isOnNewIntent = true;
        try {
            // An intent without a room id is ignored; one for the current room is acted on only
            // when it carries a profile extra. Exceptions in these checks are printed and
            // processing continues.
            if (TextUtils.isEmpty(intent.getStringExtra(KEY_PROFILE_ROOM_ID))) {
                return;
            }
            if (!intent.getStringExtra(KEY_PROFILE_ROOM_ID).equals(mPresenter.getRoomid())) {
            } else {
                if (!intent.hasExtra(KEY_PROFILE)) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A publisher does not switch in place: the screen finishes and the new intent starts a
        // fresh one.
        if (mPresenter != null && mPresenter.isPublish()) {
            finish();
            startActivity(intent);
            return;
        }
        // Switching rooms: leave the old room, adopt the new intent, clear state, then read the
        // intent and request the new room.
        mPresenter.doSaftyExitRoomRequest();
        getNomalActivity().setIntent(intent);
        reset();
        reInit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dialogs and popups laid out for the old orientation are closed, and listeners are told
        // the menu is closed.
        closeDialog();
        if (null != mShareDialog) {
            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
        }
        if (mCheckSelectStarTips != null && mCheckSelectStarTips.isShowing()) {
            mCheckSelectStarTips.dismiss();
        }
        NotifyDispatcher.dispatch(new MenuStateChangeEvent(false));
    }

    @Override
    public void reset() {
        super.reset();
        // Returns the fragment to a fresh room state without rebuilding controllers: state back to
        // normal, life holder cleared, presenter and panel history reset, live view left.
        GiftManager.getInstance().release();
        getLifeHolder().clear();
        mState = STATE_NORMAL;
        mPresenter.reset();
        if (null != mAuthorPanelPopup) {
            mAuthorPanelPopup.clearHistory();
        }
        if (mViewHolder.pelrovelStarInfoMoreView != null) {
            mViewHolder.pelrovelStarInfoMoreView.cancelAnimation();
        }

        hideNewMsgTips();
        mEnterHelper.unenterLive();
        // The pending socket warning is removed from tvCover, where doIMStatusWarn posted it.
        if (mViewHolder != null && mViewHolder.tvCover != null && mWarnSocKet != null) {
            mViewHolder.tvCover.removeCallbacks(mWarnSocKet);
        }
        // Dropping the cached LiveData makes the next getLiveData build a new object.
        liveData = null;
        if (mLiveGiftTrayLiveController != null) {
            mLiveGiftTrayLiveController.hideGiftShade();
        }
    }


    private void reInit() {

        mPresenter.initIntentData();
        // The controller is hidden, released and dropped so that initTvStationController builds a
        // new one for the new room.
        if (mTvStationController != null) {
            mTvStationController.hideStationView();
            mTvStationController.release();
            mTvStationController = null;
        }
        mPresenter.doInitRequest(true);
    }

    @Override
    public void completeFirstInitProfile() {
        // Runs after the first profile arrives: bottom tools inflate, postInit builds controllers
        // once, then the helper is chosen by role. Only the audience path enters the live view
        // here; the author path enters from the helper's onPubAnimEnd callback.
        mPhoneLayoutController.inflateBottomToolLayout();
        postInit();
        if (mPresenter.isPublish()) {
            initPublishUI();
        } else {
            initPlayerUI();
            if (mEnterHelper != null) {
                mEnterHelper.enterLive();
            }
        }
        initScreenRecoderController();

        // Audience in portrait first loads the star info view and enables the topic views only
        // when its animation ends; every other case enables them at once.
        if (mViewHolder.pelrovelStarInfoMoreView != null && mUIHelper != null && mUIHelper instanceof AudiencePhoneLiveHepler && !isLand()) {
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
        EsResHelper.preloadEsResAsync();
    }

    private void initScreenRecoderController() {
        // Created once; its callback shares through mShareDialog and it receives mUIHelper, so it
        // relies on postInit and the helper choice having run first.
        if (mScreenRecoderController != null) {
            return;
        }
        mScreenRecoderController = new ScreenRecoderController(this, mUIHelper, mViewHolder.screenRecoderLayout, mViewHolder.screenRecoderProgressBarView, mViewHolder.bottomView, mViewHolder.btnRecoder, mViewHolder.btnRecoderCopy, mViewHolder.catchAnimTips, new ScreenRecoderController.ScreenRecoderCallback() {
            @Override
            public void shareScreenRecoder(Bundle bundle) {
                mShareDialog.prepareAndShow(getIntent(), bundle);
            }

            @Override
            public boolean isOnline() {
                return isConnecting();
            }

            @Override
            public void refreshEnableGesture(boolean isRecoder) {
            }
        }, mSurfaceAnimController);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay result is checked on every activity result, whatever the request code.
        onWalletPayResult(data);
        if (null != mUIHelper) {
            mUIHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Share dialog and recorder results run inside a try so their exceptions are logged
        // through FabricHelper instead of thrown.
        NotifyDispatcher.dispatch(new ScreenRecoderPermissionEvent(requestCode, resultCode, data));
        try {
            if (null != mShareDialog) {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.onActivityResult(requestCode, resultCode, data);
                }
            }
            if (null != mScreenRecoderController) {
                mScreenRecoderController.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            FabricHelper.getInstance().logException(e);
        }


    }

    public void hideTips() {
        // The gift tips popup is discarded after dismiss so the next tip builds a new one.
        if (this.mGiftTipsPopupWindow != null) {
            this.mGiftTipsPopupWindow.dismiss();
            this.mGiftTipsPopupWindow = null;
        }
        animTipsDismiss();
    }

    @Override
    public void initPlayerUI() {
        // The audience helper is built only once; later calls just rebind the existing helper, of
        // whatever type, to CommonController.
        if (null == mUIHelper) {
            mUIHelper = new AudiencePhoneLiveHepler(this, mPresenter, mViewHolder);
            if (null != mProfileLink) {
                mUIHelper.updateLink();
            }
        }
        if (mCommonController != null) {
            mCommonController.setAbsPhoneLiveHelper(mUIHelper);
        }

    }

    @Override
    public void showGiftMenu(String momoId, String userName) {
        // The selected star is the gift target; without one, landscape shows a toast and portrait
        // shows the select-star tip, and no menu opens.
        RoomProfile.DataEntity.StarsEntity selectedStar = mPresenter.getSelectedStar();

        if (isLand()) {
            if (selectedStar == null) {
                Toaster.showShortResId(R.string.hani_tip_star_alert_landscape);
                return;
            }
        } else if (isNeedShowSelectStarTips() || selectedStar == null) {
            showCheckSelectStarTips();
            return;
        }

        GiftUserData data;
        // The first GiftUserData flag is true in landscape or in the PK_LARGE_TEAM header mode,
        // false otherwise.
        if (PelrovelKit.isLandscape(getNomalActivity()) || (mRoomHeaderLiveController != null && mRoomHeaderLiveController.getmCurrentMode() == StartViewContainerEnmu.PK_LARGE_TEAM)) {
            data = new GiftUserData(true, selectedStar.getStarid(),
                    selectedStar.getAvatar(), selectedStar.getName(), false, selectedStar.isFollowed(), false, momoId);
        } else {
            data = new GiftUserData(false, selectedStar.getStarid(),
                    selectedStar.getAvatar(), selectedStar.getName(), false, selectedStar.isFollowed(), false, momoId);
        }
        data.setTag(userName);

        // With more than one star in the room the target is marked selected; a single star leaves
        // the default.
        if (mPresenter.getData() != null && mPresenter.getData().getRoomProfile() != null && mPresenter.getData().getRoomProfile().getStars() != null && mPresenter.getData().getRoomProfile().getStars().size() > 1) {
            data.setSelected(true);
        }
        // Opening the menu dispatches MenuStateChangeEvent(true); onConfigurationChanged
        // dispatches false.
        LiveGiftMenuEvent.getInstance().showGiftMenu(data);

        NotifyDispatcher.dispatch(new MenuStateChangeEvent(true));
        if (mPhoneLayoutController != null) {
            mPhoneLayoutController.onShowGiftMenu();
        }
    }

    private void showConfirmDialog(String message, int resPositive, DialogInterface.OnClickListener positiveListener, int resNegative, DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener dismissListener) {
        // One MAlertDialog is reused; an empty message shows nothing, and a null dismiss listener
        // leaves any earlier one in place. Buttons go to index 0 for negative and 2 for positive.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (mAlertDialog == null) {
            mAlertDialog = new MAlertDialog(getNomalActivity());
            mAlertDialog.setTitleVisibility(View.GONE);
        }
        if (dismissListener != null) {
            mAlertDialog.setOnDismissListener(dismissListener);
        }
        mAlertDialog.setMessage(message);
        mAlertDialog.setButton(0, resNegative, negativeListener);
        mAlertDialog.setButton(2, resPositive, positiveListener);
        mAlertDialog.show();
    }

    private void hideConfirmDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void restartPublish(boolean fight) {
        if (mUIHelper != null) {
            mUIHelper.restartPublish(fight);
        }
    }

    @Override
    public void completeProfileLink() {
        // Caches the link on the fragment; initPlayerUI reads it when the audience helper is first
        // created.
        mProfileLink = getLiveData().getProfileLink();
        if (mProfileLink != null) {
            Log4Android.info("dev---", "linkversion=" + mProfileLink.getLink_v());
        }
        onInitProfileLink();
    }

    @Override
    public void completeInitProfile() {
        onInitProfile();
        initTvStationController();
    }

    @Override
    public void postInitPanelView() {
        initAuthorPanel();
    }

    private void initAuthorPanel() {
        // Built lazily and reused; it is attached to the gift tray only if that controller already
        // exists, which postInitControllers provides.
        if (null == mAuthorPanelPopup) {
            mAuthorPanelPopup = new AuthorPanelPopup(getNomalActivity());
        }
        if (null != mLiveGiftTrayLiveController) {
            mLiveGiftTrayLiveController.attachPanelPopup(mAuthorPanelPopup);
        }
    }

    public void showAuthorPanel() {
        // Without a room id the pull-down gesture does nothing.
        if (TextUtils.isEmpty(mPresenter.getRoomid())) {
            return;
        }
        if (null == mAuthorPanelPopup) {
            initAuthorPanel();
        }

        mAuthorPanelPopup.showAtAnchor(mPresenter.getRoomid(), getNomalActivity().getWindow().getDecorView());
    }

    @Override
    public void setDefaultProduct(ProductListItem.ProductItem productItem) {
        if (null == mViewHolder.menuStar) {
            return;
        }
        if (productItem != null) {
            // While publishing, the button's visibility is left as it is but its data is still
            // updated; a null item always hides it.
            if (!mPresenter.isPublish()) {
                mViewHolder.menuStar.setVisibility(View.VISIBLE);
            }
            mViewHolder.menuStar.setData(productItem);

        } else {
            mViewHolder.menuStar.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateDataProductList(ProductListItem productListItem) {
        onInitProductList();
    }

    @Override
    public void completeProfileExt() {
        onInitProfileExt();
    }

    @Override
    public void updateDataRoomSetting(RoomSettings.DataEntity.SettingsEntity settings) {
        if (null != mUIHelper) {
            // Both helper types get initApiMore; the base onInitSettings runs afterwards in every
            // case.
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
    public void setDefAdEffectView(TagEntity.DataEntity.Spread spread) {
        // Outside the default channel the ad view is hidden and the spread data is ignored.
        if (!AppManager.getInstance().isDefaultChannel()) {
            mViewHolder.pelrovelAdEffectView.setVisibility(View.GONE);
            return;
        }
        mViewHolder.pelrovelAdEffectView.setDefData(spread);
        mViewHolder.pelrovelAdEffectView.showSpread();
    }

    @Override
    public void controllerLiveView(int type) {
        // Type 1 hides tips, 2 and 3 pass false and true to controlScreenRecoderView, and other
        // values do nothing.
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
        if (mChatLiveController != null) {
            mChatLiveController.loadInitData();
        }
    }

    @Override
    public void showContributionTipDialog(final String action, final boolean joinedFsq) {
        // Confirming follows the liver with the given action and flag; cancel has no listener.
        showConfirmDialog(PelrovelKit.getStringById(R.string.hani_dialog_comfirm_contribution_tip), R.string.user_card_follow_liver, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.followUser(action, joinedFsq);
            }
        }, R.string.dialog_btn_cancel, null, null);
    }

    @Override
    public void showCheckSelectStarTips() {
        // Nothing to prompt when a star is already selected; the popup is reused and anchored
        // below the star container.
        if (mPresenter.getSelectedStar() != null) {
            return;
        }
        if (mCheckSelectStarTips == null) {
            mCheckSelectStarTips = new TipsPopupWindow(getNomalActivity());
        }
        mCheckSelectStarTips.showBelow(mViewHolder.starViewContainerLayout, getString(R.string.hani_tip_star_obs_alert));
    }

    @Override
    public boolean isNeedShowSelectStarTips() {
        // True only in OBS_PK, OBS_RACE or PK_LARGE_TEAM modes with no selected star and an anchor
        // view for the tip. It needs mRoomHeaderLiveController, which exists only after postInit.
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

    @Override
    public void defaultProductEffect(int hashCode, String id, int combo) {
        // Shows the combo popup only for the exact menuStar view and product named by the event; a
        // differing product id or view hashCode is ignored.
        if (null == mViewHolder.menuStar || null == mViewHolder.menuStar.getProductItem()) {
            return;
        }
        if (!mViewHolder.menuStar.getProductItem().getProduct_id().equals(id)) {
            return;
        }
        if (mViewHolder.menuStar.hashCode() != hashCode) {
            return;
        }
        if (null == mComboHitPopupWindow) {
            mComboHitPopupWindow = new ComboHitPopupWindow(getNomalActivity(), mViewHolder.layoutContent);
        }
        // The combo count is scaled by 1000; combo 3 passes 3000.
        mComboHitPopupWindow.showAt(mViewHolder.menuStar, combo * 1000);
    }

    @Override
    public void initPublishUI() {
        if (null == mUIHelper) {
            // Built once for a publisher. onPubAnimEnd enters the live view, shows the surface
            // animation layer hidden below, and applies the spread only if one came back.
            mUIHelper = new AuthorPhoneLiveHelper(this, mPresenter, mViewHolder, new AuthorPhoneLiveHelper.AuthPhoneliveCallback() {
                @Override
                public void onPubAnimEnd(TagEntity.DataEntity.Spread spread) {
                    if (null != mEnterHelper) {
                        mEnterHelper.enterLive();
                    }
                    if (null != mSurfaceAnimController) {
                        mSurfaceAnimController.setVisibility(View.VISIBLE);
                    }
                    if (null == spread) {
                        return;
                    }
                    setDefAdEffectView(spread);
                }
            });
            // Sticker clicks and gift tray events are routed to the author helper when those
            // controllers already exist.
            if (null != mStickerController) {
                ((AuthorPhoneLiveHelper) mUIHelper).setStickerClickCallback(mStickerController);
            }
            if (null != mSurfaceAnimController) {
                mSurfaceAnimController.setVisibility(View.GONE);
            }
            if (null != mLiveGiftTrayLiveController) {
                mLiveGiftTrayLiveController.registerListener((LiveGiftTrayLiveController.GiftTrayListener) mUIHelper);
            }
        }
        if (mCommonController != null) {
            mCommonController.setAbsPhoneLiveHelper(mUIHelper);
        }
    }

    @Override
    public void showWarningToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toaster.showWarningTip2(msg);
    }

    @Override
    public void closeSelf() {
        finish();
    }

    @Override
    public void setSystemView(String head, String content, String bottomUrl, String bottomText, final String targetGoto, boolean isJump) {
        mViewHolder.systemView.setMessage(head, content, bottomUrl, bottomText, targetGoto);
        // Taps on the system message follow its goto only for non-guest viewers, when the goto has
        // an action and does not point back to this room's profile. Example: goto_live_profile
        // whose params equal the current room id does nothing.
        mViewHolder.systemView.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                if (mPresenter.isPublish()) {
                    return;
                }
                if (TextUtils.isEmpty(targetGoto)) {
                    return;
                }
                if (TextUtils.isEmpty(GotoParser.parse(targetGoto).getAction())) {
                    return;
                }
                if (SimpleUser.isGuestMode2()) {
                    return;
                }
                GotoParser mGotoParser = GotoParser.parse(targetGoto);

                if (("goto_live_profile".equals(mGotoParser.getAction()) || "goto_plive_return_index".equals(mGotoParser.getAction()) || "goto_plive_profilev2".equals(mGotoParser.getAction())) && mPresenter.getRoomid().equals(mGotoParser.getParams())) {
                    return;
                }
                GotoHelper.gotoPage(targetGoto, getNomalActivity());
            }
        });
    }

    private void hideNewMsgTips() {
        if (mViewHolder.newMessageLayout != null) {
            mViewHolder.newMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateWaterMark(String url) {
        if (mViewHolder.waterMarkView != null) {
            mViewHolder.waterMarkView.setLiveId(url);
        }
    }

    @Override
    public void hideLiveGuide() {
        if (mLiveEndController != null) {
            mLiveEndController.hideAllEndView();
        }
    }

    @Override
    public void tryLoadAndShowLiveGuide(String firstFrame) {
        closeDialog();
        // closeLinkPanel is called on mUIHelper without a null check, so this path expects a
        // helper to exist already.
        mUIHelper.closeLinkPanel();
        if (mPresenter != null && mPresenter.getData().getRoomAuthor() != null) {
            RoomProfile.DataEntity.StarsEntity starEntity = mPresenter.getData().getRoomAuthor();
            // The room's own author never gets the live end guide, and neither does a landscape
            // screen.
            if (!TextUtils.isEmpty(starEntity.getStarid()) && SimpleUser.getUserId3().equals(starEntity.getStarid())) {
                return;
            }
        }
        if (PelrovelKit.isLandscape(getNomalActivity())) {
            return;
        }

        // Earlier end views are cleared before the live end state shows; the recorder is then told
        // findAnim(false).
        mLiveEndController.hideAllEndView();
        mLiveEndController.liveEnd();
        if (mScreenRecoderController != null) {
            mScreenRecoderController.findAnim(false);
        }
    }

    @Override
    public void onBan() {
        if (mUIHelper != null) {
            mUIHelper.onBan();
        }
        // After a ban, as after onDeath, onStart no longer resumes the presenter.
        mState = STATE_DEATH;
    }

    @Override
    public void onDeath() {
        mState = STATE_DEATH;
    }

    @Override
    public void updateAuthorHistory(List<HistoryEntity> historyEntities) {
        // The panel methods do nothing until initAuthorPanel has built the popup.
        if (mAuthorPanelPopup != null) {
            mAuthorPanelPopup.setHistory(historyEntities);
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
    public void updateAdNotifyView(RoomSetEntity adEntity) {
        if (!AppManager.getInstance().isDefaultChannel()) {
            mViewHolder.pelrovelAdEffectView.setVisibility(View.GONE);
            return;
        }
        if (null == adEntity || null == adEntity.getBody()) {
            return;
        }
        int type = adEntity.getBody().getType();
        String msg = adEntity.getBody().getMsg();
        String action = adEntity.getBody().getUrl();

        if (null != mViewHolder.pelrovelAdEffectView) {
            // Type 1 turns spreading off and 0 turns it on; any other type keeps the current flag,
            // which is still pushed to the author helper.
            if (adEntity.getBody().getType() == 1) {
                mIsSpreading = false;
            } else if (adEntity.getBody().getType() == 0) {
                mIsSpreading = true;
            }
            setSpreadState();
            mViewHolder.pelrovelAdEffectView.setAction(action);

            // An empty message hides the ad view; otherwise the text is shown, with the action
            // already set.
            if (TextUtils.isEmpty(msg)) {
                mViewHolder.pelrovelAdEffectView.setVisibility(View.GONE);
            } else {
                mViewHolder.pelrovelAdEffectView.showText(msg);
            }
        }
    }

    @Override
    public void updateAdNotifyViewReset() {
        if (!AppManager.getInstance().isDefaultChannel()) {
            mViewHolder.pelrovelAdEffectView.setVisibility(View.GONE);
            return;
        }
        mIsSpreading = false;
        setSpreadState();
        if (null != mViewHolder.pelrovelAdEffectView) {
            mViewHolder.pelrovelAdEffectView.showSpread();
        }
    }

    /**
     * Mirrored into the author helper by setSpreadState; audience helpers never receive it.
     */
    public boolean mIsSpreading = false;

    private void setSpreadState() {
        if (null != mUIHelper && mUIHelper instanceof AuthorPhoneLiveHelper) {
            ((AuthorPhoneLiveHelper) mUIHelper).setSpreadState(mIsSpreading);
        }
    }

    @Override
    public void doIMStatusWarn(int im_status) {
        // Acts only while the presenter reports live. Status 1 schedules the network warning after
        // 4000 ms unless the helper is in its own state; 0, 4 and 5 clear, hide and cancel it; 6
        // only hides the cover; 8 clears it only when the cover shows exactly SOCKET_WARN.
        if (mPresenter != null && mPresenter.isLive() && mViewHolder.tvCover != null) {
            if (im_status == 1 && mUIHelper != null && !mUIHelper.isInState()) {
                mViewHolder.tvCover.postDelayed(mWarnSocKet, 4 * 1000);
            } else if (im_status == 4 || im_status == 0 || im_status == 5) {
                mViewHolder.tvCover.setText("");
                mViewHolder.tvCover.setVisibility(View.GONE);
                mViewHolder.tvCover.removeCallbacks(mWarnSocKet);
            } else if (im_status == 6) {
                mViewHolder.tvCover.setVisibility(View.GONE);
            } else if (im_status == 8) {
                if (mViewHolder.tvCover != null && SOCKET_WARN.equals(mViewHolder.tvCover.getText())) {
                    mViewHolder.tvCover.setText("");
                    mViewHolder.tvCover.setVisibility(View.GONE);
                    mViewHolder.tvCover.removeCallbacks(mWarnSocKet);
                }
            }
        }
    }

    public void handleStopAction() {

        // The exit request is skipped while a floating player for this room is showing; release
        // runs in both cases.
        if (null != mPresenter && !PlayerManager.getInstance().isFloatShowing(mPresenter.getRoomid())) {
            mPresenter.doSaftyExitRoomRequest();
        }
        release();
    }

    /**
     * Posted on tvCover by doIMStatusWarn and removed from it by reset and by the clearing
     * statuses.
     */
    Runnable mWarnSocKet = new Runnable() {
        @Override
        public void run() {
            if (null != mViewHolder && null != mViewHolder.tvCover) {
                mViewHolder.tvCover.setText(PelrovelKit.getStringById(R.string.hani_publish_network_retry));
                mViewHolder.tvCover.setVisibility(View.VISIBLE);
            }
        }
    };

    private boolean isConnecting() {
        // Only the audience helper can be connected; the author helper or no helper gives false.
        if ((mUIHelper instanceof AudiencePhoneLiveHepler)
                && ((AudiencePhoneLiveHepler) mUIHelper).isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onShareClick() {
        // Sharing needs loaded room settings for the share url; guests get a login prompt instead
        // of the dialog.
        if (mPresenter.getData().getRoomSettings() == null || mPresenter.getData().getRoomSettings().getSettings() == null) {
            return;
        }
        hideTips();
        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", mPresenter.getRoomid());
        map.put("is_play_back", "0");
        StatManager.getManager().trackEvent("ml_live_20_room_share_click", map);
        showShareDialog(mPresenter.getRoomid(), mPresenter
                .getData().getRoomSettings().getSettings().getShare_url());

    }

    @Override
    public void showAnchorSpeakView(ProfileOptionsEntity.DataBean bean, String announcement) {
        // The manager and its callback are created once; each call refreshes its data, shows it
        // over the content layout and stores the options on LiveData.
        if (mAnchorSpeakManager == null) {
            mAnchorSpeakManager = new AnchorSpeakkManager(getNomalActivity());
            mAnchorSpeakManager.setAnnouncementCallBack(new AnchorSpeakkManager.AnchorSpeakCallBack() {
                @Override
                public void onPostSuccess(String text, boolean voiceBackwardsEnable) {
                    if (mPresenter.getData().getIntoRoomMsg() != null) {
                        IntoRoomMsgEntity.DataEntity intoRoomMsg = mPresenter.getData().getIntoRoomMsg();
                        // 没有公告时先补一条空公告再写入
                        if (intoRoomMsg.getAnnouncement() == null || intoRoomMsg.getAnnouncement().size() == 0) {
                            ArrayList<IntoRoomMsgEntity.DataEntity.ListEntity> list = new ArrayList<>();
                            list.add(new IntoRoomMsgEntity.DataEntity.ListEntity());
                            intoRoomMsg.setAnnouncement(list);
                        }
                        // The posted text always goes into the first announcement entry.
                        intoRoomMsg.getAnnouncement().get(0).setText(text);
                    }
                    if (mUIHelper instanceof AuthorPhoneLiveHelper) {
                        ((AuthorPhoneLiveHelper) mUIHelper).setVoicebackwardsEnable(voiceBackwardsEnable);
                    }
                }
            });
        }
        mAnchorSpeakManager.setData(bean, announcement, getLiveData().isRadioPushMode());
        mAnchorSpeakManager.showAnchorSpeak(mViewHolder.layoutContent);
        getLiveData().setSettingOptions(bean);
    }

    private void onWalletPayResult(Intent intent) {
        if (null == intent) {
            return;
        }
        // A missing extra defaults to 2, so only an explicit PAY_RESULT_SUCCESS shows the recharge
        // toast.
        int result = intent.getIntExtra(KEY_PAY_RESULT, 2);

        if (result == PAY_RESULT_SUCCESS) {
            Toaster.showShortResId(R.string.chat_send_gift_fast_recharge_success_text);
        }
    }

    @Override
    public void showShareDialog(String ieId, String shareUrl) {
        // Room share passes the room id as ieId with the current show id; it relies on
        // mShareDialog built in postInit.
        Bundle shareBundle = new ShareBundle().buildBundle(shareUrl,
                "", "", "", "", "video", "phone_live", ieId,
                "live_room", mPresenter.getShowid());
        mShareDialog.prepareAndShow(getIntent(), shareBundle);
    }

    @Override
    public void showMoneyCatcherShareDialog(String ieid, String encryptedShowId) {
        Bundle shareBundle = new ShareBundle().buildInvitedBundle("", "", "", "", "", "web", ieid, getLiveData().getRoomId(),
                "money_catcher", mPresenter.getShowid(), encryptedShowId);
        mShareDialog.prepareAndShow(getIntent(), shareBundle);
    }

    @Override
    public void dismissMoneyCatcherShareDialog() {
        if (null != mShareDialog) {
            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
        }
    }

    public boolean isAnchorOrOnlineUser() {
        // Anchor modes count directly; in any other mode only an active audience connection
        // counts.
        if (getMode() == ILiveActivity.Mode.PHONE_ANCHOR || getMode() == ILiveActivity.Mode.PHONE_ANCHOR_LAND) {
            return true;
        }
        return isConnecting();
    }

    LiveData liveData = null;

    @Override
    public LiveData getLiveData() {
        // One LiveData is reused and every call overwrites its fields from the presenter's current
        // data, so callers see the latest profile, settings and selection; reset drops it so the
        // next call starts fresh.
        if (null == liveData) {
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
    public void handleTvStation(String channelId, String notice) {
        // Without a controller the keep rules decide whether one is built; with one, the notice is
        // only shown.
        if (mTvStationController == null) {
            initTvStationController(channelId, notice);
        } else {
            mTvStationController.showInfoView(notice);
        }
    }


    @Override
    public void checkAuthorPermission(OnAuthorPermissionSuccess successlistener) {
        if (successlistener == null) {
            return;
        }
        // Request code 10004 ties this check to onPermissionGranted; when permissions are missing
        // the listener is kept and runs once they are granted.
        if (getPermissionManager().checkPermissions(10004, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            successlistener.onAuthorPermissionSuccess();
        } else {
            mAuthorPermissionSuccess = successlistener;
        }
    }

    private OnAuthorPermissionSuccess mAuthorPermissionSuccess;

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only grants for 10004 run the stored author listener; the base class is told about every
        // grant.
        if (requestCode == 10004 && mAuthorPermissionSuccess != null) {
            mAuthorPermissionSuccess.onAuthorPermissionSuccess();
        }
        super.onPermissionGranted(requestCode);

    }


    @Override
    public void startActivity(Intent intent) {
        // True when the intent has no explicit class name or targets PhoneLiveActivity or
        // RadioLiveActivity. While connected such intents are blocked with a toast; other explicit
        // activities start normally.
        boolean isNotSetActivity = !(intent != null && intent.getComponent() != null && !TextUtils.isEmpty(intent.getComponent().getClassName()) && !intent.getComponent().getClassName().contains("PhoneLiveActivity") && !intent.getComponent().getClassName().contains("RadioLiveActivity"));
        boolean isOnLine = isConnecting();
        if (isOnLine && isNotSetActivity) {
            Toaster.showShortText("当前正在连线无法切换直播间");
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void onSelectStarChanged() {
        super.onSelectStarChanged();
        // The select-star tip closes once a star id is set.
        if (mCheckSelectStarTips != null && mCheckSelectStarTips.isShowing() && !TextUtils.isEmpty(getLiveData().getSelectedStarId())) {
            mCheckSelectStarTips.dismiss();
        }
    }
    
    @Override
    public ILiveActivity getLiveActivity() {
        return this;
    }
}

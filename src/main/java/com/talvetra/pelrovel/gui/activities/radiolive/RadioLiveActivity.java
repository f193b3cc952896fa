/*
 * Runs the live room screen for radio and phone rooms. It builds a RadioLivePresenter from the
 * launching intent, lets the presenter load the room, and reacts to the presenter's IRadioLiveView
 * callbacks by creating controllers and a phone live helper. Views are bound in two stages:
 * initViews creates the enter, layout and common controllers at once, while postInit builds the
 * rest when the first room profile arrives. For a non-radio room, a new intent naming a different
 * room, or carrying a profile, resets the screen and reloads it in place. finish, onDestroy and
 * the finish state all lead into one guarded release.
 */
package com.talvetra.pelrovel.gui.activities.radiolive;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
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
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.AnchorSpeakkManager;
import com.talvetra.pelrovel.gui.activities.live.EnterHelper;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.buyproduct.BuyProductController;
import com.talvetra.pelrovel.gui.activities.live.channels.ChannelsController;
import com.talvetra.pelrovel.gui.activities.live.chat.ChatLiveController;
import com.talvetra.pelrovel.gui.activities.live.gesture.GestureController;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuController;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.activities.live.gifttray.LiveGiftTrayLiveController;
import com.talvetra.pelrovel.gui.activities.live.interactio.InteractionManager;
import com.talvetra.pelrovel.gui.activities.live.liveend.LiveEndController;
import com.talvetra.pelrovel.gui.activities.live.pieces.LivePieceController;
import com.talvetra.pelrovel.gui.activities.live.sticker.StickerController;
import com.talvetra.pelrovel.gui.activities.live.version.VersionMangeController;
import com.talvetra.pelrovel.gui.activities.radiolive.common.CommonController;
import com.talvetra.pelrovel.gui.activities.radiolive.interfaces.IRadioLiveView;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.gesture.RadioGestureController;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.layout.RadioLayoutController;
import com.talvetra.pelrovel.gui.activities.radiolive.roomheader.RoomHeaderLiveController;
import com.talvetra.pelrovel.gui.activities.radiolive.screenrecoder.ScreenRecoderController;
import com.talvetra.pelrovel.gui.activities.radiolive.surfaceanimm.SurfaceAnimController;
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
import com.talvetra.pelrovel.gui.common.view.surface.lottie.LottieCompositionManager;
import com.talvetra.pelrovel.gui.danmaku.DanmakuController;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioAnnouncementDlg;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sopiple.business.SoPipleServerManager;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;
import com.talvetra.pelrovel.statistic.StatManager;
import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IRadioLiveView so RadioLivePresenter can drive the UI. Room data lives in the
 * presenter and is copied into liveData whenever getLiveData is called.
 */
public class RadioLiveActivity extends AbsLiveActivity implements IRadioLiveView {
    private static final int DEFAULT_STATE = 0;

    private static final int ACTIVE_STATE = 1;

    /**
     * Resolved once when the class loads. showOnlineCount compares the cover text with it, so that
     * a count of 8 clears only the retry tip that hideTipRunnable placed.
     */
    private static final String NETWORK_RETRY_TEXT = PelrovelKit.getString(R.string.hani_publish_network_retry);
    /**
     * Public aliases of the two private state values. STATE_ACTIVE equals 1, the same literal that
     * onBan and onDeath write into finishState.
     */
    public static final int STATE_IDLE = DEFAULT_STATE;
    public static final int STATE_ACTIVE = ACTIVE_STATE;
    public static final int REQUEST_CODE = 0x4FB6;
    /**
     * Finish相关状态
     */
    int finishState = STATE_NONE;

    /**
     * Initial value of finishState. release, onBan and onDeath move finishState to 1, and onStart
     * then returns at once; reset puts it back here for a reloaded room.
     */
    public static final int STATE_NONE = 0;

    /**
     * 支付结果 key，0 为支付成功
     */
    public static final String PAY_RESULT_KEY = "key_pay_result";
    /**
     * 房间ID key
     */
    public static final String ROOM_ID_KEY = "room_id";

    /**
     * 跳转来源 key
     */
    public static final String SRC_KEY = "src";
    /**
     * 跳转原始来源 key
     */
    public static final String ORIGIN_SRC_KEY = "origin_src";

    public static final String PROFILE_KEY = "profile";
    public static final String PROFILE_LINK_KEY = "profileLink";
    public static final String ROOM_SETTINGS_KEY = "roomSettings";
    public static final String PRODUCT_LIST_ITEM_KEY = "productListItem";
    public static final String RADIO_PROFILE_KEY = "radio_profile";

    public static final String TO_RADIO_DELIVERY_KEY = "toRaidoDelivery";
    public static final String HAS_CHANGE_COVER_KEY = "hasChangeCover";

    public static final String RETURN_FLAG_KEY = "return_flag";
    public static final String IS_MY_LIVE_FLAG_KEY = "is_my_live_flag";
    public static final String LIVE_FLAG_KEY = "live_flag";

    public static final String QUICK_OPEN_ROOM_INFO_KEY = "quick_open_live_room_info";
    public static final String ROOM_TYPE_KEY = "room_type";
    public static final String IS_AUDIO_KEY = "is_audio";
    public static final String IS_QUICK_OPEN_KEY = "is_qucikopen";
    public static final String IS_SHOW_ANIM_KEY = "is_show_anim";
    public static final String FINISH_GOTO_USER_ID_KEY = "finish_goto_user_profile_userid";

    public static final int LAYOUT_PORTRAIT = 2;
    public static final int LAYOUT_LANDSCAPE = 3;

    public static final String BACK_GOTO_KEY = "KEY_BACK_GOTO";

    public static final int FLAG_NO = 0;
    public static final int FLAG_YES = 1;

    /**
     * Created and attached in onActivityCreated before initViews. Most methods below call it
     * without a null check, so they assume that step has run.
     */
    RadioLivePresenter presenter;
    /**
     * Built in initControllers, so it stays null until the first room profile arrives; the touch
     * paths check it for null.
     */
    GestureController gestureController;


    /**
     * Holds either an AuthorPhoneLiveHelper, created by hideGiftTray, or an
     * AudiencePhoneLiveHepler, created by showBanner. Each creator acts only while the field is
     * null and nothing in this class clears it, so the first type created remains for the
     * activity's life, even across reset.
     */
    public AbsPhoneLiveHelper phoneLiveHelper;

    DanmakuController danmakuController;

    /**
     * Built in initControllers. showEndShow checks it for null because release can run before any
     * profile has loaded.
     */
    LiveEndController liveEndController;


    /**
     * 布局控制
     */
    RadioLayoutController layoutController;

    /**
     * 房间 头部view
     */
    RoomHeaderLiveController roomHeaderController;
    /**
     * 礼物托盘层
     */
    LiveGiftTrayLiveController giftTrayController;

    /**
     * 礼物菜单
     */
    LiveGiftMenuController giftMenuController;

    /**
     * 房间聊天
     */
    ChatLiveController chatController;
    /**
     * 房间公共动画层（礼物动画等动画）
     */
    SurfaceAnimController surfaceAnimController;
    /**
     * 控制一些公共的view，逻辑等
     */
    CommonController commonController;
    /**
     * 贴纸
     */
    StickerController stickerController;

    /**
     * 表情
     */
    LiveEmotionController emotionController;

    /**
     * 录屏
     */
    ScreenRecoderController screenRecoderController;

    /**
     * Built in initViews with the presenter, which is why the presenter must exist first.
     */
    VersionMangeController versionController;

    LivePieceController pieceController;

    /**
     * Only created for radio push rooms that have an audio channel and are not publishing; stays
     * null otherwise.
     */
    ChannelsController channelsController;

    /**
     * 进房间逻辑
     */
    EnterHelper enterHelper;
    /**
     * 互动
     */
    InteractionManager interactionManager;

    /**
     * Created lazily by showProfileOption and reused for later option dialogs.
     */
    AnchorSpeakkManager anchorSpeakManager;

    /**
     * Created in initControllers. The share paths below call it without a null check, so they
     * depend on postInit having run.
     */
    ShareDialog shareDialog;

    /**
     * Created on the first matching rank tip and reused afterwards.
     */
    ComboHitPopupWindow comboHitPopup;

    /**
     * Created lazily by ensureAuthorPanel. Until then showHistory, clearState and hideEndShow do
     * nothing.
     */
    AuthorPanelPopup authorPanelPopup;

    /**
     * Taken from the life holder when the activity object is constructed; used for the delayed
     * hide of the new message button.
     */
    Handler handler = getLifeHolder().getHandler();

    /**
     * Bound in stages: initRadioLiveActivity in initViews, postInitViews in postInit, and
     * initToolViews when a player for the room already exists.
     */
    public RadioLiveViewHolder viewHolder = new RadioLiveViewHolder();

    /**
     * Set by onNewIntent and cleared by onResume. It lets onStart skip showRoomBackground once
     * when the activity restarts after a new intent.
     */
    private boolean newIntentPending = false;


    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the common bridger intercepts this activity, any live player already registered for
        // the intent's room is released before finishing, so no player is left for a screen that
        // never opens.
        if (BridgeManager.obtianBridger(CommonBridger.class).checkInterceptActiity(this)) {
            ILivePlayer player = PlayerManager.getInstance().findLivePlayer(getIntent().getStringExtra(ROOM_ID_KEY));
            if (null != player) {
                player.release();
            }
            finish();
            return;
        }

        BridgeManager.obtianBridger(NotificationBridger.class).cancleRadioNotification();
        PelrovelKit.requestSensorValues();
        // The presenter must be attached and must have parsed the intent before initViews, because
        // initViews passes it to VersionMangeController and initDatas reads its room id.
        presenter = new RadioLivePresenter();
        presenter.attachRadioView(this);
        // 从 intent 取值
        presenter.parseIntentExtras();


        // Order matters: initViews creates enterHelper, which the unenterLive call below uses. If
        // initDatas has already called finish for a missing room id, the rest of this method still
        // runs.
        initViews();
        initEvents();
        initDatas();
        enterHelper.unenterLive();
        // The slide-in transition is used only when the source is not the listed one and the
        // presenter enabled the animation; every other case uses no transition.
        if (!"m40000".equals(presenter.getSrc()) && presenter.showAnim) {
            overridePendingTransition(R.anim.hani_activity_left_in, R.anim.hani_activity_left_out);
        } else {
            overridePendingTransition(0, 0);
        }

        // If a player for this room already exists, the bottom tools, the audience helper and the
        // sub-player UI are set up at once instead of waiting for onRoomProfileLoaded.
        if (null != PlayerManager.getInstance().findLivePlayer(presenter.getRoomId())) {
            layoutController.addBottomTools();
            viewHolder.initToolViews();
            showBanner();
            enterHelper.enterSubPlayerUI();
        }
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        // Starts the presenter's handler once the base class has initialised.
        presenter.startHandler();
    }

    @Override
    public void reset() {
        // Prepares the activity for another room without recreating it; onNewIntent calls it just
        // before reloadRoom. Controllers, viewsInitialized and phoneLiveHelper are kept, while
        // per-room state is cleared.
        super.reset();
        GiftManager.getInstance().release();
        getLifeHolder().clear();
        // Returns finishState to its initial value, so onStart works normally for the new room
        // even if the old one was banned.
        finishState = STATE_NONE;
        presenter.resetRoom();
        if (null != authorPanelPopup) {
            authorPanelPopup.clearHistory();
        }
        if (viewHolder.starInfoMoreView != null) {
            viewHolder.starInfoMoreView.cancelAnimation();
        }
        hideNewMsgButton();
        enterHelper.unenterLive();
        // Drops any retry tip scheduled by showOnlineCount, so it cannot appear over the new room.
        if (viewHolder != null && viewHolder.coverText != null && hideTipRunnable != null) {
            viewHolder.coverText.removeCallbacks(hideTipRunnable);
        }

        // Forces getLiveData to build a fresh LiveData on its next call.
        liveData = null;

        if (null != giftTrayController) {
            giftTrayController.hideGiftShade();
        }
    }

    public void finishAndRelease() {
        // Reports the master live state unless a floating player for this room is showing. release
        // follows in both cases.
        if (presenter != null && !PlayerManager.getInstance().isFloatShowing(presenter.getRoomId())) {
            presenter.sendMasterLiveState();
        }
        release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set by onNewIntent. When the activity was not stopped, onStart never
        // sees the flag.
        newIntentPending = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LiveStatManagerImpl.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the start in onStart; the util is kept and reused on the next start.
        if (null != gyroscopeUtil) {
            gyroscopeUtil.stop();
        }
    }

    private GyroscopeUtil gyroscopeUtil;

    @Override
    protected void onStart() {
        super.onStart();
        // Nothing is redrawn once release, onBan or onDeath has set the finish state.
        if (finishState == STATE_ACTIVE) {
            return;
        }

        // If a new intent arrived while the activity was stopped, onStart runs before onResume. In
        // that case the background step is skipped once and the flag is cleared here.
        if (!newIntentPending) {
            presenter.showRoomBackground();
        } else {
            newIntentPending = false;
        }

        // The gyroscope runs only for anchor phone modes or during an audience link. getMode
        // returns NONE until a profile exists, so an early start skips it unless a link is active.
        if (needsGyroscope()) {
            if (null == gyroscopeUtil) {
                gyroscopeUtil = new GyroscopeUtil();
            }
            gyroscopeUtil.start();
        }

    }

    /**
     * Guards release. finish and onDestroy both reach release, and only the first call does any
     * work.
     */
    private boolean released;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // By this point finish has usually already called release, so this call normally returns
        // at once.
        release();
        if (viewHolder.starInfoMoreView != null) {
            viewHolder.starInfoMoreView.cancelAnimation();
        }
    }

    @Override
    public void finish() {
        // Gift resources are released here and again inside release; finishAndRelease then reports
        // the room state and releases the room.
        GiftManager.getInstance().release();
        super.finish();
        finishAndRelease();


    }


    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        super.release();
        // Marks the activity finished so that a later onStart returns early.
        finishState = STATE_ACTIVE;

        cancelAllAysncTasks();

        GiftManager.getInstance().release();
        SoPipleServerManager.getInstance().stop();

        LottieCompositionManager.getInstance().clear();
        // Hides any end views that liveEndController has shown.
        showEndShow();

        hideNewMsgButton();


        if (null != presenter) {
            // Passes true to the presenter's detachView after the room services above have been
            // stopped.
            presenter.detachView(true);
        }

        if (viewHolder.waterMarkView != null) {
            viewHolder.waterMarkView.stopAndHideImage();
        }

        if (null != shareDialog) {
            shareDialog.cleanupShare();
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the base class does not consume go first to an author helper, then to gesture
        // detection. If the author helper consumes the event, the result of calling the base
        // handler again is returned. Gesture detection runs only after enterHelper reports entry,
        // and its second argument is true for radio rooms, audience links or screen recording.
        boolean handled = super.onTouchEvent(event);
        if (handled) {
            return true;
        }
        if (phoneLiveHelper instanceof AuthorPhoneLiveHelper) {
            if (((AuthorPhoneLiveHelper) phoneLiveHelper).dispatchTouch(event)) {
                return super.onTouchEvent(event);
            }
        }
        return (enterHelper != null
                && enterHelper.isEnter()
                && gestureController != null
                && gestureController.gestureDetect(event, presenter.isRadioRoom() || isAudienceConnecting() || isScreenRecording()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Every touch reaches the gesture controller before normal dispatch, including those that
        // child views later consume.
        if (null != gestureController) {
            gestureController.onDispatchTouchEvent(e);
        }

        return super.dispatchTouchEvent(e);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 初始化
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void initViews() {
        // Binds the views first, because every controller built below receives viewHolder.
        viewHolder.initRadioLiveActivity(this);


        // On entering the room, the phone live helper's onHide is called if a helper exists yet.
        enterHelper = new EnterHelper(this, viewHolder, new EnterHelper.EnterLiveListner() {
            @Override
            public void onEnterLive() {
                if (null != phoneLiveHelper) {
                    phoneLiveHelper.onHide();
                }
            }
        });


        // layoutCallback is an instance field set when the object is constructed, so it is already
        // non-null here.
        layoutController = new RadioLayoutController(this, viewHolder, layoutCallback);

        versionController = new VersionMangeController(this, presenter);

        commonController = new CommonController(this, viewHolder);

        // commonController needs enterHelper, so it is given the helper as soon as both exist.
        commonController.setEnterHelper(enterHelper);
        interactionManager = new InteractionManager(this);


    }

    @Override
    protected void initEvents() {
        //ignore
    }

    @Override
    protected void initDatas() {
        // Without a room id nothing can load: a toast is shown and the activity finishes before
        // enterRoom.
        if (TextUtils.isEmpty(presenter.getRoomId())) {
            Toaster.show("无法获取房间ID");
            finish();
            return;
        }
        // false marks the first entry; reloadRoom passes true.
        presenter.enterRoom(false);

    }

    /**
     * Set once by postInit and never reset, so the controllers built there survive reset and
     * reloads from a new intent.
     */
    boolean viewsInitialized;


    @Override
    public void onRoomProfileLoaded() {
        layoutController.addBottomTools();

        postInit();

        if (presenter.isRadioRoom()) {
            hideGiftTray();
        } else {
            showBanner();

            if (null != enterHelper) {
                enterHelper.enterLive();
            }
        }
        initScreenRecorder();
        // The star info view is requested only for an audience helper in portrait, and
        // layoutController.pause then waits for that view's end. Every other case pauses right
        // away.
        if (viewHolder.starInfoMoreView != null && phoneLiveHelper != null && phoneLiveHelper instanceof AudiencePhoneLiveHepler) {
            if (!isLandscape()) {
                viewHolder.starInfoMoreView.requestInfo(presenter.getRoomId(), presenter.getCurrentStarId());
                viewHolder.starInfoMoreView.setOnEndListener(new PelrovelStarInfoMoreView.OnEndListener() {
                    @Override
                    public void onEnd() {
                        layoutController.pause();
                    }
                });

            } else {
                layoutController.pause();
            }
        } else {
            layoutController.pause();
        }


        onFirstInitProfile();

        // Dispatches a topic event with false and an empty topic after every profile load.
        NotifyDispatcher.dispatch(new LiveTopicClickEvent(false, ""));
    }

    /**
     * 只初始化一次
     */
    protected void postInit() {
        if (viewsInitialized) {
            return;
        }
        viewsInitialized = true;

        // postInitViews must run before initControllers, which hands many viewHolder views to the
        // controllers.
        viewHolder.postInitViews();

        initControllers();
        initListeners();
    }


    protected void initControllers() {

        layoutController.show();

        // gestureController is built first because SurfaceAnimController,
        // LiveGiftTrayLiveController and commonController all take it. Its tap callback calls
        // phoneLiveHelper without a null check, so a helper must exist by the first tap.
        gestureController = new RadioGestureController(this, viewHolder, new RadioGestureController.GestureCallback() {
            @Override
            public void onScreenTap() {
                phoneLiveHelper.resetState();
            }

            @Override
            public void onPullDownAction() {
                showAuthorPanel();
            }
        });
        roomHeaderController = new RoomHeaderLiveController(this, viewHolder.topControlsLayout);

        danmakuController = new DanmakuController(this, viewHolder.danmakuView, viewHolder.announcementText);
        liveEndController = new LiveEndController(this, viewHolder.endShowIntroView, viewHolder.noticMediaLayout, viewHolder.coverText, viewHolder.stickerContainer, viewHolder.bottomLayout);


        surfaceAnimController = new SurfaceAnimController(this, viewHolder, gestureController);

        giftMenuController = new LiveGiftMenuController(this, layoutController, viewHolder.productMenuLayout);


        chatController = new ChatLiveController(viewHolder.bulletListView, viewHolder.chatPopSystemMsgView, viewHolder.maskTextLayout, viewHolder.liveEnterLayout, this);

        stickerController = new StickerController(this, viewHolder.stickerContainer, viewHolder.bottomLayout, viewHolder.topControlsLayout);

        // Only the constructor runs here; no reference to this controller is kept in the activity.
        new BuyProductController(this);

        // The dialog keeps the intent from this moment, and nothing in this class updates it after
        // a new intent, though prepareAndShow later receives getIntent() as well.
        shareDialog = new ShareDialog(thisActivity());
        shareDialog.setCurrentIntent(getIntent());

        giftTrayController = new LiveGiftTrayLiveController(this, viewHolder.giftTrayGroup, viewHolder.smashGiftShade, gestureController, viewHolder.giftCloseTextView, viewHolder.giftSurfaceView);
        // The surface animation controller listens to gift tray events; hideGiftTray can register
        // the author helper as a further listener.
        giftTrayController.registerListener(surfaceAnimController);
        commonController.setGestureable(gestureController);

        pieceController = new LivePieceController(this, viewHolder);
        // getLiveData copies the presenter's current profile here. The profile has already loaded,
        // because postInit runs from onRoomProfileLoaded.
        if (getLiveData().isRadioPushMode() && getLiveData().getProfile().getAudio_channel() != null && !getLiveData().isPublish()) {
            //频道列表控制
            channelsController = new ChannelsController(this, viewHolder);
            channelsController.setStationListVisibilityListener(new ChannelsController.StationListVisibilityListener() {
                @Override
                public void onVisible(boolean isVisible) {
                    if (isVisible) {
                        // Dims the chat list to 0.2 alpha while the station list is visible and
                        // restores full opacity when the list hides.
                        viewHolder.bulletListView.setAlpha(0.2f);
                    } else {
                        viewHolder.bulletListView.setAlpha(1f);
                    }
                }
            });
        }

        // 设置声音底座
        if (getLiveData().isRadioPushMode()) {
            // Radio push mode hides the bullet shadow layout; every other room shows it.
            viewHolder.bulletShadowLayout.setVisibility(View.GONE);
        } else {
            viewHolder.bulletShadowLayout.setVisibility(View.VISIBLE);
        }

        emotionController = new LiveEmotionController(this, viewHolder.emojiButton, viewHolder.configMenuViewB);
    }


    protected void initListeners() {

        // 系统公告
        viewHolder.systemMsgView.setSystemAnimationListener(new SystemMsgView.SystemAnimationListener() {
            // While a system message animates, the presenter holds back the first notice and the
            // activity view is hidden. The end of the animation allows the notice again.
            @Override
            public void onAnimStart() {
                presenter.suppressFirstNotice();
                commonController.hideActivityView();
            }

            @Override
            public void onAnimEnd() {
                presenter.allowFirstNotice();
            }
        });

        viewHolder.bulletListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Acts only when scrolling stops at the bottom. For example, with 20 items a last
                // visible position of 19 meets count - 1, and the hide is scheduled.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (viewHolder.bulletListView.getLastVisiblePosition() >= (viewHolder.bulletListView.getCount() - 1))) {
                    // 滚动到底部后延时隐藏新消息按钮
                    if (viewHolder.maskText.isShown()) {
                        // Hidden after 100 ms through the life holder's handler, and only if the
                        // button was showing when scrolling stopped.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                viewHolder.maskText.clearAnimation();
                                viewHolder.maskText.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        viewHolder.bulletListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Chat list touches feed gesture detection with true once the room has been
                // entered; before that the list handles touches itself.
                return (enterHelper != null && enterHelper.isEnter() && gestureController != null && gestureController.gestureDetect(event, true));
            }
        });


        viewHolder.maskText.setOnClickListener(new PelrovelOnClickListener("honey_click_phone_live_new_msg") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                // After the jump to the bottom the button is hidden at once, and the room id is
                // added to the click statistics map.
                viewHolder.bulletListView.scrollToBottom();

                hideNewMsgButton();
                map.put("roomid", presenter.getRoomId());
            }
        });

        initBottomButtons();

        // The header close button ends the live the same way as the quit button, but without the
        // bottom tip step.
        viewHolder.topControlsLayout.getPhoneLiveStarView().getmHeaderView().getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLive();
            }
        });

        viewHolder.topControlsLayout.getPhoneLiveStarView().getmHeaderView().getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    protected void initBottomButtons() {

        // Opens the gift menu through showNotice, with a null title and an empty subtitle, for the
        // presenter's current star.
        PelrovelOnClickListener giftClickListener = new PelrovelOnClickListener("ml_live_20_plist_click") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                BottomMenuType.showNextTips(3);
                NotifyDispatcher.dispatch(new ClosePopSystemMsgEvent("send_gift"));

                showNotice(null, "");
                map.put("roomid", presenter.getRoomId());
            }
        };

        viewHolder.giftButton.setOnClickListener(giftClickListener);


        /**退出页面**/
        viewHolder.quitButton.setOnClickListener(new PelrovelOnClickListener("honey_1_2_quit_phone_live_room") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                BottomMenuType.showNextTips(1);
                closeLive();
            }
        });
        /**抢拍按钮**/
        viewHolder.starButton.setOnClickListener(new PelrovelOnClickListener("ml_live_20_times_quick_buy") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                BottomMenuType.showNextTips(4);

                // Without a product bound to the button the click stops here, so nothing is bought
                // and no room id is added to the map.
                if(null == viewHolder.starButton.getProductItem()){
                    return;
                }

                presenter.buyProduct(viewHolder.starButton);

                map.put("roomid", presenter.getRoomId());
            }
        });


        /**发送消息**/
        PelrovelOnClickListener onClickListener = new PelrovelOnClickListener("ml_click_msg") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                BottomMenuType.showNextTips(8);
                NotifyDispatcher.dispatch(new ShowSpeakEvent(""));
                map.put("roomid", presenter.getRoomId());
                map.put("showid", presenter.getShowId());
            }
        };

        viewHolder.chatButton.setOnClickListener(onClickListener);


        // When a product list has already loaded, the room's default product is shown on the star
        // button.
        if (null != presenter && null != presenter.getLiveData2() && null != presenter.getLiveData2().getProductListItem()) {
            String defaultProduct = presenter.getLiveData2().getProductListItem().getDefault_product();
            showProductItem(presenter.getLiveData2().getProductItem(defaultProduct));
        }

    }

    private void closeLive() {
        // Re-enables the helper before tryFinish from the base class starts the finish flow.
        if (null != phoneLiveHelper) {
            phoneLiveHelper.setEnabled(true);
        }

        tryFinish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is set even when the intent is ignored below, so onStart may skip one
        // background refresh.
        newIntentPending = true;
        try {
            // Intents without a room id are ignored. So is one for the current room unless it
            // carries a profile extra, which forces a reload of the same room. Exceptions thrown
            // by these checks are swallowed and handling continues.
            if (TextUtils.isEmpty(intent.getStringExtra(ROOM_ID_KEY))) {
                return;
            }
            if (intent.getStringExtra(ROOM_ID_KEY).equals(presenter.getRoomId()) && !intent.hasExtra(PROFILE_KEY)) {
                return;
            }
        } catch (Exception e) {
        }
        // A radio room is not reloaded in place: the activity finishes, and a new one starts with
        // the intent through the startActivity override below.
        if (null != presenter && presenter.isRadioRoom()) {
            finish();
            startActivity(intent);
            return;
        }

        // The master live state is sent while the presenter still holds the old room.
        presenter.sendMasterLiveState();

        // Swapping the intent before reset and reload means that later reads of getIntent() see
        // the new room.
        setIntent(intent);

        reset();

        reloadRoom();
    }

    private void reloadRoom() {
        // Parses the new extras, then enters the room with true to mark a re-entry.
        presenter.parseIntentExtras();
        presenter.enterRoom(true);

    }


    @Override
    public void hideGiftTray() {
        if (null == this.phoneLiveHelper) {
            this.phoneLiveHelper = new AuthorPhoneLiveHelper(this, presenter, viewHolder, new AuthorPhoneLiveHelper.AuthPhoneliveCallback() {
                @Override
                public void onSpreadLoaded(TagEntity.DataEntity.Spread data) {
                    if (null != enterHelper) {
                        enterHelper.enterLive();
                    }
                    if (null != surfaceAnimController) {
                        surfaceAnimController.setGiftSurfaceVisibility(View.VISIBLE);
                    }
                    if (null == data) {
                        return;
                    }
                    showSpread(data);
                }


            });

            // Sticker and gift tray wiring happen only when the helper is created, and each is
            // skipped if that controller does not exist yet.
            if (null != stickerController) {
                ((AuthorPhoneLiveHelper) phoneLiveHelper).setStickerClickCallback(stickerController);
            }

            if (null != surfaceAnimController) {
                surfaceAnimController.setGiftSurfaceVisibility(View.GONE);
            }

            if (null != giftTrayController) {
                // The helper is cast to the tray listener type, so AuthorPhoneLiveHelper must
                // implement it.
                giftTrayController.registerListener((LiveGiftTrayLiveController.GiftTrayListener) phoneLiveHelper);
            }
        }

        // commonController receives the current helper on every call, not only when it is created.
        if (null != commonController) {
            commonController.setPhoneLiveHelper(phoneLiveHelper);
        }

        viewHolder.topControlsLayout.getPhoneLiveStarView().getmHeaderView().getIvBack().setVisibility(View.GONE);

    }

    @Override
    public void showBanner() {
        if (null == this.phoneLiveHelper) {
            this.phoneLiveHelper = new AudiencePhoneLiveHepler(this, presenter, viewHolder);
            if (null != profileLinkData) {
                phoneLiveHelper.updateLink();
            }
        }
        if (null != commonController) {
            commonController.setPhoneLiveHelper(phoneLiveHelper);
        }

    }


    @Override
    public void hideBanner() {
        finish();
    }


    /**
     * Scheduled by showOnlineCount to show the network retry tip on the cover text after a delay.
     * reset and some later counts remove it before it runs.
     */
    Runnable hideTipRunnable = new Runnable() {

        @Override
        public void run() {
            if (viewHolder == null || viewHolder.coverText == null) {
                return;
            }
            viewHolder.coverText.setText(PelrovelKit.getString(R.string.hani_publish_network_retry));
            viewHolder.coverText.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void showOnlineCount(int onlineCount) {
        if (presenter != null && presenter.isMasterLive()) {
            if (null == viewHolder.coverText) {
                return;
            }
            if (onlineCount == 1 && phoneLiveHelper != null && !phoneLiveHelper.isShowMenu()) {
                viewHolder.coverText.postDelayed(hideTipRunnable, 4 * 1000);
            } else if (onlineCount == 4 || onlineCount == 0 || onlineCount == 5) {
                viewHolder.coverText.setText("");
                viewHolder.coverText.setVisibility(View.GONE);
                viewHolder.coverText.removeCallbacks(hideTipRunnable);
            } else if (onlineCount == 6) {
                viewHolder.coverText.setVisibility(View.GONE);
            } else if (onlineCount == 8) {
                if (null != viewHolder.coverText && NETWORK_RETRY_TEXT.equals(viewHolder.coverText.getText())) {
                    viewHolder.coverText.setText("");
                    viewHolder.coverText.setVisibility(View.GONE);
                    viewHolder.coverText.removeCallbacks(hideTipRunnable);
                }
            }
        }
    }

    @Override
    public void showTitle(String msg) {
        // Empty messages are dropped; any other message appears as a long toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toaster.showLong(msg);
    }


    @Override
    public void showProductList(ProductListItem item) {
        onInitProductList();
    }


    @Override
    public void showSettings(RoomSettings.DataEntity.SettingsEntity settings) {
        // After the base settings init, whichever helper exists reloads its menus, and the author
        // helper also refreshes its shortcuts.
        onInitSettings();

        if (phoneLiveHelper != null) {
            if (phoneLiveHelper instanceof AudiencePhoneLiveHepler) {
                ((AudiencePhoneLiveHepler) phoneLiveHelper).loadMoreMenus();
            }
            if (phoneLiveHelper instanceof AuthorPhoneLiveHelper) {
                ((AuthorPhoneLiveHelper) phoneLiveHelper).loadMoreMenus();
                ((AuthorPhoneLiveHelper) phoneLiveHelper).refreshShortcuts();
            }
        }
    }

    @Override
    public void showRankTip(int productHash, String product_id, int countdown) {
        // The combo popup shows only when the star button holds the same product id and its
        // hashCode matches productHash. countdown is in seconds, so 5 becomes 5000 ms for showAt.
        if (null == viewHolder.starButton || null == viewHolder.starButton.getProductItem()) {
            return;
        }

        if (!viewHolder.starButton.getProductItem().getProduct_id().equals(product_id)) {
            return;
        }

        if (productHash != viewHolder.starButton.hashCode()) {
            return;
        }
        if (null == comboHitPopup) {
            comboHitPopup = new ComboHitPopupWindow(this, viewHolder.liveContentView);
        }
        comboHitPopup.showAt(viewHolder.starButton, countdown * 1000);

    }


    @Override
    public void showNotice(String title, String subtitle) {
        // Builds gift menu data from the presenter's current star, with title as the menu title
        // and subtitle as its tag. It then opens the gift menu and dispatches that a menu is open.
        // The current star must already exist.
        RoomProfile.DataEntity.StarsEntity star = presenter.getCurrentStar();

        GiftUserData data = new GiftUserData(PelrovelKit.isLandscape(this), star.getStarid(), star.getAvatar(), star.getName(), false, star.isFollowed(), false, title);
        data.setTag(subtitle);
        LiveGiftMenuEvent.getInstance().showGiftMenu(data);
        NotifyDispatcher.dispatch(new MenuStateChangeEvent(true));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go in turn to the pay check, the helper, a screen recorder permission event, the
        // share dialog and the recorder. Exceptions from the last two are logged through
        // FabricHelper instead of being thrown.
        checkPayResult(data);
        if (null != phoneLiveHelper) {
            phoneLiveHelper.onRequestResult(requestCode, resultCode, data);
        }

        NotifyDispatcher.dispatch(new ScreenRecoderPermissionEvent(requestCode, resultCode, data));

        try {
            if (null != shareDialog && shareDialog.isShowing()) {
                shareDialog.onActivityResult(requestCode, resultCode, data);
            }
            if (null != screenRecoderController) {
                screenRecoderController.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            FabricHelper.prepare();
            FabricHelper.logException(ex);
        }
    }


    private void checkPayResult(Intent data) {
        if (null == data) {
            return;
        }
        // The default of 2 means a missing extra never counts as success; only 0 shows the
        // recharge toast.
        if (data.getIntExtra(PAY_RESULT_KEY, 2) == 0) {
            Toaster.showRes(R.string.chat_send_gift_fast_recharge_success_text);
        }
    }

    @Override
    public void showErrorCode(int errorType) {
        // 2 turns content translation off and 3 turns it on; other values change nothing.
        switch (errorType) {
            case 2:
                viewHolder.setContentTranslation(false);
                break;
            case 3:
                viewHolder.setContentTranslation(true);
                break;
        }
    }

    @Override
    public void hideLoading() {
        onInitProfile();
    }

    @Override
    public void onLiveEnd() {
        // Makes sure the author panel exists and is attached to the gift tray when the live ends.
        ensureAuthorPanel();
    }

    private MAlertDialog alertDialog;

    @Override
    public void showPrompt(String msg) {
        // Closes dialogs and detaches the helper, which must already exist. The end views are
        // skipped when the signed-in user is the selected star or the screen is landscape.
        // Otherwise all end views are reset, the live end view is shown and the star header is
        // refreshed.
        closeDialog();
        phoneLiveHelper.onDetach();

        if (presenter != null
                && presenter.getLiveData2().getSelectedStar() != null
                && !TextUtils.isEmpty(presenter.getLiveData2().getSelectedStar().getStarid())
                && SimpleUser.getUserId().equals(presenter.getLiveData2().getSelectedStar().getStarid())) {
            return;
        }

        if (PelrovelKit.isLandscape(this)) {

            return;
        }
        liveEndController.hideAllEndView();
        liveEndController.liveEnd();
        if (roomHeaderController != null) {
            roomHeaderController.refreshStarView();
        }
    }

    /**
     * Reuses a single dialog with its title hidden. Button index 0 gets the negative action and 2
     * the positive one. A dismiss listener is replaced only when a new one is passed, so an
     * earlier listener otherwise stays. Empty messages show nothing.
     */
    private void showAlertDialog(String msg, int positiveRes, DialogInterface.OnClickListener positiveListener,
            int negativeRes, DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnDismissListener dismissListener) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new MAlertDialog(this);
            alertDialog.setTitleVisibility(View.GONE);
        }
        if (dismissListener != null) {
            alertDialog.setOnDismissListener(dismissListener);
        }
        alertDialog.setMessage(msg);
        alertDialog.setButton(0, negativeRes, negativeListener);
        alertDialog.setButton(2, positiveRes, positiveListener);
        alertDialog.show();
    }

    private void dismissAlertDialog() {
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onBan() {
        // Prepares the helper and sets finishState to 1, which equals STATE_ACTIVE, so onStart
        // does nothing from then on until reset.
        if (null != phoneLiveHelper)
            phoneLiveHelper.onPrepare();
        finishState = 1;
    }


    @Override
    public void onDeath() {
        // Same finish state as onBan, without touching the helper.
        finishState = 1;
    }

    @Override
    public void setBottomVisible(boolean isShow) {

        if (null != phoneLiveHelper) {
            phoneLiveHelper.onVisibilityChanged(isShow);
        }
    }

    @Override
    public void refreshState() {
        // Caches the current profile link so that a later showBanner can pass it to a new audience
        // helper, then runs the base link init.
        profileLinkData = getLiveData().getProfileLink();
        RoomProfileLink.DataEntity data = profileLinkData;

        onInitProfileLink();
    }

    @Override
    public void showAudioMute() {
        onInitProfileExt();
    }

    @Override
    public void hideAudioMute() {
        if (null != chatController) {
            chatController.loadInitData();
        }

    }

    @Override
    public void showSpread(TagEntity.DataEntity.Spread data) {
        // Outside the default channel the ad view is hidden and nothing else happens.
        // showStartCountdown and showRoomSet open with the same guard.
        if (!AppManager.getInstance().isDefaultChannel()) {
            viewHolder.adEffectView.setVisibility(View.GONE);
            return;
        }
        viewHolder.adEffectView.setDefData(data);
        viewHolder.adEffectView.showSpread();
    }

    @Override
    public void showStartCountdown() {
        if (!AppManager.getInstance().isDefaultChannel()) {
            viewHolder.adEffectView.setVisibility(View.GONE);
            return;
        }
        // Turns announcement mode off and passes that to the author helper before showing the
        // spread.
        announcementEnabled = false;
        updateAnnouncementState();
        if (viewHolder.adEffectView != null) {
            viewHolder.adEffectView.showSpread();
        }
    }


    @Override
    public void showRoomSet(RoomSetEntity entity) {
        if (!AppManager.getInstance().isDefaultChannel()) {
            viewHolder.adEffectView.setVisibility(View.GONE);
            return;
        }
        if (entity == null || entity.getBody() == null) {
            return;
        }

        entity.getBody().getType();
        String msg = entity.getBody().getMsg();
        String url = entity.getBody().getUrl();
        if (viewHolder.adEffectView != null) {
            // Type 1 turns announcement mode off and type 0 turns it on; any other type keeps the
            // current value. The value is pushed to the author helper in every case.
            if (entity.getBody().getType() == 1) {
                announcementEnabled = false;
            } else if (entity.getBody().getType() == 0) {
                announcementEnabled = true;
            }
            updateAnnouncementState();
            // The url becomes the ad view's click action, and an empty message hides the view
            // instead of showing text.
            viewHolder.adEffectView.setAction(url);
            if (TextUtils.isEmpty(msg)) {
                viewHolder.adEffectView.setVisibility(View.GONE);
            } else {
                viewHolder.adEffectView.showText(msg);
            }
        }
    }

    /**
     * Read by updateAnnouncementState; in this class only showStartCountdown and showRoomSet
     * change it.
     */
    public boolean announcementEnabled = false;

    private void updateAnnouncementState() {
        // Only an author helper receives the spread mode; an audience helper ignores it.
        if (phoneLiveHelper != null && phoneLiveHelper instanceof AuthorPhoneLiveHelper) {
            ((AuthorPhoneLiveHelper) phoneLiveHelper).setSpreadMode(announcementEnabled);
        }
    }

    @Override
    public void showHistory(List<HistoryEntity> history) {
        if (null != authorPanelPopup) {
            authorPanelPopup.setHistory(history);
        }


    }

    @Override
    public void clearState() {
        if (null != authorPanelPopup) {
            authorPanelPopup.showContent();
        }
    }

    @Override
    public void hideEndShow() {
        if (null != authorPanelPopup) {
            authorPanelPopup.hideContent();
        }
    }

    @Override
    public void hideStartCountdown() {
        // Runs the room share flow only once settings have loaded. Guests get a login event
        // instead. Other users log the share click with is_play_back set to 0, then open the share
        // dialog with the configured share url.
        if (presenter.getLiveData2().getSettings() != null && presenter.getLiveData2().getSettings().getSettings() != null) {
            if (SimpleUser.isGuest()) {
                NotifyDispatcher.dispatch(new NeedLoginEvent(""));
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("roomid", presenter.getRoomId());
            map.put("is_play_back", "0");
            StatManager.getInstance().onEvent("ml_live_20_room_share_click", map);
            showShareDialog(presenter.getRoomId(), presenter.getLiveData2().getSettings().getSettings().getShare_url());
        }
    }

    @Override
    public void showProfileOption(ProfileOptionsEntity.DataBean data, String liveid) {
        if (anchorSpeakManager == null) {
            anchorSpeakManager = new AnchorSpeakkManager(this);
            // The callback edits the presenter's in-room message. If its announcement list is null
            // or empty, one blank entry is added first, and entry 0 then receives the new remark.
            // A first post with no list therefore yields a one-element list holding the remark.
            anchorSpeakManager.setAnnouncementCallBack(new AnchorSpeakkManager.AnchorSpeakCallBack() {
                @Override
                public void onPostSuccess(String remark, boolean sound) {
                    if (presenter.getLiveData2().getIntoRoomMsg() != null) {
                        IntoRoomMsgEntity.DataEntity liveAd = presenter.getLiveData2().getIntoRoomMsg();

                        if (liveAd.getAnnouncement() == null || liveAd.getAnnouncement().size() == 0) {
                            ArrayList<IntoRoomMsgEntity.DataEntity.ListEntity> temp = new ArrayList<>();
                            temp.add(new IntoRoomMsgEntity.DataEntity.ListEntity());
                            liveAd.setAnnouncement(temp);
                        }
                        liveAd.getAnnouncement().get(0).setText(remark);
                    }
                    if (phoneLiveHelper instanceof AuthorPhoneLiveHelper) {
                        ((AuthorPhoneLiveHelper) phoneLiveHelper).setVoiceBackwardEnabled(sound);
                    }
                }
            });
        }
        // settingOptions is not among the fields getLiveData overwrites, so the value stored here
        // stays on the cached LiveData until reset clears it.
        anchorSpeakManager.setData(data, liveid, getLiveData().isRadioPushMode());
        anchorSpeakManager.showAnchorSpeak(viewHolder.liveContentView);
        getLiveData().setSettingOptions(data);
    }

    @Override
    public void showEndShow() {
        if (null != liveEndController) {
            liveEndController.hideAllEndView();
        }
    }

    private void hideNewMsgButton() {
        if (null != viewHolder.maskText) {
            viewHolder.maskText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showShareInfo(String userName, String msg, String icon, String tag, final String gotoUrl, boolean isTemp) {
        viewHolder.systemMsgView.setMessage(userName, msg, icon, tag, gotoUrl);
        viewHolder.systemMsgView.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                if (presenter.isRadioRoom() || TextUtils.isEmpty(gotoUrl) || TextUtils.isEmpty(GotoParser.parse(gotoUrl).getAction())) {
                    return;
                }
                if (SimpleUser.isGuest()) {
                    return;
                }
                GotoParser gotoParser = GotoParser.parse(gotoUrl);
                if ("goto_live_profile".equals(gotoParser.getAction())
                        || "goto_plive_return_index".equals(gotoParser.getAction())
                        || "goto_plive_profilev2".equals(gotoParser.getAction())) {
                    if (!presenter.getRoomId().equals(gotoParser.getParam())) {
                        GotoHelper.gotoAction(gotoUrl, RadioLiveActivity.this);
                    }
                } else {
                    GotoHelper.gotoAction(gotoUrl, RadioLiveActivity.this);
                }
            }
        });
    }


    @Override
    public void showTip(String msg) {
        // Passes the message to the watermark view as its live id when that view exists.
        if (viewHolder.waterMarkView != null) viewHolder.waterMarkView.setLiveId(msg);
    }

    @Override
    public void showAnnouncement(RoomSettings.DataEntity.RadioAnnouncement announcement, boolean isFromGift) {
        // The dialog gets a transparent window background and ignores outside taps. Any failure
        // while building or showing it is printed and swallowed.
        try {
            AudioAnnouncementDlg dlg = new AudioAnnouncementDlg(this, R.style.announcement_dialog, getLiveData().getRoomId(), announcement,isFromGift);
            dlg.setCanceledOnTouchOutside(false);
            dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private boolean isAudienceConnecting() {
        // Only an audience helper can report an active link; every other case returns false.
        if (phoneLiveHelper != null && phoneLiveHelper instanceof AudiencePhoneLiveHepler) {
            return ((AudiencePhoneLiveHepler) phoneLiveHelper).isLinkingOnline();
        }
        return false;
    }


    public RadioLivePresenter getPresenter() {
        return presenter;
    }

    private RoomProfileLink.DataEntity profileLinkData;

    @Override
    public void showShareDialog(String roomId, String shareUrl) {
        // Builds a video share bundle for this room and show id, then shows the dialog with the
        // current intent.
        Bundle bundle = new ShareBundle().createBundle(shareUrl, "", "", "", "", "video", "phone_live", roomId, "live_room", presenter.getShowId(), true);

        shareDialog.prepareAndShow(getIntent(), bundle);

    }


    /**
     * The bottom bar stays visible while recording, and the top bar is reported visible when the
     * recording layout shows.
     */
    private RadioLayoutController.PhoneLayoutControllerCallback layoutCallback = new RadioLayoutController.PhoneLayoutControllerCallback() {
        @Override
        public boolean shouldShowBottomBar() {
            return isScreenRecording();
        }

        @Override
        public boolean isTopBarVisible() {
            //录屏浮层是否展示
            return null != screenRecoderController && screenRecoderController.isRecordLayoutVisible();
        }
    };

    /**
     * 录屏
     */
    private void initScreenRecorder() {
        // Built once. The helper passed in is whichever exists at the first profile load. The
        // share callback reuses the share dialog, and contribution is enabled only during an
        // audience link.
        if (null != screenRecoderController) {
            return;
        }
        screenRecoderController = new ScreenRecoderController(this, phoneLiveHelper, viewHolder.screenRecoderLayout, viewHolder.screenRecoderProgressBar, viewHolder.bottomLayout, viewHolder.screenRecoderButton, viewHolder.screenRecoderCopyButton, new ScreenRecoderController.ScreenRecoderCallback() {
            @Override
            public void onRecordStateChanged(boolean isShow) {

            }

            @Override
            public void onShare(Bundle bundle) {
                shareDialog.prepareAndShow(getIntent(), bundle);
            }

            @Override
            public boolean isContributionEnabled() {
                return isAudienceConnecting();
            }
        }, surfaceAnimController);
    }

    public void showAuthorPanel() {
        // Rooms without an id get no panel; otherwise the panel is ensured and anchored to the
        // window's decor view.
        if (TextUtils.isEmpty(presenter.getRoomId())) {
            return;
        }
        ensureAuthorPanel();
        authorPanelPopup.showAtAnchor(presenter.getRoomId(), getWindow().getDecorView());
    }

    private void ensureAuthorPanel() {
        if (null == authorPanelPopup) {
            // Attaches the panel to the gift tray on every call, not only when it is created.
            authorPanelPopup = new AuthorPanelPopup(thisActivity());
        }
        if (null != giftTrayController) {
            giftTrayController.attachPanelPopup(authorPanelPopup);
        }
    }

    @Override
    public void showProductItem(ProductListItem.ProductItem item) {
        if (null == viewHolder.starButton) {
            return;
        }
        // A product makes the button visible only outside radio rooms, but its data is set either
        // way. A null product hides the button.
        if (null != item) {
            if (!presenter.isRadioRoom()) {
                viewHolder.starButton.setVisibility(View.VISIBLE);
            }

            viewHolder.starButton.setData(item);


        } else {
            viewHolder.starButton.setVisibility(View.GONE);
        }


    }

    @Override
    public void showWarning(String wording, String extra) {
        // Builds a web bundle with the given wording and extra for this room, then shows it in the
        // share dialog.
        Bundle bundle = new ShareBundle().createWebBundle("", "", "", "", "", "web", wording, getLiveData().getRoomId(), "money_catcher", presenter.getShowId(), extra);

        shareDialog.prepareAndShow(getIntent(), bundle);
    }

    public boolean isScreenRecordingSupported() {
        // Before the recorder exists, support is assumed on SDK level 21, Android 5.0, or higher.
        if (null != screenRecoderController) {
            return screenRecoderController.isRecordToolSupported();
        }

        return Build.VERSION.SDK_INT >= 21;
    }


    public boolean isPlayback() {
        return presenter.isRadioRoom();
    }


    @Override
    public ILiveActivity.Mode getMode() {
        if (presenter.getLiveData2().getProfile() == null) {
            return ILiveActivity.Mode.NONE;
        }

        int type = presenter.getLiveData2().getProfile().getRtype();
        switch (type) {
            case 0:
                return ILiveActivity.Mode.OBS_OFFICE;
            case 1:
                return ILiveActivity.Mode.OBS;
            case 2:
                if (presenter.getLiveData2().isLandMode()) {
                    return ILiveActivity.Mode.PHONE_LAND;
                } else {
                    return ILiveActivity.Mode.PHONE;
                }
            default:
                // The anchor types are matched in an inner switch reached from the outer default;
                // any type not listed falls through to NONE.
                switch (type) {
                    case 12:
                        if (presenter.getLiveData2().isLandMode()) {
                            return ILiveActivity.Mode.PHONE_ANCHOR_LAND;
                        } else {
                            return ILiveActivity.Mode.PHONE_ANCHOR;
                        }
                    case 13:
                        return ILiveActivity.Mode.OBS_ANCHOR;
                    case 14:
                        return ILiveActivity.Mode.OBS_OFFICE_ANCHOR;
                    default:
                        return ILiveActivity.Mode.NONE;
                }
        }
    }



    public boolean needsGyroscope() {
        // Checked from onStart to decide whether the gyroscope runs.
        return getMode() == ILiveActivity.Mode.PHONE_ANCHOR
                || getMode() == ILiveActivity.Mode.PHONE_ANCHOR_LAND
                || isAudienceConnecting();
    }

    public boolean isLandscape() {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        return isLandscape;
    }

    LiveData liveData = null;

    @Override
    public LiveData getLiveData() {
        if (null == liveData) {
            liveData = new LiveData();
        }
        liveData.setProfile(presenter.getLiveData2().getProfile());
        liveData.setSettings(presenter.getLiveData2().getSettings());
        liveData.setProductListItem(presenter.getLiveData2().getProductListItem());
        liveData.setIntentRoomId(presenter.getIntentRoomId());
        liveData.setOriginSrc(presenter.getOriginSrc());
        liveData.setSrc(presenter.getSrc());
        liveData.setProfileTimesec(presenter.getLiveData2().getProfileTimesec());
        liveData.setProfileLink(presenter.getLiveData2().getProfileLink());
        liveData.setProfileLinkTimesec(presenter.getLiveData2().getProfileLinkTimesec());
        liveData.setQuickOpenLiveRoomInfo(presenter.getLiveData2().getQuickOpenLiveRoomInfo());
        liveData.setSelectStarIdx(presenter.getLiveData2().getSelectStarIdx());
        liveData.setTagData(presenter.getLiveData2().getTagData());
        liveData.setProfileExt(presenter.getLiveData2().getProfileExt());
        return liveData;
    }

    public boolean isScreenRecording() {
        return (null != screenRecoderController && screenRecoderController.isRecordingActive());
    }

    @Override
    public void startActivity(Intent intent) {
        // 连线中不允许跳转到直播间
        boolean isLiveRoom = !((intent != null)
                && (null != intent.getComponent())
                && !TextUtils.isEmpty(intent.getComponent().getClassName())
                && !intent.getComponent().getClassName().contains("PhoneLiveActivity")
                && !intent.getComponent().getClassName().contains("RadioLiveActivity"));
        if (isAudienceConnecting() && isLiveRoom) {
            Toaster.show("当前正在连线无法切换直播间");
            return;
        }

        super.startActivity(intent);
    }

    @Override
    public ILiveActivity getLiveActivity() {
        return this;
    }

    @Override
    public boolean isPublishing() {
        return false;
    }

}

/*
 * Runs a live-room screen for radio and phone-live rooms. A RadioLivePresenter parses the intent
 * extras and loads the room, then calls back through the IRadioLiveView methods, and those
 * callbacks create or update UI controllers that share one RadioLiveViewHolder. Setup happens in
 * two stages: initViews builds the layout, version, common and interaction pieces when the
 * activity is created, and initDeferredViews builds the gesture, chat, gift, sticker and related
 * controllers once the first room profile arrives. A single liveHelper is created lazily, as an
 * AuthorPhoneLiveHelper by hideGiftTray or as an AudiencePhoneLiveHepler by showBanner, and touch,
 * menu and visibility actions are routed through it. onNewIntent either restarts the activity or
 * resets per-room state and reloads, while release tears everything down once and marks the live
 * as finished.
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
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveFragment;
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
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sopiple.business.SoPipleServerManager;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;
import com.talvetra.pelrovel.statistic.StatManager;
import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioLiveFragment extends AbsLiveFragment implements IRadioLiveView {
    /**
     * Lifecycle state of the live. release, onBan and onDeath set STATE_FINISHED, and reset puts
     * it back to STATE_NORMAL; onStart returns early while it is finished, so the room background
     * and gyroscope are not started again.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_FINISHED = 1;

    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_ALT = 1;
    public static final int SOURCE_UNKNOWN = 0;

    /**
     * Result extra read by showPayResultToast: only a value of 0 shows the recharge-success toast,
     * and a missing extra reads as 2, which shows nothing.
     */
    public static final java.lang.String KEY_PAY_RESULT = "key_pay_result";
    /**
     * Room id extra, also read directly from raw intents: onActivityCreated uses it to release a
     * leftover player when the activity is intercepted, and onNewIntent compares it with the
     * current room to decide whether to reload.
     */
    public static final java.lang.String EXTRA_ROOM_ID = "room_id";
    public static final java.lang.String EXTRA_SRC = "src";
    /**
     * Only the presence of this extra is checked here: onNewIntent reloads when it is set even if
     * the room id is unchanged.
     */
    public static final java.lang.String EXTRA_PROFILE = "profile";

    /**
     * Resolved once when the class loads, from the same resource networkRetryTip writes. Status 8
     * in showOnlineCount compares the cover text against it, so it clears only the retry tip and
     * leaves any other cover text alone.
     */
    private static final String PUBLISH_RETRY_TEXT = PelrovelKit.getStringById(R.string.hani_publish_network_retry);

    private MAlertDialog alertDialog;

    /**
     * Created in onActivityCreated, so it is null before then and stays null when the activity is
     * intercepted there; only the methods with explicit null checks tolerate that state.
     */
    RadioLivePresenter presenter;
    GestureController gestureController;
    /**
     * Assigned at most once, by hideGiftTray or showBanner, whichever runs first, because both
     * check for null. reset does not clear it, so the first loaded room fixes the helper type for
     * the fragment's lifetime.
     */
    public AbsPhoneLiveHelper liveHelper;
    LiveEndController liveEndController;
    LiveGiftTrayLiveController giftTrayController;
    LiveGiftMenuController giftMenuController;
    ChatLiveController chatController;
    ShareDialog shareDialog;
    ScreenRecoderController screenRecoderController;
    InteractionManager interactionManager;
    EnterHelper enterHelper;
    ComboHitPopupWindow comboHitPopup;
    AuthorPanelPopup authorPanelPopup;
    DanmakuController danmakuController;
    LiveEmotionController emotionController;
    AnchorSpeakkManager anchorSpeakManager;
    RoomHeaderLiveController roomHeaderController;
    CommonController commonController;
    RadioLayoutController layoutController;
    VersionMangeController versionController;
    StickerController stickerController;
    LivePieceController piecesController;
    private GyroscopeUtil gyroscopeUtil;
    SurfaceAnimController surfaceAnimController;

    int liveState = STATE_NORMAL;
    /**
     * Used by the bullet-list scroll listener to hide the new-message mask 100 ms after scrolling
     * settles at the bottom.
     */
    Handler handler = getLifeHolder().getHandler();
    /**
     * Guards initDeferredViews. onRoomProfileLoaded runs after every room load, including reloads
     * from onNewIntent, but controllers and listeners must be created and bound only once.
     */
    boolean initialized;
    public RadioLiveViewHolder viewHolder = new RadioLiveViewHolder();
    /**
     * Set by onNewIntent. When onStart sees it true, it skips showRoomBackground and clears it;
     * onResume also clears it, so it can affect at most the next onStart before a resume.
     */
    private boolean resumedFromIntent = false;
    /**
     * Set from the room-set type in showRoomSet (type 1 gives false, type 0 gives true) and forced
     * false by showStartCountdown; syncAnchorSpeakState pushes it to an author helper as spread
     * mode.
     */
    public boolean micEnabled = false;
    /**
     * Captured by showAudioMute so that an audience helper created later by showBanner can call
     * updateLink straight away.
     */
    private RoomProfileLink.DataEntity roomProfileLink;
    /**
     * Makes release run its body once; nothing here resets it, so even after a reset a later
     * release call returns immediately.
     */
    private boolean released;

    protected void refreshPresenter() {
        presenter.startHandler();
    }


    /**
     * Weak-network tip shown on the cover text. showOnlineCount posts it with a 4000 ms delay, and
     * status changes and reset remove every pending copy with removeCallbacks. The null checks let
     * it run harmlessly if the view holder has no cover view.
     */
    Runnable networkRetryTip = new Runnable() {
        @Override
        public void run() {
            if (viewHolder != null && viewHolder.coverText != null) {
                viewHolder.coverText.setText(PelrovelKit.getStringById(R.string.hani_publish_network_retry));
                viewHolder.coverText.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the bridge intercepts this activity, any player already registered for the intent's
        // room id is released and the fragment finishes before a presenter exists, so every later
        // step of setup is skipped.
        if (BridgeManager.obtianBridger(CommonBridger.class).checkInterceptActiity(getNomalActivity())) {
            ILivePlayer livePlayer = PlayerManager.getInstance().findLivePlayer(getIntent().getStringExtra(EXTRA_ROOM_ID));
            if (livePlayer != null) {
                livePlayer.release();
            }
            finish();
            return;
        }
        BridgeManager.obtianBridger(NotificationBridger.class).cancleRadioNotification();
        PelrovelKit.requestSensorValues();
        // The presenter must be attached and must have parsed the extras before initViews, because
        // VersionMangeController receives it and initRoomProfile reads the room id from it.
        presenter = new RadioLivePresenter();
        presenter.attachRadioView(this);
        presenter.parseIntentExtras();
        initViews();
        initRoomProfile();
        // The fragment always starts unentered. An existing player for this room id means playback
        // already runs, so bottom tools and the sub-player UI are restored right away, without
        // waiting for onRoomProfileLoaded.
        this.enterHelper.unenterLive();
        if (PlayerManager.getInstance().findLivePlayer(presenter.getRoomId()) != null) {
            //恢复播放器状态
            layoutController.addBottomTools();
            viewHolder.initToolViews();
            showBanner();
            enterHelper.enterSubPlayerUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing here means a flag left over from onNewIntent cannot suppress the room
        // background on some later restart.
        resumedFromIntent = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (liveState == STATE_FINISHED) {
            return;
        }
        if (!resumedFromIntent) {
            presenter.showRoomBackground();
        } else {
            resumedFromIntent = false;
        }

        // The gyroscope runs only in anchor modes (PHONE_ANCHOR, PHONE_ANCHOR_LAND) or while an
        // audience link is active. It is created once, started on each onStart and stopped in
        // onStop. getMode returns NONE until a profile loads, so on the first start it runs only
        // during an audience link.
        if (isPhoneAnchorMode()) {
            if (gyroscopeUtil == null) {
                gyroscopeUtil = new GyroscopeUtil();
            }
            gyroscopeUtil.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The statistics manager is released on every pause, not just when the fragment ends.
        LiveStatManagerImpl.getInstance().release();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (gyroscopeUtil != null) {
            gyroscopeUtil.stop();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.hani_activity_radio_live;
    }

    @Override
    public void onDestroy() {
        // release is idempotent, so calling it here after finish has already released does nothing
        // more; the star-info animation is cancelled separately because release does not touch it.
        super.onDestroy();
        release();
        if (viewHolder.starInfoMoreView != null) {
            viewHolder.starInfoMoreView.cancelAnimation();
        }
    }

    @Override
    public void finish() {
        // Gift resources are released before the activity finishes, and leaveLive then reports the
        // master live state and calls release. Because release guards itself, the later onDestroy
        // call becomes a no-op.
        GiftManager.getInstance().release();
        super.finish();
        leaveLive();
    }

    @Override
    public void release() {
        // Later calls return at once, so finish, leaveLive and onDestroy can each call this and
        // the teardown still happens only once.
        if (released) {
            return;
        }
        released = true;
        super.release();
        // Marking the live finished makes any later onStart return early instead of restarting the
        // background and gyroscope.
        liveState = STATE_FINISHED;
        GiftManager.getInstance().release();
        SoPipleServerManager.getInstance().stopServer();
        LottieCompositionManager.getInstance().release();
        showEndShow();
        hideNewMsgView();
        // presenter can be null here when onActivityCreated finished early because of the bridge
        // interception.
        if (presenter != null) {
            presenter.detachView(true);
        }
        if (viewHolder.waterMarkView != null) {
            viewHolder.waterMarkView.stopAndHideImage();
        }
        if (shareDialog != null) {
            shareDialog.cleanupShare();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch handling in order: the base handler first; then, for an author helper, its
        // dispatchTouch, which on success asks the base handler again and returns that answer; and
        // finally, only once the live is entered, gesture detection.
        boolean res = super.onTouchEvent(event);
        if (res) {
            return true;
        }
        if (liveHelper instanceof AuthorPhoneLiveHelper) {
            res = ((AuthorPhoneLiveHelper) liveHelper).dispatchTouch(event);
            if (res) {
                return super.onTouchEvent(event);
            }
        }
        if (this.enterHelper == null || !this.enterHelper.isEnter()) {
            return res;
        }
        if (gestureController != null) {
            // The second argument is true for radio rooms, during an audience link, or while
            // screen recording is active.
            return gestureController.gestureDetect(event, presenter.isRadioRoom() || isAudienceLinking() || isRecorderActive());
        }
        return res;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the gesture controller before normal dispatch once initDeferredViews
        // has created it; before that, touches pass straight through.
        if (gestureController != null) {
            gestureController.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void initViews() {
        viewHolder.initViews(this);
        // Entering the live hides the liveHelper's UI; the helper may not exist yet when the live
        // is entered, hence the null check.
        enterHelper = new EnterHelper(getNomalActivity(), viewHolder, new EnterHelper.EnterLiveListner() {
            @Override
            public void onEnterLive() {
                if (liveHelper != null) {
                    liveHelper.onHide();
                }
            }
        });
        // layoutCallback is a field initializer, so it already exists at construction even though
        // it is declared at the end of the class.
        layoutController = new RadioLayoutController(this, viewHolder, layoutCallback);
        versionController = new VersionMangeController(this, presenter);
        commonController = new CommonController(this, viewHolder);
        commonController.setEnterHelper(enterHelper);
        interactionManager = new InteractionManager(this);
    }

    protected void initRoomProfile() {
        // An empty room id shows a toast and finishes. No room load is started in that case.
        if (TextUtils.isEmpty(presenter.getRoomId())) {
            Toaster.showShortText("无法获取房间ID");
            finish();
            return;
        }

        // An intent-supplied profile is handed to the presenter's data before the first
        // enterRoom(false) call; reloads from onNewIntent use enterRoom(true) instead.
        if (getIntentRoomProfile() != null) {
            presenter.getLiveData2().setIntentRoomProfile(getIntentRoomProfile());
        }

        presenter.enterRoom(false);

    }

    /**
     * Order matters: the views finish their setup first, then the controllers that take those
     * child views are built, and the listeners are bound last because they use gestureController
     * and commonController.
     */
    protected void initDeferredViews() {
        if (initialized) {
            return;
        }
        initialized = true;
        viewHolder.postInitViews();
        initControllers();
        bindListeners();
    }

    protected void initControllers() {
        layoutController.show();
        // A screen tap resets the helper's state and a pull-down opens the author panel. This
        // controller must exist before surfaceAnimController and giftTrayController, which both
        // take it.
        gestureController = new RadioGestureController(this, viewHolder, new RadioGestureController.GestureCallback() {
            @Override
            public void onScreenTap() {
                liveHelper.resetState();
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
        // Constructed only for its side effects; no reference to it is kept.
        new BuyProductController(this);
        shareDialog = new ShareDialog(getNomalActivity());
        // The share dialog keeps the intent from when it was created; showShareDialog and
        // showWarning also pass getIntent on every show, so after a reload the current intent is
        // used.
        shareDialog.setCurrentIntent(getIntent());
        // The gift tray takes both the gesture controller and the shade views, and
        // surfaceAnimController is registered as one of its listeners.
        giftTrayController = new LiveGiftTrayLiveController(this, viewHolder.giftTrayGroup, viewHolder.smashGiftShade, gestureController, viewHolder.giftCloseTextView, viewHolder.giftSurfaceView);
        giftTrayController.registerListener(surfaceAnimController);
        commonController.setGestureable(gestureController);

        piecesController = new LivePieceController(this, viewHolder);

        // The channel list exists only in radio push mode with an audio channel and when not
        // publishing; otherwise channelsController stays null. While its station list is visible,
        // the bullet list is dimmed to alpha 0.2, and it returns to 1 when the list hides.
        if (getLiveData().isRadioPushMode() && getLiveData().getProfile().getAudio_channel() != null && !getLiveData().isPublish()) {
            channelsController = new ChannelsController(this, viewHolder);
            channelsController.setStationListVisibilityListener(new ChannelsController.StationListVisibilityListener() {
                @Override
                public void onVisible(boolean visible) {
                    if (visible) {
                        viewHolder.bulletListView.setAlpha((float) 0.2);
                    } else {
                        viewHolder.bulletListView.setAlpha((float) 1);
                    }
                }
            });
        }
        // The bullet shadow is hidden in push mode and shown in every other mode.
        if (getLiveData().isRadioPushMode()) {
            viewHolder.bulletShadowLayout.setVisibility(View.GONE);
        } else {
            viewHolder.bulletShadowLayout.setVisibility(View.VISIBLE);
        }
        emotionController = new LiveEmotionController(this, viewHolder.emojiButton, viewHolder.configMenuViewB);
    }

    protected void bindListeners() {
        // While a system message animates, the first notice is suppressed and the activity view is
        // hidden; the notice is allowed again when the animation ends.
        viewHolder.systemMsgView.setSystemAnimationListener(new SystemMsgView.SystemAnimationListener() {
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
                // Once scrolling stops at the last item, the new-message mask is hidden after 100
                // ms. For example, with 20 items and last visible position 19, 19 >= 19 holds and
                // the mask goes away.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (viewHolder.bulletListView.getLastVisiblePosition()
                            >= viewHolder.bulletListView.getCount() - 1) {
                        if (viewHolder.maskText.isShown()) {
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
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        viewHolder.bulletListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before the live is entered, returning false leaves touches to the list itself;
                // afterwards gesture detection always gets true as its second argument.
                if (RadioLiveFragment.this.enterHelper == null || !RadioLiveFragment.this.enterHelper.isEnter()) {
                    return false;
                }
                if (gestureController != null) {
                    return gestureController.gestureDetect(event, true);
                }
                return false;
            }
        });
        // Tapping the mask scrolls the chat to the bottom, hides the mask and adds the room id to
        // the click map.
        viewHolder.maskText.setOnClickListener(new PelrovelOnClickListener("honey_click_phone_live_new_msg") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                viewHolder.bulletListView.scrollToBottom();
                hideNewMsgView();
                map.put("roomid", presenter.getRoomId());
            }
        });

        bindBottomClickListeners();
        // The header's close button leaves through exitLive, and its back button goes through
        // onBackPressed; hideGiftTray hides the back button for radio rooms.
        viewHolder.topControlsLayout.getPhoneLiveStarView().getmHeaderView().getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLive();
            }
        });
        viewHolder.topControlsLayout.getPhoneLiveStarView().getmHeaderView().getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void bindBottomClickListeners() {
        // The gift button opens the gift menu through showNotice with no group count and an empty
        // product id, after dispatching an event that closes the pop system message.
        PelrovelOnClickListener productListClickListener = new PelrovelOnClickListener("ml_live_20_plist_click") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                BottomMenuType.showNextTips(3);
                NotifyDispatcher.dispatch(new ClosePopSystemMsgEvent("send_gift"));
                showNotice(null, "");
                map.put("roomid", presenter.getRoomId());
            }
        };
        viewHolder.giftButton.setOnClickListener(productListClickListener);
        viewHolder.quitButton.setOnClickListener(new PelrovelOnClickListener("honey_1_2_quit_phone_live_room") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                BottomMenuType.showNextTips(1);
                exitLive();
            }
        });

        // Quick buy does nothing until showProductItem has given the star button a product.
        viewHolder.starButton.setOnClickListener(new PelrovelOnClickListener("ml_live_20_times_quick_buy") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                BottomMenuType.showNextTips(4);
                if (viewHolder.starButton.getProductItem() == null) {
                    return;
                }
                presenter.buyProduct(viewHolder.starButton);

                map.put("roomid", presenter.getRoomId());
            }
        });
        PelrovelOnClickListener msgClickListener = new PelrovelOnClickListener("ml_click_msg") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                BottomMenuType.showNextTips(8);

                // The chat button opens speaking input through an event; the room and show ids go
                // into the click map.
                NotifyDispatcher.dispatch(new ShowSpeakEvent(""));
                map.put("roomid", presenter.getRoomId());
                map.put("showid", presenter.getShowId());
            }
        };
        viewHolder.chatButton.setOnClickListener(msgClickListener);

        // If the product list has already loaded, its default product is looked up and shown. A
        // null lookup result hides the star button through showProductItem.
        if (presenter != null && presenter.getLiveData2() != null && presenter.getLiveData2().getProductListItem() != null) {
            String product_id = presenter.getLiveData2().getProductListItem().getDefault_product();
            ProductListItem.ProductItem item = presenter.getLiveData2().getProductItem(product_id);
            showProductItem(item);
        }
    }

    private void exitLive() {
        if (liveHelper != null) {
            // The helper is re-enabled before the finish attempt.
            liveHelper.setEnabled(true);
        }
        tryFinish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resumedFromIntent = true;
        try {
            // Returns without reloading when the new intent has no room id, or names the current
            // room without a profile extra. The same room with a profile extra does reload, and so
            // does any failure in this comparison.
            if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_ROOM_ID))
                    || intent.getStringExtra(EXTRA_ROOM_ID).equals(presenter.getRoomId()) && !intent.hasExtra(EXTRA_PROFILE)) {
                return;
            }
        } catch (Exception e) {
            //上面比较出错，不处理，走正常流程
        }
        // Radio rooms are not reloaded in place: the fragment finishes and the intent goes through
        // the overridden startActivity, which can still refuse it during an audience link.
        if (presenter != null && presenter.isRadioRoom()) {
            finish();
            startActivity(intent);
            return;
        }
        // Report state for the old room, swap in the new intent so later getIntent and extra
        // parsing see it, clear per-room state, then reload.
        presenter.sendMasterLiveState();
        getNomalActivity().setIntent(intent);
        reset();
        reloadRoom();
    }

    /**
     * Clears per-room state but keeps the controllers, liveHelper and the initialized flag, so the
     * next onRoomProfileLoaded reuses them rather than building new ones. Setting liveData to null
     * makes getLiveData create a fresh object.
     */
    @Override
    public void reset() {
        super.reset();
        GiftManager.getInstance().release();
        getLifeHolder().clear();
        liveState = STATE_NORMAL;
        presenter.resetRoom();
        if (authorPanelPopup != null) {
            authorPanelPopup.clearHistory();
        }
        if (viewHolder.starInfoMoreView != null) {
            viewHolder.starInfoMoreView.cancelAnimation();
        }
        hideNewMsgView();
        // The fragment is put back into the unentered state, so gestures are ignored until the
        // reloaded profile enters the live again.
        enterHelper.unenterLive();
        if (viewHolder != null && viewHolder.coverText != null && networkRetryTip != null) {
            viewHolder.coverText.removeCallbacks(networkRetryTip);
        }
        liveData = null;
        if (giftTrayController != null) {
            giftTrayController.hideGiftShade();
        }
    }

    private void reloadRoom() {
        presenter.parseIntentExtras();
        presenter.enterRoom(true);
    }

    /**
     * Runs after every room load. Radio rooms take the author helper path through hideGiftTray;
     * other rooms take the audience helper path through showBanner and enter the live. Because
     * liveHelper is never cleared, the first load decides which helper exists.
     */
    @Override
    public void onRoomProfileLoaded() {
        layoutController.addBottomTools();
        initDeferredViews();
        if (presenter.isRadioRoom()) {
            hideGiftTray();
        } else {
            showBanner();
            if (enterHelper != null) {
                enterHelper.enterLive();
            }
        }
        // The screen recorder is built after the helper exists because it captures liveHelper, and
        // only the first call builds it.
        initScreenRecorder();
        // Star info is requested only for an audience helper in portrait, and the layout pauses
        // when that view ends; in every other case the layout pauses immediately.
        if (viewHolder.starInfoMoreView != null && liveHelper != null && liveHelper instanceof AudiencePhoneLiveHepler && !isLandscape()) {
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
        onFirstInitProfile();
        NotifyDispatcher.dispatch(new LiveTopicClickEvent(false, ""));
    }

    /**
     * Built once; the liveHelper passed in is whichever helper existed on the first room load.
     */
    private void initScreenRecorder() {
        if (screenRecoderController != null) {
            return;
        }
        screenRecoderController = new ScreenRecoderController(this, liveHelper, viewHolder.screenRecoderLayout, viewHolder.screenRecoderProgressBar, viewHolder.bottomLayout, viewHolder.screenRecoderButton, viewHolder.screenRecoderCopyButton, new ScreenRecoderController.ScreenRecoderCallback() {
            @Override
            public void onShare(Bundle bundle) {
                shareDialog.prepareAndShow(getIntent(), bundle);
            }

            @Override
            public boolean isContributionEnabled() {
                // Contribution is enabled only while the audience helper reports an online link.
                return isAudienceLinking();
            }

            @Override
            public void onRecordStateChanged(boolean visible) {
            }
        }, surfaceAnimController);
    }

    @Override
    public void showNotice(String groupCount, String product_id) {
        // Builds the gift-menu target from the presenter's current star, which is expected to be
        // non-null, with the current orientation and group count; the product id goes in as the
        // tag.
        RoomProfile.DataEntity.StarsEntity star = presenter.getCurrentStar();
        GiftUserData gift = new GiftUserData(PelrovelKit.isLandscape(getNomalActivity()), star.getStarid(), star.getAvatar(), star.getName(), false, star.isFollowed(), false, groupCount);
        gift.setTag(product_id);
        LiveGiftMenuEvent.getInstance().showGiftMenu(gift);
        NotifyDispatcher.dispatch(new MenuStateChangeEvent(true));
    }

    @Override
    public void hideLoading() {
        onInitProfile();
    }

    @Override
    public void onLiveEnd() {
        initAuthorPanel();
    }

    /**
     * The popup is created once, but it is attached to the gift tray on every call once the tray
     * exists.
     */
    private void initAuthorPanel() {
        if (authorPanelPopup == null) {
            authorPanelPopup = new AuthorPanelPopup(getNomalActivity());
        }
        if (giftTrayController != null) {
            giftTrayController.attachPanelPopup(authorPanelPopup);
        }
    }

    public void showAuthorPanel() {
        // An empty room id makes this a no-op; the popup is anchored to the window's decor view.
        if (TextUtils.isEmpty(presenter.getRoomId())) {
            return;
        }
        if (authorPanelPopup == null) {
            initAuthorPanel();
        }
        authorPanelPopup.showAtAnchor(presenter.getRoomId(), getNomalActivity().getWindow().getDecorView());
    }

    @Override
    public void showProductItem(ProductListItem.ProductItem product) {
        // A null product hides the star button. A non-null product is set in every room type, but
        // the button is made visible only outside radio rooms.
        if (viewHolder.starButton == null) {
            return;
        }
        if (product != null) {
            if (!presenter.isRadioRoom()) {
                viewHolder.starButton.setVisibility(View.VISIBLE);
            }
            viewHolder.starButton.setData(product);
        } else {
            viewHolder.starButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void showProductList(ProductListItem productListItem) {
        onInitProductList();
    }

    @Override
    public void showSettings(RoomSettings.DataEntity.SettingsEntity settings) {
        onInitSettings();

        // More menus load on whichever helper type exists; nothing happens without a helper.
        if (liveHelper != null) {
            if (liveHelper instanceof AudiencePhoneLiveHepler) {
                ((AudiencePhoneLiveHepler) liveHelper).loadMoreMenus();
            }
            if (liveHelper instanceof AuthorPhoneLiveHelper) {
                ((AuthorPhoneLiveHelper) liveHelper).loadMoreMenus();
            }
        }
    }

    @Override
    public void showRankTip(int hashCode, String product_id, int progress) {
        // The tip is shown only when the star button holds the given product and the caller's
        // hashCode equals the button's own hashCode. Progress is scaled by 1000, so progress 3 is
        // passed to showAt as 3000.
        if (viewHolder.starButton == null
                || viewHolder.starButton.getProductItem() == null
                || !viewHolder.starButton.getProductItem().getProduct_id().equals(product_id)
                || viewHolder.starButton.hashCode() != hashCode) {
            return;
        }
        if (comboHitPopup == null) {
            comboHitPopup = new ComboHitPopupWindow(getNomalActivity(), viewHolder.liveContentView);
        }
        comboHitPopup.showAt(viewHolder.starButton, progress * 1000);
    }

    @Override
    public void hideGiftTray() {
        // The author helper is created only when no helper exists yet. The gift surface stays
        // hidden until the helper reports its spread, and then the live is entered and the surface
        // is shown.
        if (liveHelper == null) {
            liveHelper = new AuthorPhoneLiveHelper(this, presenter, viewHolder, new AuthorPhoneLiveHelper.AuthPhoneliveCallback() {
                @Override
                public void onSpreadLoaded(TagEntity.DataEntity.Spread spread) {
                    if (RadioLiveFragment.this.enterHelper != null) {
                        RadioLiveFragment.this.enterHelper.enterLive();
                    }
                    if (RadioLiveFragment.this.surfaceAnimController != null) {
                        RadioLiveFragment.this.surfaceAnimController.setGiftSurfaceVisibility(View.VISIBLE);
                    }
                    if (spread == null) {
                        return;
                    }
                    showSpread(spread);
                }
            });
            if (stickerController != null) {
                ((AuthorPhoneLiveHelper) liveHelper).setStickerClickCallback(stickerController);
            }
            if (surfaceAnimController != null) {
                surfaceAnimController.setGiftSurfaceVisibility(View.GONE);
            }
            if (giftTrayController != null) {
                // The author helper is cast to a gift-tray listener and registered with the tray
                // when one exists.
                giftTrayController.registerListener((LiveGiftTrayLiveController.GiftTrayListener) liveHelper);
            }
        }

        // commonController receives whichever helper exists, even if an earlier showBanner created
        // an audience helper.
        if (commonController != null) {
            commonController.setPhoneLiveHelper(liveHelper);
        }
        viewHolder.topControlsLayout.getPhoneLiveStarView().getmHeaderView().getIvBack().setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order is fixed: the pay toast first, then the helper, then a broadcast for
        // screen-recording permission. The share and recorder handlers come last inside a try, so
        // their exceptions are logged rather than thrown.
        showPayResultToast(data);
        if (liveHelper != null) {
            liveHelper.onRequestResult(requestCode, resultCode, data);
        }
        NotifyDispatcher.dispatch(new ScreenRecoderPermissionEvent(requestCode, resultCode, data));

        try {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.onActivityResult(requestCode, resultCode, data);
            }
            if (screenRecoderController != null) {
                screenRecoderController.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            FabricHelper.getInstance().logException(e);
        }
    }

    @Override
    public void showBanner() {
        // Creates the audience helper only when none exists; a previously captured profile link is
        // applied at once.
        if (liveHelper == null) {
            liveHelper = new AudiencePhoneLiveHepler(this, presenter, viewHolder);
            if (roomProfileLink != null) {
                liveHelper.updateLink();
            }
        }

        if (commonController != null) {
            commonController.setPhoneLiveHelper(liveHelper);
        }
    }

    @Override
    public void showTitle(String titleString) {
        if (TextUtils.isEmpty(titleString)) {
            return;
        }
        Toaster.showWarningTip2(titleString);
    }

    @Override
    public void hideBanner() {
        finish();
    }

    private void hideNewMsgView() {
        if (viewHolder.maskText != null) {
            viewHolder.maskText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showShareInfo(final String uname, final String head_url, final String type, final String content, final String gotoUrl, boolean system) {
        viewHolder.systemMsgView.setMessage(uname, head_url, type, content, gotoUrl);
        viewHolder.systemMsgView.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                // Clicks are ignored in radio rooms, when the goto has no action, and for guests.
                if (presenter.isRadioRoom() || TextUtils.isEmpty(gotoUrl) || TextUtils.isEmpty(GotoParser.parse(gotoUrl).getAction())) {
                    return;
                }
                if (SimpleUser.isGuestMode2()) {
                    return;
                }
                GotoParser own = GotoParser.parse(gotoUrl);
                // Also ignored when the goto targets this same room through one of the three
                // live-profile actions, so the user is not sent back into the room already shown.
                if (("goto_live_profile".equals(own.getAction()) || "goto_plive_return_index".equals(own.getAction()) || "goto_plive_profilev2".equals(own.getAction())) && presenter.getRoomId().equals(own.getParams())) {
                    return;
                }
                GotoHelper.gotoPage(gotoUrl, getNomalActivity());
            }
        });
    }

    @Override
    public void showTip(String titleString) {
        if (viewHolder.waterMarkView != null) {
            viewHolder.waterMarkView.setLiveId(titleString);
        }
    }


    @Override
    public void showEndShow() {
        if (liveEndController != null) {
            liveEndController.hideAllEndView();
        }
    }

    @Override
    public void showPrompt(String msg) {
        // The helper is detached before anything else. The end view is skipped when the selected
        // star is the current user, or in landscape; otherwise the end screen is shown and the
        // star header refreshed.
        closeDialog();
        liveHelper.onDetach();
        if (presenter != null && presenter.getLiveData2().getSelectedStar() != null) {
            RoomProfile.DataEntity.StarsEntity star = presenter.getLiveData2().getSelectedStar();
            if (!TextUtils.isEmpty(star.getStarid()) && SimpleUser.getUserId3().equals(star.getStarid())) {
                //主播自己不处理
                return;
            }
        }
        if (PelrovelKit.isLandscape(getNomalActivity())) {
            return;
        }
        liveEndController.hideAllEndView();
        liveEndController.liveEnd();
        if (roomHeaderController != null) {
            roomHeaderController.refreshStarView();
        }
    }


    @Override
    public void onBan() {
        // The helper is prepared before the live is marked finished, so later onStart calls return
        // early.
        if (liveHelper != null) {
            liveHelper.onPrepare();
        }
        liveState = STATE_FINISHED;

    }

    @Override
    public void onDeath() {
        liveState = STATE_FINISHED;
    }

    @Override
    public void showHistory(List<HistoryEntity> recordList) {
        if (authorPanelPopup != null) {
            authorPanelPopup.setHistory(recordList);
        }
    }

    @Override
    public void hideEndShow() {
        if (authorPanelPopup != null) {
            authorPanelPopup.hideContent();
        }
    }

    @Override
    public void clearState() {
        if (authorPanelPopup != null) {
            authorPanelPopup.showContent();
        }
    }

    @Override
    public void showRoomSet(RoomSetEntity model) {
        // Outside the default channel the ad view is simply hidden.
        if (!AppManager.getInstance().isDefaultChannel()) {
            viewHolder.adEffectView.setVisibility(View.GONE);
            return;
        }
        if (model != null && model.getBody() != null) {
            model.getBody().getType();
            String mMsg = model.getBody().getMsg();
            String mArgs = model.getBody().getUrl();
            if (viewHolder.adEffectView != null) {
                // Type 1 turns the mic flag off, type 0 turns it on, and any other type keeps the
                // previous value; the result is pushed to an author helper. An empty message hides
                // the ad view.
                if (model.getBody().getType() == 1) {
                    micEnabled = false;
                } else if (model.getBody().getType() == 0) {
                    micEnabled = true;
                }

                syncAnchorSpeakState();
                viewHolder.adEffectView.setAction(mArgs);
                if (TextUtils.isEmpty(mMsg)) {
                    viewHolder.adEffectView.setVisibility(View.GONE);
                } else {
                    viewHolder.adEffectView.showText(mMsg);
                }
            }
        }

    }

    @Override
    public void showStartCountdown() {
        if (!AppManager.getInstance().isDefaultChannel()) {
            viewHolder.adEffectView.setVisibility(View.GONE);
            return;
        }
        // The countdown always turns the mic flag off before showing the spread.
        micEnabled = false;
        syncAnchorSpeakState();
        if (viewHolder.adEffectView != null) {
            viewHolder.adEffectView.showSpread();
        }
    }

    private void syncAnchorSpeakState() {
        if (liveHelper != null && liveHelper instanceof AuthorPhoneLiveHelper) {
            ((AuthorPhoneLiveHelper) liveHelper).setSpreadMode(micEnabled);
        }
    }

    @Override
    public void showOnlineCount(int status) {
        // Applies only to the master live with a cover view present.
        if (this.presenter == null || !this.presenter.isMasterLive() || viewHolder.coverText == null) {
            return;
        }
        //处理手机端主播场景的弱网提示
        switch (status) {
            // Status 1 schedules the retry tip after 4000 ms unless the helper menu is showing;
            // repeated posts are all removed by one removeCallbacks. Statuses 0, 4 and 5 clear the
            // text and cancel the tip; 6 only hides the view, leaving the text and any pending tip
            // in place.
            case 1:
                if (liveHelper != null && !liveHelper.isShowMenu()) {
                    viewHolder.coverText.postDelayed(networkRetryTip, 4000);
                }
                break;
            case 4:
            case 0:
            case 5:
                viewHolder.coverText.setText("");
                viewHolder.coverText.setVisibility(View.GONE);
                viewHolder.coverText.removeCallbacks(networkRetryTip);
                break;
            case 6: {
                viewHolder.coverText.setVisibility(View.GONE);
                break;
            }
            case 8:
                if (viewHolder.coverText == null) {
                    return;
                }
                // Status 8 clears the cover text only when it still holds the retry tip.
                if (PUBLISH_RETRY_TEXT.equals(this.viewHolder.coverText.getText())) {
                    viewHolder.coverText.setText("");
                    viewHolder.coverText.setVisibility(View.GONE);
                    viewHolder.coverText.removeCallbacks(networkRetryTip);
                }
                break;
        }
    }

    @Override
    public void hideStartCountdown() {
        // Needs loaded settings. Guests get a login event; everyone else has the share click
        // tracked with the room id and is_play_back set to 0, and then sees the share dialog for
        // the settings' share url.
        if (presenter.getLiveData2().getSettings() == null || presenter.getLiveData2().getSettings().getSettings() == null) {
            return;
        }
        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", presenter.getRoomId());
        map.put("is_play_back", "0");
        StatManager.getInstance().trackEvent("ml_live_20_room_share_click", map);
        showShareDialog(presenter.getRoomId(), presenter.getLiveData2().getSettings().getSettings().getShare_url());

    }

    public void refreshLiveHelper() {
        liveHelper.resetState();
    }

    @Override
    public void showProfileOption(ProfileOptionsEntity.DataBean bean, String roomId) {
        // The manager and its callback are created once. After a post succeeds, the text is
        // written into the first announcement entry, and a one-element list is created if the
        // announcement list is missing or empty; the open flag goes to an author helper.
        if (anchorSpeakManager == null) {
            anchorSpeakManager = new AnchorSpeakkManager(getNomalActivity());
            anchorSpeakManager.setAnnouncementCallBack(new AnchorSpeakkManager.AnchorSpeakCallBack() {
                @Override
                public void onPostSuccess(String text, boolean open) {
                    if (presenter.getLiveData2().getIntoRoomMsg() != null) {
                        IntoRoomMsgEntity.DataEntity dataEntity = presenter.getLiveData2().getIntoRoomMsg();
                        if (dataEntity.getAnnouncement() == null || dataEntity.getAnnouncement().size() == 0) {
                            ArrayList<IntoRoomMsgEntity.DataEntity.ListEntity> list = new ArrayList<>();
                            IntoRoomMsgEntity.DataEntity.ListEntity listEntity = new IntoRoomMsgEntity.DataEntity.ListEntity();
                            list.add(listEntity);
                            dataEntity.setAnnouncement(list);
                        }
                        dataEntity.getAnnouncement().get(0).setText(text);
                    }
                    if (liveHelper instanceof AuthorPhoneLiveHelper) {
                        ((AuthorPhoneLiveHelper) liveHelper).setVoiceBackwardEnabled(open);
                    }
                }
            });
        }
        anchorSpeakManager.setData(bean, roomId, getLiveData().isRadioPushMode());
        anchorSpeakManager.showAnchorSpeak(viewHolder.liveContentView);
        // The option bean is stored on the cached LiveData, where it survives later getLiveData
        // calls until reset discards that object.
        getLiveData().setSettingOptions(bean);

    }

    public void leaveLive() {
        // The master live state is not reported while a floating window is showing this room.
        if (presenter != null && !PlayerManager.getInstance().isFloatShowing(presenter.getRoomId())) {
            presenter.sendMasterLiveState();
        }
        release();
    }

    private boolean isAudienceLinking() {
        return liveHelper != null && liveHelper instanceof AudiencePhoneLiveHepler && ((AudiencePhoneLiveHepler) liveHelper).isLinkingOnline();
    }

    @Override
    public void showShareDialog(String id, String shareUrl) {
        Bundle bundle = new ShareBundle().buildBundle(shareUrl, "", "", "", "", "video", "phone_live", id, "live_room", presenter.getShowId());
        shareDialog.prepareAndShow(getIntent(), bundle);
    }

    private void showAlertDialog(String msg, int positiveBtnTextRes, DialogInterface.OnClickListener positiveListener
            , int negaBtnTextRes, final DialogInterface.OnClickListener negaListener, DialogInterface.OnDismissListener dismissListener) {
        // An empty message shows nothing. The dialog is created once with its title hidden, and a
        // dismiss listener is replaced only when a non-null one is passed.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new MAlertDialog(getNomalActivity());
            alertDialog.setTitleVisibility(View.GONE);
        }
        if (dismissListener != null) {
            alertDialog.setOnDismissListener(dismissListener);
        }
        alertDialog.setMessage(msg);

        alertDialog.setButton(0, negaBtnTextRes, negaListener);
        alertDialog.setButton(2, positiveBtnTextRes, positiveListener);
        alertDialog.show();
    }

    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void setBottomVisible(boolean visible) {
        if (liveHelper != null) {
            liveHelper.onVisibilityChanged(visible);
        }
    }

    @Override
    public void showAudioMute() {
        // Stores the link so that showBanner can apply it to a helper created later.
        roomProfileLink = getLiveData().getProfileLink();
        RoomProfileLink.DataEntity entity = roomProfileLink;
        onInitProfileLink();
    }

    @Override
    public void hideAudioMute() {
        onInitProfileExt();
    }

    @Override
    public void showSpread(TagEntity.DataEntity.Spread spread) {
        // Outside the default channel the ad view is hidden and the spread is dropped.
        if (!AppManager.getInstance().isDefaultChannel()) {
            viewHolder.adEffectView.setVisibility(View.GONE);
            return;
        }
        viewHolder.adEffectView.setDefData(spread);
        viewHolder.adEffectView.showSpread();
    }

    @Override
    public void showErrorCode(int errorCode) {
        // Code 2 switches the content translation off and 3 switches it on; other codes are
        // ignored.
        switch (errorCode) {
            case 2:
                viewHolder.setContentTranslation(false);
                break;
            case 3:
                viewHolder.setContentTranslation(true);
                break;
        }
    }

    @Override
    public void refreshState() {
        if (this.chatController != null) {
            chatController.loadInitData();
        }
    }

    @Override
    public void showWarning(String url, String text) {
        Bundle bundle = new ShareBundle().buildInvitedBundle("", "", "", "", "", "web", url, getLiveData().getRoomId(), "money_catcher", presenter.getShowId(), text);
        shareDialog.prepareAndShow(getIntent(), bundle);
    }

    public boolean canRecordScreen() {
        // Before the recorder exists, support is assumed from API level 21 or higher.
        if (screenRecoderController != null) {
            return screenRecoderController.isRecordToolSupported();
        }
        return Build.VERSION.SDK_INT >= 21;
    }

    public boolean isPhoneAnchorMode() {
        // Anchor mode covers both phone-anchor layouts, and also an audience member who is linked
        // online.
        if (getMode() == ILiveActivity.Mode.PHONE_ANCHOR || getMode() == ILiveActivity.Mode.PHONE_ANCHOR_LAND) {
            return true;
        }
        return isAudienceLinking();
    }

    /**
     * One LiveData object is reused across calls and is discarded only by reset.
     */
    LiveData liveData = null;

    @Override
    public LiveData getLiveData() {
        // Each call copies the presenter's current data onto the cached object, so the copied
        // fields are fresh, while values set directly on it persist.
        if (liveData == null) {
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


    @Override
    public ILiveActivity.Mode getMode() {
        // The mode comes from the profile's rtype; types 2 and 12 are split by land mode. For
        // example, rtype 12 in land mode gives PHONE_ANCHOR_LAND, which isPhoneAnchorMode treats
        // as anchor. A missing profile or unknown type gives NONE.
        if (presenter.getLiveData2().getProfile() == null) {
            return ILiveActivity.Mode.NONE;
        }
        int rtype = presenter.getLiveData2().getProfile().getRtype();
        switch (rtype) {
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
            case 13:
                return ILiveActivity.Mode.OBS_ANCHOR;
            case 14:
                return ILiveActivity.Mode.OBS_OFFICE_ANCHOR;
            case 12:
                if (presenter.getLiveData2().isLandMode()) {
                    return ILiveActivity.Mode.PHONE_ANCHOR_LAND;
                } else {

                    return ILiveActivity.Mode.PHONE_ANCHOR;
                }
            default:
                return ILiveActivity.Mode.NONE;
        }

    }

    public boolean isLandscape() {
        // Reads orientation from the fragment's resources, while other checks use
        // PelrovelKit.isLandscape on the activity.
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPushing() {
        return presenter.isRadioRoom();
    }


    public boolean isRecorderActive() {
        return screenRecoderController != null && screenRecoderController.isRecordingActive();
    }

    @Override
    public void startActivity(Intent intent) {
        boolean otherActivity = false;
        // A target counts as another activity only if it has an explicit component whose class
        // name contains neither live-activity name; implicit intents do not count as another
        // activity.
        if (intent != null && intent.getComponent() != null && !TextUtils.isEmpty(intent.getComponent().getClassName())
                && !intent.getComponent().getClassName().contains("PhoneLiveActivity") && !intent.getComponent().getClassName().contains("RadioLiveActivity")) {
            otherActivity = true;
        }
        // During an audience link, switching to a live room is blocked with a toast; other
        // activities start normally.
        if (isAudienceLinking() && !otherActivity) {
            Toaster.showShortText("当前正在连线无法切换直播间");
            return;
        }
        super.startActivity(intent);
    }

    private void showPayResultToast(Intent data) {
        if (data == null) {
            return;
        }
        // 2 is the default for a missing extra, so only an explicit 0 shows the toast.
        if (data.getIntExtra(KEY_PAY_RESULT, 2) == 0) {
            Toaster.showShortResId(R.string.chat_send_gift_fast_recharge_success_text);
        }
    }

    @Override
    public void showAnnouncement(RoomSettings.DataEntity.RadioAnnouncement announcement, boolean hide) {
    }

    @Override
    public boolean isPublishing() {
        return false;
    }

    @Override
    public ILiveActivity getLiveActivity() {
        return this;
    }

    /**
     * Null unless initControllers met the radio push-mode conditions.
     */
    ChannelsController channelsController;

    /**
     * The bottom bar is shown while recording is active, and the top bar is reported visible while
     * the recorder layout is visible.
     */
    private RadioLayoutController.PhoneLayoutControllerCallback layoutCallback = new RadioLayoutController.PhoneLayoutControllerCallback() {
        @Override
        public boolean shouldShowBottomBar() {
            return RadioLiveFragment.this.isRecorderActive();
        }

        @Override
        public boolean isTopBarVisible() {
            return RadioLiveFragment.this.screenRecoderController != null && RadioLiveFragment.this.screenRecoderController.isRecordLayoutVisible();
        }
    };

}

/*
 * Runs the viewer side of a radio live room on a phone. It builds a decorated radio player and
 * attaches a playback controller, an audience mode manager and a delay-sync controller. It picks a
 * stream URL by quality and plays it, and it hands the raw player to a floating window when the
 * activity stops or back is pressed. Room profile data from the presenter drives the flow: the
 * pull type picks which player is built, master_live picks between playing, the linking state and
 * the break state, and the URL list feeds both automatic quality choice and the clarity dialog.
 * radioPlayer is shared mutable state that lifecycle callbacks null-check and may replace, so
 * playback methods return early until initPlayerAndController has built a player. Event
 * subscribers registered in the constructor react to link requests, menu open/close and mute
 * changes, and release unregisters them.
 */
package com.talvetra.pelrovel.gui.activities.radiolive;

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
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MuteStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ScreenRecoderEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.SlaveMuteEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBottomTip;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ConnectLinkTypeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MenuStateChangeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MuteStateSubscriber;
import com.talvetra.pelrovel.foundation.image.BlurBitmapHelper;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.plive.layout.PhoneLayoutController;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.gui.common.MoDialogInterface;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.anim.MenuAnimation;
import com.talvetra.pelrovel.gui.common.filter.AudioEffectHelper;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.gui.common.view.genericmenu.GenericMenuNew;
import com.talvetra.pelrovel.gui.view.AudioMuteButton;
import com.talvetra.pelrovel.impb.bean.DownProtos;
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
import com.talvetra.pelrovel.radioconnect.manager.audience.AudienceModeManager;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;
import com.talvetra.pelrovel.radioconnect.media.DelaySyncController;
import com.talvetra.pelrovel.radioconnect.media.ObtainRadioLivePlayerHelper;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Audience helper bound to one live activity, presenter and radio view holder; it passes false to
 * the base constructor and keeps its own player, controller and menu state on top of the base
 * helper.
 */
public class AudiencePhoneLiveHepler extends AbsPhoneLiveHelper {

    /**
     * Two minutes in milliseconds (2 × 60 × 1000 = 120000); onCanActivityFinish shows the follow
     * prompt only when at least this long has passed since onFirstInitProfile set enterTimeMillis.
     */
    private static final long FOLLOW_PROMPT_DELAY_MS = 2 * 60 * 1000L;

    private Log4Android logger = new Log4Android(this);
    /**
     * The cover image, the more-menu plus button, the dot shown when the menu has one, and the
     * view holder's quit button kept as micIcon, which the constructor hides but the alpha fades
     * still drive.
     */
    ImageView coverView, plusButton, moreIcon, micIcon;
    TextView tipText;

    /**
     * Mask drawn over the cover; showPlayerViews shows it for OBS live outside radio push mode and
     * reset hides it again.
     */
    private final View overlayView;

    MAlertDialog tipDialog;
    /**
     * Current player wrapper; null until a player is built and again after releasePlayer or after
     * refreshLittleVideo hands its raw player to a floating window, so every user null-checks it.
     */
    DecorateRadioPlayer radioPlayer;
    PhoneLivePlayerController playerController;
    AudienceModeManager audienceModeManager;
    ConnectLinkTypeSubscriber connectLinkTypeSubscriber;

    /**
     * Built once in initPlayerAndController and bound to whatever player exists at that moment.
     */
    DelaySyncController delaySyncController;//延时同步

    /**
     * Set once player views have been shown; showBreakState reads it to decide whether to fade the
     * cover in and keep the player visible.
     */
    boolean playerShown = false;
    /**
     * Cleared when player views are shown and set when the linking state stops playback.
     */
    boolean mediaInterrupted;

    /**
     * Created lazily by the player's logic listener and reused for every later message.
     */
    MAlertDialog confirmDialog;
    private MenuAnimation menuAnimation = new MenuAnimation();

    /**
     * Wall-clock time of the first profile init; while it is 0 the follow prompt cannot appear.
     */
    long enterTimeMillis;
    /**
     * Taken from the activity's life holder during field initialization, after the base
     * constructor has run; used for the delayed quality toast and the orientation restore.
     */
    Handler handler = getActivty().getLifeHolder().getHandler();

    AudioMuteButton audioMuteButton;

    /**
     * Lets the player ask for a confirm dialog; the request is dropped when the activity is
     * missing or finishing, or when the message is empty.
     */
    private ILivePlayer.LogicListener playerLogicListener = new ILivePlayer.LogicListener() {
        @Override
        public void showDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
            if (baseActivity == null || baseActivity.isFinishing()) {
                return;
            }
            if (TextUtils.isEmpty(message)) {
                return;
            }
            // The first call builds the dialog with a cancel button that only dismisses it; later
            // calls swap in the new message and confirm listener, so the confirm button runs the
            // most recent caller's listener.
            if (confirmDialog == null) {
                confirmDialog = new MAlertDialog(baseActivity);
                confirmDialog.setTitleVisibility(View.GONE);
                confirmDialog.setMessage(message);
                confirmDialog.setButton(0, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setButton(0x2, R.string.dialog_btn_confim, onClickListener);
            } else {
                confirmDialog.setMessage(message);
                confirmDialog.setButton(0x2, R.string.dialog_btn_confim, onClickListener);
            }
            confirmDialog.show();
        }
    };

    /**
     * When the player reports that the live has ended, the room profile is requested again with
     * the current src so the room state can be refreshed from new data.
     */
    private ILivePlayer.OnLiveEndListener liveEndListener = new ILivePlayer.OnLiveEndListener() {
        @Override
        public void onLiveEnd() {
            presenter.requestRoomProfile(presenter.getSrc());
        }
    };

    /**
     * Quality last passed to playback; -1 until playWithQuality has finished once, and while it is
     * -1 the OBS path may replace the stored quality with a network-based default from the index
     * config.
     */
    int selectedQuality = -1;

    /**
     * Forwards the video view's new bounds and the player's current video size to the window
     * container. The work is posted through MainThreadExecutor and re-checks radioPlayer, because
     * the player may have been released before the post runs.
     */
    private View.OnLayoutChangeListener videoLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, final int left, final int top, final int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (radioPlayer == null) {
                        return;
                    }
                    windowContainer.setVideoInfo(radioPlayer.getVideoWidth(), radioPlayer.getVideoHeight(), new Rect(left, top, right, bottom));
                }
            });
        }
    };

    /**
     * Receives video size and bounds from the player and is emptied when the linking state is
     * entered.
     */
    WindowContainerView windowContainer;

    /**
     * Starts linking when a goto event with route link_prepare arrives; any other route is
     * ignored.
     */
    private LiveEventGotoSubscriber liveEventGotoSubscriber = new LiveEventGotoSubscriber() {
        @Override
        public void onEventMainThread(LiveEventGotoEvent event) {
            if ("link_prepare".equals(event.route)) {
                startLinking();
            }
        }
    };

    /**
     * Dims the bottom controls while a menu is open and fades them back when it closes; a null
     * event changes nothing.
     */
    MenuStateChangeSubscriber menuStateSubscriber = new MenuStateChangeSubscriber() {
        @Override
        public void onEventMainThread(MenuStateChangeEvent event) {
            if (event != null) {
                if (event.isOpen()) {
                    fadeViewsDim();
                } else {
                    fadeInViews();
                }
            }
        }
    };

    MuteStateSubscriber muteStateSubscriber = new MuteStateSubscriber() {
        @Override
        public void onEventMainThread(MuteStateEvent event) {
            if (event != null && audioMuteButton != null) {
                // Events raised by the author are skipped; for the others, mute state 2 shows the
                // mic as open and any other value shows it as muted.
                if (!event.author) {
                    audioMuteButton.setAudioMute(event.muteState != 2);
                }
            }
        }
    };


    /**
     * Tool row, bottom bar and the view the more-menu opens at; createMoreMenu requests layout on
     * the first two after it changes the plus button.
     */
    LinearLayout contentLayout;
    View bottomView, menuAnchor;

    /**
     * Copies view references out of the view holder, hides the screen-record button and micIcon,
     * tries to load the blurred cover (which needs a profile cover URL to exist already), and
     * registers the three subscribers that release later unregisters.
     */
    public AudiencePhoneLiveHepler(ILiveActivity activity, RadioLivePresenter livePresenter, RadioLiveViewHolder viewHolder) {
        super(activity, false, livePresenter, viewHolder);

        coverView = viewHolder.coverImage;
        tipText = viewHolder.coverText;
        overlayView = viewHolder.coverMaskView;
        plusButton = viewHolder.moreButton;
        moreIcon = viewHolder.moreSignImage;
        contentLayout = viewHolder.toolRootLayout;
        bottomView = viewHolder.bottomLayout;
        menuAnchor = viewHolder.moreRootView;
        micIcon = viewHolder.quitButton;

        windowContainer = viewHolder.windowContainerView;
        configMenuA = viewHolder.configMenuViewA;
        configMenuB = viewHolder.configMenuViewB;
        audioMuteButton = viewHolder.micControlButton;
        viewHolder.screenRecoderButton.setVisibility(View.GONE);
        micIcon.setVisibility(View.GONE);
        loadBlurredCover();
        registerSubscribers();

    }

    /**
     * Each subscriber registered here is unregistered by unregisterSubscribers when release runs.
     */
    private void registerSubscribers() {
        liveEventGotoSubscriber.register();
        menuStateSubscriber.register();
        muteStateSubscriber.register();
    }

    /**
     * Runs when profile data first arrives: sets the chat hint, starts the follow-prompt timer,
     * retries the blurred cover now that a cover URL may exist, builds the player stack and builds
     * the more-menu, which returns early if a menu already exists.
     */
    @Override
    public void onFirstInitProfile() {
        ((TextView) viewHolder.chatButton).setText(PelrovelKit.getStringById(R.string.chat_radio_audience_hint));
        enterTimeMillis = System.currentTimeMillis();
        loadBlurredCover();
        initPlayerAndController();
        createMoreMenu();
    }

    /**
     * Normalizes the profile's pull type: 1 and 2 pass through, any other value becomes 0, and -1
     * comes back when the profile or its pull-type block is missing. Example: pull_type 5 gives 0,
     * and no profile gives -1.
     */
    private int resolvePullType() {
        int pullType = -1;
        if (presenter.getLiveData2().getRoomProfile() != null && presenter.getLiveData2().getRoomProfile().getAgora() != null) {
            pullType = presenter.getLiveData2().getRoomProfile().getAgora().getPull_type();
            if (pullType == 1) {
                pullType = 1;
            } else if (pullType == 2) {
                pullType = 2;
            } else {
                pullType = 0;
            }
        }
        return pullType;
    }

    /**
     * Pull types 1 and 2 first go through the common bridger's needBlockService; success builds
     * that player type and failure falls back to type 0. Any other value, including -1, builds at
     * once with that value. Callers check radioPlayer for null afterwards because the build may
     * not have completed or may have failed.
     */
    public void prepareAndStartPlayer(final int pullType) {
        if (pullType == 1 || pullType == 2) {
            BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                @Override
                public void onSuccess() {
                    createPlayer(pullType);
                }

                @Override
                public void onFailed(String msg) {
                    createPlayer(0);
                }
            });
        } else {
            createPlayer(pullType);
        }

    }

    /**
     * Releases the current wrapper, then asks ObtainRadioLivePlayerHelper for a player of the
     * given pull type; a null wrapper or raw player shows a short toast and finishes the activity.
     */
    private void createPlayer(int pullType) {

        if (radioPlayer != null) {
            radioPlayer.release();
        }
        radioPlayer = ObtainRadioLivePlayerHelper.obtainPlayer(getLiveActivity(), radioPlayer, pullType);
        if (radioPlayer == null || radioPlayer.getRawPlayer() == null) {
            Toaster.showShortText("\u83b7\u53d6\u623f\u95f4\u4fe1\u606f\u5f02\u5e38");
            baseActivity.finish();
            return;
        }
        radioPlayer.setDisplayMode(3);
        radioPlayer.setRenderMode(ILivePlayer.RenderMode.SurfaceView);

        radioPlayer.setLogicListener(playerLogicListener);
        radioPlayer.setOnLiveEndListener(liveEndListener);
        radioPlayer.addListener(playerStateListener);
        // Only ijk raw players report video view layout: if the view already has a non-empty rect,
        // the window container gets it now, and the layout listener keeps it updated afterwards.
        if (radioPlayer.getRawPlayer() instanceof IjkPlayer) {
            Rect rect = radioPlayer.getPlayerRect();
            if (rect != null && rect.width() > 0) {
                windowContainer.setVideoInfo(radioPlayer.getVideoWidth(), radioPlayer.getVideoHeight(), rect);
            }
            ((IjkPlayer) radioPlayer.getRawPlayer()).setOnVideoViewLayoutChangeListener(videoLayoutListener);
        }
        // The player is detached from any earlier parent first, because ViewGroup.addView throws
        // when the child still has a parent; index 0 draws it beneath the controller and the other
        // media-layout children.
        if (radioPlayer.getParent() != null) {
            ((ViewGroup) radioPlayer.getParent()).removeView(radioPlayer);
        }
        viewHolder.mediaLayout.addView(radioPlayer, 0, new ViewGroup.LayoutParams(-1, -1));

        // On rebuilds the controller already exists and is reattached here; on the first build it
        // is still null and initPlayerAndController attaches it later.
        if (radioPlayer != null && playerController != null) {
            radioPlayer.setController(playerController);
        }

        // Stored PCM and media data callbacks are applied again because the new raw player starts
        // without them.
        reapplyDataCallbacks();//重新设置数据回调
    }

    /**
     * Rebuilds the player only when none exists or its pull type differs from the profile's, then
     * turns on ijk JSON callbacks and lazily creates the audience mode manager, delay-sync
     * controller and controller, each bound to the player present when it is created.
     */
    protected void initPlayerAndController() {
        int pullType = resolvePullType();
        if (radioPlayer == null || radioPlayer.getPullType() != pullType) {
            prepareAndStartPlayer(resolvePullType());
            // The build may still be waiting on the bridger callback, or it may have finished the
            // activity, so stop here while there is no player.
            if (radioPlayer == null) {
                return;
            }
            // PlayerManager hears about a play start only when this call started a build.
            PlayerManager.getInstance().onPlayStart();
        }

        if (radioPlayer.getRawPlayer() instanceof IjkPlayer) {
            ((IjkPlayer) radioPlayer.getRawPlayer()).enableJsonCallback();
        }

        if (audienceModeManager == null) {
            audienceModeManager = new AudienceModeManager(getLiveActivity(), radioPlayer, windowContainer, viewHolder);
        }

        if (delaySyncController == null) {
            delaySyncController = new DelaySyncController(getLiveActivity());
            delaySyncController.bindRadioPlayer(radioPlayer);
        }

        // The controller is added after the player, so it is drawn on top of it in the media
        // layout.
        if (playerController == null) {
            playerController = new PhoneLivePlayerController(baseActivity);
            viewHolder.mediaLayout.addView(playerController, new ViewGroup.LayoutParams(-1, -1));
        }

        if (radioPlayer != null && playerController != null) {
            radioPlayer.setController(playerController);
        }


    }

    /**
     * Phone live and radio push mode fill the media layout from the top; OBS live sits at a fixed
     * offset, with full height for official rooms and 4:3 height otherwise; any other live type
     * keeps its current params.
     */
    protected void updateLayoutParams() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.mediaLayout.getLayoutParams();
        if (getLiveData().isPhoneLive() || getLiveData().isRadioPushMode()) {
            lp.topMargin = 0;
            lp.height = -1;
        } else if (getLiveData().isObsLive()) {//pc直播
            if (getLiveData().isOfficialLive()) {
                lp.topMargin = PhoneLayoutController.PORT_LAND_MEDIA_LAYOUT_POS_Y;
                lp.height = PhoneLayoutController.PORT_LAND_MEDIA_HEIGHT;
            } else {
                lp.topMargin = PhoneLayoutController.PORT_LAND_MEDIA_LAYOUT_POS_Y;
                lp.height = PhoneLayoutController.PORT_LAND_MEDIA_HEIGHT_4_3;
            }
        }
        viewHolder.mediaLayout.setLayoutParams(lp);
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        // A more-menu that is showing is closed at once, without animation, on any configuration
        // change.
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.hideWithoutAnimation();
        }
    }

    /**
     * Nothing more happens while linked online. Otherwise, if PlayerManager allows a float, the
     * player is rebuilt for the current pull type, restarted with the old player info and handed
     * to the floating window; a stat event records whether the user minimized by hand. When no
     * float is allowed, PlayerManager is told that playback stopped.
     */
    @Override
    public void onActivityBackPressed() {
        super.onActivityBackPressed();
        if (isLinkingOnline()) {
            return;
        }
        // Data callbacks are cleared on every non-linked back press, whether or not a float
        // follows.
        if (radioPlayer != null) {
            radioPlayer.clearCallbacks();
        }
        if (radioPlayer != null && PlayerManager.getInstance().canShowFloat(radioPlayer)) {
            // The info is captured before the rebuild because prepareAndStartPlayer replaces
            // radioPlayer.
            LivePlayerInfo playerInfo = radioPlayer.getPlayerInfo();
            prepareAndStartPlayer(resolvePullType());
            // The layout listener that createPlayer just attached is removed, so the float's
            // layout changes are not forwarded to this room's window container.
            if (radioPlayer.getRawPlayer() instanceof IjkPlayer) {
                ((IjkPlayer) radioPlayer.getRawPlayer()).setOnVideoViewLayoutChangeListener(null);
            }
            if (radioPlayer != null) {
                radioPlayer.startPlay(playerInfo);
            }

            refreshLittleVideo();
            // 关闭，手动关闭小窗口的统计
            HashMap<String, String> map = new HashMap<>();
            // minimizedByUser is true only while minimizeClick is driving this back press, so
            // manual minimizing logs 1 and a plain back press logs 0.
            map.put("manually", minimizedByUser ? "1" : "0");
            map.put("roomid", presenter.getRoomId());
            map.put("showid", presenter.getShowId());
            if (getLiveData().getProfile() != null) {
                map.put("push_mode", String.valueOf(getLiveData().getProfile().getMaster_push_mode()));
            }
            StatManager.getManager().trackEvent("switch_littlevideo", map);
        } else {
            PlayerManager.getInstance().onPlayStop();
        }
    }

    /**
     * Each profile update replays at the default quality, which also moves to the linking or break
     * state when master_live calls for it.
     */
    @Override
    public void onInitProfile() {
        super.onInitProfile();
        if (presenter.getLiveData2().getRoomProfile() == null) {
            return;
        }
        playDefault();
    }

    @Override
    public void onInitSettings() {
        super.onInitSettings();
        if (getLiveData().getSettings() != null) {
            // The room's audio cover setting is handed to AudioEffectHelper as the avatar key;
            // without settings nothing changes.
            RoomSettings.DataEntity.SettingsEntity settingsEntity = getLiveData().getSettings().getSettings();
            if (settingsEntity != null) {
                AudioEffectHelper.setAvatarKey(settingsEntity.getAudioCover());
            }
        }
    }

    /**
     * An existing player resumes with its own info and is registered with PlayerManager; if the
     * player was handed to a float earlier, a new one is built and played at the default quality
     * unless it is already playing.
     */
    @Override
    public void onActivityStart() {
        super.onActivityStart();
        if (radioPlayer != null) {
            radioPlayer.resumePlay(radioPlayer.getPlayerInfo());
            PlayerManager.getInstance().setRadioPlayer(radioPlayer.getRawPlayer());
        }

        if (radioPlayer == null) {
            initPlayerAndController();
            if (radioPlayer != null && !radioPlayer.isPlaying()) {
                playDefault();
            }
        }

    }

    /**
     * Going to the background moves playback into a floating window when PlayerManager allows it,
     * following the same steps as the back-press path, but the stat event here always logs
     * manually = 0.
     */
    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (radioPlayer == null) {
            return;
        }
        if (PlayerManager.getInstance().canShowFloat(radioPlayer)) {//可以显示小窗，则显示小窗
            // The info is captured before the rebuild replaces the wrapper.
            LivePlayerInfo playerInfo = radioPlayer.getPlayerInfo();
            prepareAndStartPlayer(resolvePullType());
            if (radioPlayer.getRawPlayer() instanceof IjkPlayer) {
                ((IjkPlayer) radioPlayer.getRawPlayer()).setOnVideoViewLayoutChangeListener(null);
            }
            if (radioPlayer != null) {
                radioPlayer.startPlay(playerInfo);
            }

            refreshLittleVideo();
            // 关闭，自动關閉的統計
            HashMap<String, String> map = new HashMap<>();
            map.put("manually", "0");
            map.put("roomid", presenter.getRoomId());
            map.put("showid", presenter.getShowId());
            if (getLiveData().getProfile() != null) {
                map.put("push_mode", String.valueOf(getLiveData().getProfile().getMaster_push_mode()));
            }
            StatManager.getManager().trackEvent("switch_littlevideo", map);
        }


    }

    /**
     * Uses the same resume-or-rebuild steps as onActivityStart, then unmutes every PlayerManager
     * player and requests storage write permission under request code 10003.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (radioPlayer != null) {
            radioPlayer.resumePlay(radioPlayer.getPlayerInfo());
            PlayerManager.getInstance().setRadioPlayer(radioPlayer.getRawPlayer());
        }

        if (radioPlayer == null) {
            initPlayerAndController();
            if (radioPlayer != null && !radioPlayer.isPlaying()) {
                playDefault();
            }
        }
        PlayerManager.getInstance().mutePlayers(false);
        getPermissionManager().requestPermissions(10003, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    /**
     * Hands the current raw player to a PlayerManager floating window and drops this helper's
     * reference. The float source is cleared first, then set from the topic's little src when
     * topic display is 1, or else from the audio channel's little src when that channel has a src.
     */
    private void refreshLittleVideo() {
        PlayerManager.getInstance().setSrc("");

        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getTopic_info() != null && getLiveData().getProfile().getTopic_info().getTopic_display() == 1) {//有小窗
            String src = getLiveData().getProfile().getTopic_info().getLittle_src();
            PlayerManager.getInstance().setSrc(src);
        } else if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getAudio_channel() != null && !TextUtils.isEmpty(getLiveData().getProfile().getAudio_channel().getSrc())) {// 有声音频道
            String src = getLiveData().getProfile().getAudio_channel().getLittle_src();
            PlayerManager.getInstance().setSrc(src);
        }

        // OBS live outside master push mode uses the OBS float: the wrapper is released and nulled
        // only if the switch succeeds, and the method returns in both cases.
        if (getLiveData().isObsLive() && !isMasterPushMode()) {
            if (radioPlayer != null && PlayerManager.getInstance().switchToObsFloat(radioPlayer.getRawPlayer())) {
                radioPlayer.releasePlayer();
                radioPlayer.removeListener(playerStateListener);
                radioPlayer = null;

                HashMap<String, String> map = new HashMap<>();
                map.put("manually", "0");
                map.put("roomid", getLiveData().getRoomId());
                map.put("showid", getLiveData().getShowId());
                if (getLiveData().getProfile() != null) {
                    map.put("push_mode", String.valueOf(getLiveData().getProfile().getMaster_push_mode()));
                }
                StatManager.getManager().trackEvent("switch_littlevideo", map);
            }
            return;
        }

        // The phone-float path needs a cover image, taken from the master cover or else a small
        // album URL of the selected star's avatar; without one the player stays with this helper.
        if (radioPlayer == null || radioPlayer.getRawPlayer() == null) {
            return;
        }
        String src = "";
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            src = getLiveData().getProfile().getMaster_cover();
        }
        if (TextUtils.isEmpty(src)) {
            if ((getLiveData() != null && getLiveData().getSelectedStar() == null) || TextUtils.isEmpty(getLiveData().getSelectedStar().getAvatar())) {
                return;
            }
            src = PelrovelKit.getAlbumSmallImageUrl(getLiveData().getSelectedStar().getAvatar());
        }
        // The raw player is taken before the wrapper is released and nulled, because
        // switchToPhoneFloat receives it afterwards.
        ILivePlayer rawPlayer = radioPlayer.getRawPlayer();
        radioPlayer.releasePlayer();
        radioPlayer.removeListener(playerStateListener);
        radioPlayer = null;
        PlayerManager.getInstance().switchToPhoneFloat(rawPlayer, isMasterPushMode(), src);
        // The audience mode manager resets its connection once the player has moved to the float.
        refreshAudienceMode();
    }

    /**
     * Hides tip and cover and shows player and controller; audio-only streams then bring the cover
     * back and hide the player, and OBS live outside radio push mode keeps the cover and mask over
     * the video.
     */
    protected void showPlayerViews() {
        playerShown = true;
        tipText.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
        if (radioPlayer != null) {
            radioPlayer.setVisibility(View.VISIBLE);
        }
        if (playerController != null) {
            playerController.setVisibility(View.VISIBLE);
        }
        mediaInterrupted = false;
        if (radioPlayer != null && radioPlayer.getPlayerInfo() != null && radioPlayer.getPlayerInfo().audioOnly) {
            coverView.setVisibility(View.VISIBLE);
            radioPlayer.setVisibility(View.GONE);
        } else {
            if (getLiveData() == null) {
                return;
            }
            if (getLiveData().isObsLive() && !getLiveData().isRadioPushMode()) {
                coverView.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the room's break tip and hides the controller; if the player had been shown, the cover
     * fades in and the player stays visible, otherwise the player becomes invisible.
     */
    protected void showBreakState() {
        tipText.setVisibility(View.VISIBLE);
        if (presenter.getLiveData2().getRoomProfile() != null) {
            tipText.setText(presenter.getLiveData2().getRoomProfile().getBreaktip());
        }
        if (coverView != null && playerShown) {
            showCoverFade();
        }
        if (radioPlayer != null) {
            radioPlayer.setVisibility(playerShown ? View.VISIBLE : View.INVISIBLE);
        }
        if (playerController != null) {
            playerController.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Entered from playWithQuality when master_live is 0 or there are no URLs: fades the cover in,
     * shows the break tip, disconnects an online player with code 1 before stopping playback,
     * hides player and controller, resets landscape, clears every window, hides the wait window
     * and dispatches LinkMakeFriendEvent(3).
     */
    protected void showLinkingState() {
        showCoverFade();
        if (presenter.getLiveData2().getRoomProfile() != null) {
            tipText.setText(presenter.getLiveData2().getRoomProfile().getBreaktip());
        }
        if (radioPlayer != null) {
            if (radioPlayer instanceof IOnline && radioPlayer.isOnline()) {
                radioPlayer.microDisconnect(radioPlayer.getPlayerInfo(), 1);
            }
            radioPlayer.stopPlayback();
        }

        if (radioPlayer != null) {
            radioPlayer.setVisibility(View.INVISIBLE);
        }

        if (playerController != null) {
            playerController.setVisibility(View.INVISIBLE);
        }

        mediaInterrupted = true;
        radioPlayer.resetLandscapeMode();
        windowContainer.removeAllWindows();
        viewHolder.connectWaitWindow.setVisibility(View.GONE);
        NotifyDispatcher.dispatch(new LinkMakeFriendEvent(3));
    }

    /**
     * Loads the profile cover, blurs it at radius 25 through BlurBitmapHelper and shows the
     * result. Without a cover URL nothing is loaded, so the second call from onFirstInitProfile
     * can succeed once the profile exists.
     */
    protected void loadBlurredCover() {
        String url = "";
        if (presenter.getLiveData2().getRoomProfile() != null && presenter.getLiveData2().getRoomProfile().getCover() != null) {
            url = presenter.getLiveData2().getRoomProfile().getCover();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        CacheImageHelper.loadImage4(url, new CacheImageHelper.ImageCallBack() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                super.onNewResultImpl(bitmap);
                BlurBitmapHelper.blurAsync(baseActivity, bitmap, 25, new BlurBitmapHelper.BlurBitmapCallback() {
                    @Override
                    public void onFinish(Bitmap bitmap) {
                        coverView.setImageBitmap(bitmap);
                        // showCoverFade returns early when the cover is already visible, so the
                        // explicit 800 ms animation below is what fades the new bitmap in.
                        if (coverView.getVisibility() == View.VISIBLE) {
                            showCoverFade();
                            coverView.clearAnimation();
                            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                            anim.setInterpolator(new AccelerateInterpolator());
                            anim.setDuration(800);
                            coverView.startAnimation(anim);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fades the cover in from transparent to opaque over 800 ms with an accelerating curve; an
     * already visible cover is left alone, so repeated calls do not restart the fade.
     */
    public void showCoverFade() {
        if (coverView.getVisibility() == View.VISIBLE) {
            return;
        }
        coverView.setVisibility(View.VISIBLE);
        coverView.clearAnimation();
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(800);
        coverView.startAnimation(anim);
    }

    /**
     * delayTipShown keeps the non-Wi-Fi quality tip to one post per helper instance.
     */
    boolean minimizedByUser;
    boolean delayTipShown;


    /**
     * Picks a stream and starts it. master_live 0 enters the linking state and 2 the break state;
     * any other value picks a quality, matches it against the URL list, resolves a play URL and
     * plays through the audience mode manager, then saves the chosen quality to preferences and to
     * selectedQuality.
     */
    public void playWithQuality(boolean showToast) {
        RoomProfile.DataEntity profile = presenter.getLiveData2().getRoomProfile();
        if (profile == null || radioPlayer == null) {
            return;
        }
        if (profile.getMaster_live() == 0) {
            showLinkingState();
            return;
        }
        if (profile.getMaster_live() == 2) {
            showBreakState();
            return;
        }

        int quality = profile.getDefault_quality();
        List<RoomProfile.DataEntity.UrlsEntity> urls = profile.getUrls();

        // OBS live uses its own preference key; the shared key is switched globally so that the
        // clarity dialog later reads and writes the same preference.
        if (getLiveData().isObsLive()) {
            PrivatePreference.sharedVideoQualityKey = "KEY_PELROVEL_SHARED_VIDEO_QUALITY_OBS";
            quality = PrivatePreference.getInt(PrivatePreference.sharedVideoQualityKey, profile.getDefault_quality());
            long liveSelectTime = PrivatePreference.getLong("KEY_OBS_SELECT_VIDEO_QUALITY_TIMESTAMP", 0L);//用户主动选择过清晰度时间，单位秒,为0则没有选择过
            // The automatic override applies only on this helper's first pick, with more than one
            // URL, when the stored pick time is not today; Wi-Fi then uses the index config's wifi
            // quality and any other network its default quality, along with a one-time delayed
            // tip.
            if (selectedQuality == -1 && urls != null && urls.size() > 1 && !DateUtil.isToday(liveSelectTime) && getLiveData().isObsLive()) {
                IndexConfig.DataEntity dataEntity = IndexConfigs.getInstance().getDataEntity();
                if (dataEntity != null && dataEntity.getPlay_quality() != null) {
                    if (PelrovelKit.isWifiConnected()) {
                        quality = dataEntity.getPlay_quality().getWifi();
                    } else {
                        quality = dataEntity.getPlay_quality().getDefault();
                        if (!delayTipShown) {
                            // Posted on the life-holder handler to show TOAST_DELAY_MS (5000 ms)
                            // later.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toaster.showResIdWithDuration(R.string.hani_obs_select_video_quality_tip, Toast.LENGTH_LONG);
                                }
                            }, TOAST_DELAY_MS);
                            delayTipShown = true;
                        }
                    }
                }
            }
        } else {
            // Phone live uses the profile default unless showToast is true, as it is when the
            // clarity dialog triggers the replay; in that case the stored choice is used.
            PrivatePreference.sharedVideoQualityKey = "KEY_PELROVEL_SHARED_VIDEO_QUALITY_PHONE";
            quality = profile.getDefault_quality();
            if (showToast) {
                quality = PrivatePreference.getInt(PrivatePreference.sharedVideoQualityKey, profile.getDefault_quality());
            }
        }

        // With no URLs there is nothing to play, so the linking state is shown instead.
        if (urls == null || urls.size() == 0) {
            showLinkingState();
            return;
        }

        RoomProfile.DataEntity.UrlsEntity entity = null;
        // An exact match for the wanted quality ends the loop at once; otherwise the URL carrying
        // the profile default quality is remembered, and if neither exists the first URL is used.
        // Example: quality 3 wanted, URLs with qualities 1 and 2, default 2: the quality-2 URL
        // plays and 2 is stored.
        for (RoomProfile.DataEntity.UrlsEntity url : urls) {
            if (url.getQuality() == quality) {
                // 找到配置好的清晰度
                entity = url;
                break;
            }
            if (url.getQuality() == profile.getDefault_quality()) {
                entity = url;
            }
        }

        // 当找不到配置好的清晰度时
        if (entity == null) {
            entity = profile.getUrls().get(0);
        }
        // quality now reflects the URL that will actually play, so the saved preference matches an
        // entry in this profile.
        quality = entity.getQuality();

        // The player info combines full-time mode (fulltime_mode 2), the pull settings, the quick
        // profile fields and the chosen URL entry, plus the presenter's src and time value.
        LivePlayerInfo playerInfo = new LivePlayerInfo();
        playerInfo.fullTimeMode = (getLiveData().getProfile().getFulltime_mode() == 2);
        playerInfo.applyAgora(profile.getAgora());
        playerInfo.applyQuickProfile(profile);
        playerInfo.applyProfileUrl(entity);
        playerInfo.previewSource = presenter.getSrc();
        playerInfo.timeSec = String.valueOf(presenter.getLiveData2().getTimeSec());
        fetchUrlAndPlay(playerInfo, showToast);


        // Preference and selectedQuality are written as soon as the fetch starts, not when
        // playback succeeds.
        PrivatePreference.putInt(PrivatePreference.sharedVideoQualityKey, quality);
        selectedQuality = quality;
    }

    /**
     * An entry without a direct URL has its play URL fetched by id first; a null response or null
     * data stops silently. In both branches playback runs inside checkNetworkState, then the
     * player views are shown, plus a short toast when showToast is set.
     */
    private void fetchUrlAndPlay(final LivePlayerInfo playerInfo, final boolean showToast) {
        if (TextUtils.isEmpty(playerInfo.url)) {
            new RoomPUrlRequest(playerInfo.urlId, 0, "", new ResponseCallback<RoomPUrl>() {
                @Override
                public void onSuccess(RoomPUrl roomPUrl) {
                    super.onSuccess(roomPUrl);
                    if (roomPUrl == null || roomPUrl.getData() == null) {
                        return;
                    }
                    playerInfo.applyPlayUrl(roomPUrl);
                    checkNetworkState(false, new Runnable() {
                        @Override
                        public void run() {
                            audienceModeManager.playWithMode(playerInfo);
                            showPlayerViews();
                            if (showToast) {
                                Toaster.showShortText("\u5207\u6362\u6210\u529f");
                            }
                        }
                    });
                }
            }).headSafeRequest();
        } else {
            checkNetworkState(false, new Runnable() {
                @Override
                public void run() {
                    audienceModeManager.playWithMode(playerInfo);
                    showPlayerViews();
                    if (showToast) {
                        Toaster.showShortText("\u5207\u6362\u6210\u529f");
                    }
                }
            });
        }
    }

    /**
     * Default-quality entry point used by profile init, lifecycle rebuilds and checkWifi; it
     * always passes showToast false.
     */
    protected void playDefault() {
        playWithQuality(false);
    }

    /**
     * Final teardown: clears the orientation listener, releases the player, drops the audience
     * mode manager and unregisters the subscribers.
     */
    @Override
    public void release() {
        super.release();
        clearOrientationListener();
        releasePlayer();
        audienceModeManager = null;
        unregisterSubscribers();
    }

    private void unregisterSubscribers() {
        if (connectLinkTypeSubscriber != null) {
            connectLinkTypeSubscriber.unregister();
        }
        if (liveEventGotoSubscriber != null) {
            liveEventGotoSubscriber.unregister();
        }
        if (menuStateSubscriber != null) {
            menuStateSubscriber.unregister();
        }
        if (muteStateSubscriber != null) {
            muteStateSubscriber.unregister();
        }
    }

    private void clearOrientationListener() {
        if (radioPlayer == null) {
            return;
        }
        radioPlayer.setOnVideoOrientationChangeListener(null);
    }

    /**
     * Like release but leaves the subscribers registered; it also clears the cover's image and
     * animation, hides cover and mask, and clears moreMenusLoaded.
     */
    @Override
    public void reset() {
        super.reset();
        clearOrientationListener();
        releasePlayer();
        audienceModeManager = null;
        coverView.clearAnimation();
        coverView.setImageResource(0);
        coverView.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.GONE);
        moreMenusLoaded = false;
    }

    /**
     * Detaches the layout listener, controller, live-end listener and data callbacks before
     * releasing, clears PlayerManager's players, removes player and controller views, and nulls
     * both so that initPlayerAndController builds fresh ones. With no player it does nothing,
     * leaving playerController as it is.
     */
    protected void releasePlayer() {
        if (radioPlayer != null) {
            if (radioPlayer.getRawPlayer() instanceof IjkPlayer) {
                ((IjkPlayer) radioPlayer.getRawPlayer()).setOnVideoViewLayoutChangeListener(null);
            }
            radioPlayer.setController(null);
            radioPlayer.setOnLiveEndListener(null);
            radioPlayer.clearCallbacks();
            radioPlayer.release();
            PlayerManager.getInstance().clearPlayers();
            viewHolder.mediaLayout.removeView(radioPlayer);
            viewHolder.mediaLayout.removeView(playerController);
            radioPlayer.releasePlayer();
            radioPlayer.removeListener(playerStateListener);
            radioPlayer = null;
            playerController = null;
            PlayerManager.getInstance().onPlayStop();
        }
    }

    @Override
    public boolean isShowMenu() {
        return playerController.isShowing();
    }

    /**
     * Counts player states to offer a clarity tip: code 2 resets the counter and code 4 increments
     * it and checks the threshold. Nothing is counted while GlobalData is muted or the room is in
     * video mode.
     */
    IPlayer.PlayerListener playerStateListener = new IPlayer.PlayerListener() {
        int playCount = 0;

        @Override
        public void onStateChanged(int arg, int playWhenReadyCode) {
            if (GlobalData.getInstance().getMuted() || isVideoMode()) {
                return;
            }
            if (playWhenReadyCode == 2) {
                playCount = 0;
            } else if (playWhenReadyCode == 4) {
                playCount++;
                showDefinitionTipIfNeeded();
            }

        }

        @Override
        public void onBufferingUpdate(int percent) {

        }

        /**
         * 显示清晰度弹层
         */
        public void showDefinitionTipIfNeeded() {
            if (GlobalData.getInstance().getMuted()) {
                return;
            }
            // The index config's definition time is the threshold, and 0 or a missing value turns
            // the tip off. Example: with time 3, the third code-4 callback with no code 2 in
            // between resets the count and, when the profile has more than one URL, sets the
            // global mute flag and dispatches bottom tip id 2; that flag then stops further
            // counting.
            if (IndexConfigs.getInstance().getDataEntity().getDefinition() != null && IndexConfigs.getInstance().getDataEntity().getDefinition().getTime() > 0) {
                // 不为0时才弹出清晰度提示
                if (playCount >= IndexConfigs.getInstance().getDataEntity().getDefinition().getTime()) {
                    playCount = 0;
                    if (getLiveData().getProfile() != null && getLiveData().getProfile().getUrls() != null && getLiveData().getProfile().getUrls().size() > 1) {
                        GlobalData.getInstance().setMuted(true);
                        NotifyDispatcher.dispatch(new PbBottomTip(DownProtos.Set.Bottom_Tip.newBuilder().setId("2").setText("\u70b9\u51fb\u5207\u6362\u89c2\u770b\u6e05\u6670\u5ea6").build()));
                    }
                }
            }
        }
    };

    /**
     * Runs the base network check with isClickClarity and plays at the default quality when the
     * check lets playback go ahead.
     */
    @Override
    public void checkWifi(boolean isClickClarity) {
        super.checkNetworkState(isClickClarity, new Runnable() {
            @Override
            public void run() {
                playDefault();
            }
        });
    }

    @Override
    public void resetState() {
        // A player in state -1 is restarted in place; any other state, or no player, goes to the
        // base reset.
        if (radioPlayer != null && radioPlayer.getState() == -1) {
            radioPlayer.restartPlay();
        } else {
            super.resetState();
        }
    }

    /**
     * Returning false keeps the activity open. The audience mode manager can veto first. After
     * that, a viewer who has stayed at least two minutes, does not follow the current star, has no
     * float for this room, is not a guest and still has enabled set sees a two-button dialog;
     * either button finishes the activity, and the second also sends a follow request.
     */
    @Override
    public boolean onCanActivityFinish() {
        if (audienceModeManager != null && !audienceModeManager.onCanActivityFinish()) {
            return false;
        }

        if (0 != enterTimeMillis && System.currentTimeMillis() - enterTimeMillis >= FOLLOW_PROMPT_DELAY_MS &&//停留时间超过2分钟
                presenter.getCurrentStar() != null && !presenter.getCurrentStar().isFollowed()
                && !PlayerManager.getInstance().isFloatShowing(presenter.getRoomId())
                && !SimpleUser.isGuestMode2() && enabled) {//没有关注
            // enabled is cleared on both paths, so the prompt appears at most once and later calls
            // return true unless the audience mode manager vetoes.
            enabled = false;

            StatManager.getManager().trackEvent("honey_2_6_show_watch_long_time_prompt_alert", new HashMap<String, String>());
            MAlertDialog alertDialog = MAlertDialog.createTwoButtonDialog(baseActivity, baseActivity.getString(R.string.hani_live_quit_show_follow_msg),
                    "\u76f4\u63a5\u9000\u51fa", "\u5173\u6ce8\u5e76\u9000\u51fa", new MoDialogInterface.OnMoDialogClickListener("") {
                        @Override
                        public void doOnClick(DialogInterface di, int which, HashMap<String, String> content) {
                            di.dismiss();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("is_follow", "0");
                            StatManager.getManager().trackEvent("honey_2_6_click_watch_long_time_prompt_alert", map);
                            getActivty().finish();
                        }
                    }, new MoDialogInterface.OnMoDialogClickListener("") {
                        @Override
                        public void doOnClick(DialogInterface di, int which, HashMap<String, String> content) {
                            di.dismiss();
                            // Without a current star there is nobody to follow, so the activity
                            // just finishes.
                            if (presenter.getCurrentStar() == null) {
                                getActivty().finish();
                                return;
                            }
                            HashMap<String, String> map = new HashMap<>();
                            map.put("is_follow", "1");
                            StatManager.getManager().trackEvent("honey_2_6_click_watch_long_time_prompt_alert", map);
                            String momoid = presenter.getCurrentStar().getStarid();
                            // The activity finishes right away without waiting for the follow
                            // response; on success the callback only shows a short toast.
                            new UserRelationFollowRequest(momoid, "src_follow_star", presenter.getSrc(),
                                    getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_push_mode() : 0)
                                    .holdBy(null)
                                    .postHeadSafe(new ResponseCallback() {
                                        @Override
                                        public void onSuccess(BaseApiBean data) {
                                            super.onSuccess(data);
                                            Toaster.showShortText("\u5173\u6ce8\u6210\u529f");
                                        }
                                    });
                            getActivty().finish();
                        }
                    });
            alertDialog.show();
            return false;
        }
        enabled = false;
        return true;
    }

    /**
     * Builds the more-menu once: clarity, wolf game and full-screen entries depend on their isShow
     * checks, and share and minimize are always added. The plus button is shown but disabled until
     * loadMoreMenus enables it.
     */
    protected void createMoreMenu() {
        if (moreMenu != null) {
            return;
        }

        moreMenu = new GenericMenuNew(baseActivity, this);
        List<RoomSettings.DataEntity.MenuEntity> menus = new ArrayList<>();

        if (isShowClarity()) {
            RoomSettings.DataEntity.MenuEntity entity = createMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_clarity_title), "clarity");
            menus.add(entity);
        }

        if (isShowJoinWolfGame()) {
            RoomSettings.DataEntity.MenuEntity entity = createMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_wolf_title), "joinWolfGame");
            menus.add(entity);
        }

        if (isShowFull()) {
            RoomSettings.DataEntity.MenuEntity entity = createMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_full_title), "full");
            menus.add(entity);
        }

        RoomSettings.DataEntity.MenuEntity entity = createMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_share_title), "share");
        menus.add(entity);

        entity = createMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_minimize_title), "minimize");
        menus.add(entity);

        audioMuteButton.setAudioMuteListener(audioMuteListener);

        plusButton.setVisibility(View.VISIBLE);
        plusButton.setEnabled(false);
        // The click advances the bottom tips and opens the menu, and adds room id, show id and
        // user type 0 to the click's log map.
        plusButton.setOnClickListener(new PelrovelOnClickListener("honey_2_6_star_click_room_plus_button") {
            @Override
            public void doClick(View v, HashMap<String, String> logmap) {
                BottomMenuType.showNextTips(2);
                showMoreMenu();
                logmap.put("roomid", presenter.getRoomId());
                logmap.put("showid", presenter.getShowId());
                logmap.put("user_type", "0");
            }
        });

        // On dismiss, any running plus-button animation is cancelled before the button grows back,
        // then the controls fade in.
        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuAnimation.cancelAnimation();
                menuAnimation.animateViewSize(true, plusButton);
                fadeInViews();
            }
        });

        contentLayout.requestLayout();
        bottomView.requestLayout();
    }

    /**
     * Shared by fadeInViews and fadeViewsDim; each cancels a running animator first, so only one
     * fade drives the alpha values at a time.
     */
    ValueAnimator alphaAnimator;

    private void fadeInViews() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // Starts from the chat button's current alpha, so a fade-in that interrupts a dim resumes
        // from where it stopped (for example 0.6 to 1 rather than 0.2 to 1); all ten views take
        // the same value over 300 ms.
        alphaAnimator = ValueAnimator.ofFloat(viewHolder.chatButton.getAlpha(), 1);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Float.valueOf(animation.getAnimatedValue().toString());
                viewHolder.chatButton.setAlpha(value);
                viewHolder.starButton.setAlpha(value);
                viewHolder.giftButton.setAlpha(value);
                viewHolder.bulletListView.setAlpha(value);
                viewHolder.screenRecoderButton.setAlpha(value);
                viewHolder.emojiButton.setAlpha(value);
                micIcon.setAlpha(value);
                configMenuA.setAlpha(value);
                configMenuB.setAlpha(value);
                audioMuteButton.setAlpha(value);
            }
        });
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
    }


    /**
     * Every entry built here has type 0 and carries the given title and id.
     */
    @NonNull
    private RoomSettings.DataEntity.MenuEntity createMenuEntity(String title, String id) {
        RoomSettings.DataEntity.MenuEntity entity = new RoomSettings.DataEntity.MenuEntity();
        entity.setTitle(title);
        entity.setType(0);
        entity.setId(id);
        return entity;
    }

    /**
     * The mute button is hidden first and shown again only when the link model is one of the three
     * audio connect models, the room is not OBS live, and the current user appears in the
     * conference list.
     */
    @Override
    public void updateLink() {
        super.updateLink();
        refreshMenus();

        audioMuteButton.setVisibility(View.GONE);
        if (getLiveData().getProfile().getLink_model() == RoomProfile.LINK_MODEL_AUDIO_FRIENDS_CONNECT ||
                getLiveData().getProfile().getLink_model() == RoomProfile.LINK_MODEL_AUDIO_CONNECT || getLiveData().getProfile().getLink_model() == RoomProfile.LINK_MODEL_NO_LIMIT_AUDIO_FRIENDS_CONNECT) {
            if (getLiveData().isObsLive()) {
                return;
            }
            // The user's presence in the conference list, matched by id, is what makes the mute
            // button visible.
            if (getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null && getLiveData().getProfileLink().getConference_data().getList() != null) {
                for (RoomProfileLink.DataEntity.ConferenceItemEntity entity : getLiveData().getProfileLink().getConference_data().getList()) {
                    if (TextUtils.equals(entity.getMomoid(), SimpleUser.getMomoId3())) {
                        audioMuteButton.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Enables the plus button even when settings are missing, then hides both config menus.
     */
    @Override
    public void loadMoreMenus() {
        super.loadMoreMenus();
        plusButton.setEnabled(true);
        if (configMenuA == null || configMenuB == null) {
            return;
        }
        if (getLiveData() == null || getLiveData().getSettings() == null) {
            return;
        }
        // Only menu B is bound, with the first shortcuts_one entry, and only when that list is
        // non-empty.
        configMenuA.hideMenu();
        configMenuB.hideMenu();
        if (getLiveData().getSettings().getShortcuts_one() != null && getLiveData().getSettings().getShortcuts_one().size() > 0) {
            try {
                configMenuB.bindMenu(getLiveData().getSettings().getShortcuts_one().get(0), this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 清晰度显示管理
     */
    private void clarityMenuClick() {

        // Clarity clicks from the menu open the quality list dialog.
        showClarityDialog();
    }

    /**
     * Refused while linked online or when the profile has no URL list. Lists each URL's quality
     * tag and preselects the row whose quality equals the stored preference, falling back to row
     * 0. Picking a different row stores its quality, plus the pick time in seconds for OBS, and
     * replays with showToast true; every pick closes the dialog and logs from and to quality.
     */
    public void showClarityDialog() {
        if (isLinkingOnline()) {
            Toaster.showShortText("\u8fde\u9ea6\u72b6\u6001\u6e05\u6670\u5ea6\u4e0d\u53ef\u8c03\u6574");
            return;
        }
        final RoomProfile.DataEntity p = getLiveData().getProfile();
        if (p == null || p.getUrls() == null) {
            Toaster.showShortText("\u4e0d\u53ef\u8c03\u6574");
            return;
        }
        List<RoomProfile.DataEntity.UrlsEntity> list = p.getUrls();
        List<String> itemList = new ArrayList<>();
        int defaultPos = 0;
        // selectPos holds a quality value, not a list index; the loop turns it into a row
        // position.
        int selectPos = PrivatePreference.getInt(PrivatePreference.sharedVideoQualityKey, p.getDefault_quality());
        for (int i = 0; i < list.size(); i++) {
            RoomProfile.DataEntity.UrlsEntity ent = list.get(i);
            itemList.add(ent.getQuality_tag().toString());
            if (selectPos == ent.getQuality()) {
                defaultPos = i;
            }
        }

        MoAlertListDialog dialog = new MoAlertListDialog(getActivty(), itemList);
        dialog.setTitle(R.string.hani_menu_clarity_title);

        final List<RoomProfile.DataEntity.UrlsEntity> urls = list;
        final int initialIndex = defaultPos;
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Read before the new choice is stored, so the stat event gets the previous
                // quality.
                String _currentQualityString = String.valueOf(PrivatePreference.getInt(PrivatePreference.sharedVideoQualityKey, p.getDefault_quality()));
                RoomProfile.DataEntity.UrlsEntity urlsEntity = urls.get(position);
                if (initialIndex != position) {
                    try {
                        PrivatePreference.putInt(PrivatePreference.sharedVideoQualityKey, urlsEntity.getQuality());
                        if (getLiveData() != null && getLiveData().isObsLive()) {
                            PrivatePreference.putLong("KEY_OBS_SELECT_VIDEO_QUALITY_TIMESTAMP", System.currentTimeMillis() / 1000L);
                        }
                        playWithQuality(true);
                    } catch (Exception e) {
                    }
                }
                getActivty().closeDialog();
                HashMap<String, String> logmap = new HashMap<>();
                logmap.put("roomid", getLiveData().getRoomId());
                logmap.put("showid", getLiveData().getShowId());
                logmap.put("cdn_protocal", String.valueOf(urlsEntity.getType()));
                logmap.put("cdn_provider", String.valueOf(urlsEntity.getProvider()));
                logmap.put("cdn_quality", String.valueOf(urlsEntity.getQuality()));
                logmap.put("from_quality", _currentQualityString);//选择前用的哪个清晰度
                logmap.put("to_quality", String.valueOf(urlsEntity.getQuality()));//选择的哪个清晰度
                StatManager.getManager().trackEvent("click_switch_quality", logmap);

            }
        });
        dialog.setSelectedPosition(defaultPos);
        getActivty().showDialog(dialog);
    }

    /**
     * Refused with a toast in voice mode and in phone PK or screen-connect modes; otherwise the
     * audience mode manager requests a link.
     */
    private void startLinking() {
        if (getLiveActivity() != null && getLiveActivity().getLiveMode() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.Voice) {//不支持
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_audio_not_support_function));
            return;
        }
        if (getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhonePK || getLiveActivity().getLiveMode().isScreenConnectModle()) {
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_score_pk_tip));
            return;
        }
        if (audienceModeManager != null) {
            audienceModeManager.requestLink();
        }
    }

    /**
     * The dot next to the plus button follows the menu's hasDot state.
     */
    private void updateMenuIcon() {
        if (moreMenu == null) {
            return;
        }

        if (moreMenu.hasDot()) {
            moreIcon.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * True when the current player exists and reports online; back-press hand-off and quality
     * changes are blocked while it holds.
     */
    public boolean isLinkingOnline() {
        return radioPlayer != null && radioPlayer.isOnline();
    }

    /**
     * Opens the menu at the anchor, shrinks the plus button and dims the bottom controls.
     */
    private void showMoreMenu() {
        int[] position = new int[2];
        menuAnchor.getLocationOnScreen(position);
        moreMenu.showAt(menuAnchor);
        menuAnimation.cancelAnimation();
        menuAnimation.animateViewSize(false, plusButton);
        fadeViewsDim();
    }

    /**
     * Fades the same ten views as fadeInViews down to 0.2 alpha over 300 ms, starting from the
     * chat button's current alpha.
     */
    private void fadeViewsDim() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ValueAnimator.ofFloat(viewHolder.chatButton.getAlpha(), 0.2f);
        alphaAnimator.setDuration(300);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Float.valueOf(animation.getAnimatedValue().toString());
                viewHolder.chatButton.setAlpha(value);
                viewHolder.starButton.setAlpha(value);
                viewHolder.giftButton.setAlpha(value);
                viewHolder.bulletListView.setAlpha(value);
                viewHolder.screenRecoderButton.setAlpha(value);
                viewHolder.emojiButton.setAlpha(value);
                micIcon.setAlpha(value);
                configMenuA.setAlpha(value);
                configMenuB.setAlpha(value);
                audioMuteButton.setAlpha(value);
            }
        });

        alphaAnimator.start();
    }

    @Override
    public void onDetach() {
        // Detaching only dismisses the tip dialog when it is showing.
        dismissTipDialog();
    }

    /**
     * Flips between portrait and landscape according to isLand().
     */
    private void toggleFullscreen() {
        if (isLand()) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    Runnable orientationRestoreTask;

    /**
     * Forces the requested orientation, then after 5000 ms hands control back: sensor after
     * landscape, unspecified after portrait. A pending restore from an earlier toggle is removed
     * first, so a quick second toggle is not undone by the first timer.
     */
    private void setOrientation(int orientation) {
        getActivty().setRequestedOrientation(orientation);
        handler.removeCallbacks(orientationRestoreTask);
        final boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        orientationRestoreTask = new Runnable() {
            @Override
            public void run() {
                getActivty().setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR :
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        };
        handler.postDelayed(orientationRestoreTask, 5 * 1000);
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Delay for the non-Wi-Fi quality tip: 5 × 1000 = 5000 ms.
     */
    static final int TOAST_DELAY_MS = 5 * 1000;


    /**
     * Returns an empty Rect rather than null when there is no player.
     */
    public Rect getPlayerRect() {
        if (radioPlayer != null) {
            return radioPlayer.getPlayerRect();
        }
        return new Rect();
    }

    public ILivePlayer getRadioPlayer() {
        return radioPlayer;
    }

    /**
     * Kept so that reapplyDataCallbacks can put it on a rebuilt player; it may be null.
     */
    private SinkBase.PcmDateCallback pcmCallback = null;

    /**
     * The callback is stored even without a player; it is applied now only when the raw player is
     * an AbsOnlinePlayer.
     */
    public void setPcmCallback(SinkBase.PcmDateCallback callback) {
        pcmCallback = callback;
        if (radioPlayer == null || radioPlayer.getRawPlayer() == null) {
            return;
        }
        if (radioPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {
            ((AbsOnlinePlayer) radioPlayer.getRawPlayer()).setAudioDataCallback(callback);
        }
    }

    /**
     * 从在线播放器上移除音频数据回调
     */
    public void setOnlineAudioCallback(SinkBase.PcmDateCallback callback) {
        // Only online raw players carry audio callbacks; other players are left alone, and the
        // stored pcmCallback does not change.
        if (radioPlayer != null && radioPlayer.getRawPlayer() != null && radioPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {
            ((AbsOnlinePlayer) radioPlayer.getRawPlayer()).removeAudioDataCallback(callback);
        }
    }


    /**
     * Stored like pcmCallback and reapplied after rebuilds; only ijk raw players receive it.
     */
    private IjkMediaPlayer.MediaDateCallback mediaDataCallback = null;

    public void setMediaDataCallback(IjkMediaPlayer.MediaDateCallback callback) {
        mediaDataCallback = callback;
        if (radioPlayer == null || radioPlayer.getRawPlayer() == null) {
            return;
        }
        if (radioPlayer.getRawPlayer() instanceof IjkPlayer) {
            ((IjkPlayer) radioPlayer.getRawPlayer()).setMediaDataCallBack(callback);
        }
    }

    /**
     * The media callback is set before the PCM one, and each is stored even when no player exists
     * yet.
     */
    public void setDataCallbacks(SinkBase.PcmDateCallback pcmDateCallback, IjkMediaPlayer.MediaDateCallback mediaDateCallback) {
        setMediaDataCallback(mediaDateCallback);
        setPcmCallback(pcmDateCallback);
    }

    /**
     * createPlayer calls this to move the stored callbacks onto the new raw player.
     */
    public void reapplyDataCallbacks() {
        setMediaDataCallback(mediaDataCallback);
        setPcmCallback(pcmCallback);
    }

    public boolean isIjkPlayerActive() {
        return radioPlayer != null && radioPlayer.getRawPlayer() != null && (radioPlayer.getRawPlayer() instanceof IjkPlayer);
    }

    @Override
    public boolean onPermissionGranted(int requestCode) {
        // Request code 10009 acts as a back press when granted; other codes go to the base class.
        if (requestCode == 10009) {
            if (baseActivity != null) {
                baseActivity.onBackPressed();
            }
            return true;
        }
        return super.onPermissionGranted(requestCode);
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        // A denial for request code 10009 finishes the activity directly.
        if (requestCode == 10009) {
            baseActivity.finish();
            return true;
        }
        return super.onPermissionDenied(requestCode);
    }

    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode oldMode, ILiveActivity.LiveMode newMode) {
        super.onLiveModeChanged(oldMode, newMode);
        // Menus are refreshed on a mode change because several isShow checks read the live mode.
        refreshMenus();
    }

    private void refreshAudienceMode() {
        if (audienceModeManager != null) {
            audienceModeManager.resetConnect();
        }
    }


    /**
     * Master push mode means master_push_mode 1 in the room profile, and any missing link in the
     * chain counts as not push mode; it hides the clarity, wolf game and full-screen entries and
     * chooses the float path.
     */
    private boolean isMasterPushMode() {
        return presenter != null && presenter.getLiveData2() != null && presenter.getLiveData2().getRoomProfile() != null && presenter.getLiveData2().getRoomProfile().getMaster_push_mode() == 1;
    }


    @Override
    public boolean isShowLinkMenu() {
        return false;
    }

    @Override
    public boolean isShowMinimize() {
        return true;
    }

    /**
     * Refused in voice mode. When the audience connect is active, float permission tips are reset
     * and a back press runs with minimizedByUser set, so the stat event logs manually = 1; the
     * flag is cleared on every path.
     */
    @Override
    public void minimizeClick() {
        if (getLiveActivity() != null && getLiveActivity().getLiveMode() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.Voice) {//不支持
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_audio_not_support_function));
            return;
        }
        minimizedByUser = true;

        // Without an active connect, minimizing does nothing and the flag is cleared.
        if (!audienceModeManager.isConnectActive()) {
            minimizedByUser = false;
            return;
        }
        VideoFloatPermissionChecker.resetPermissionTips();
        baseActivity.onBackPressed();
        minimizedByUser = false;
    }

    @Override
    public void shareClick() {
        // Requires profile and settings to be loaded; the share starts by dispatching a share_room
        // goto event, followed by a share stat event.
        if (presenter.getLiveData2().getRoomProfile() == null || presenter.getLiveData2().getRoomSettings() == null || presenter.getLiveData2().getRoomSettings().getSettings() == null) {
            return;
        }
        NotifyDispatcher.dispatch(new LiveEventGotoEvent("share_room"));

        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", presenter.getRoomId());
        map.put("is_play_back", "0");
        StatManager.getManager().trackEvent("ml_live_20_room_share_click", map);
    }

    @Override
    public void linkingClick() {
        startLinking();
    }

    @Override
    public void clarityClick() {
        clarityMenuClick();
    }

    @Override
    public void joinWolfGameClick() {
        // Posts a wolf jump check for the room and navigates to the returned action when one is
        // present.
        new LiveWolfJumpCheckRequest(presenter.getLiveData2().getRoomProfile().getRoomid())
                .postHeadSafe(new ResponseCallback<LiveWolfJumpCheckEntity>() {
                    @Override
                    public void onSuccess(LiveWolfJumpCheckEntity data) {
                        super.onSuccess(data);
                        if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getAction())) {
                            GotoHelper.gotoPage(data.getData().getAction(), getActivty());
                        }
                    }
                });
    }

    @Override
    public void fullClick() {
        // Voice mode refuses full screen; any other mode toggles the orientation.
        if (getLiveActivity() != null && getLiveActivity().getLiveMode() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.Voice) {//不支持
            Toaster.showShortText(getActivty().getResources().getString(R.string.hani_audio_not_support_function));
            return;
        }
        toggleFullscreen();
    }

    @Override
    public void fansClubClick(String ext) {
        GotoHelper.gotoPage(ext, getActivty());
    }

    @Override
    public void screenRecoderClick() {
        super.screenRecoderClick();
        NotifyDispatcher.dispatch(new ScreenRecoderEvent());
    }

    @Override
    public boolean isShowClarity() {
        // Clarity is offered outside master push mode when the profile has at least one URL.
        return !isMasterPushMode() && presenter.getLiveData2().getRoomProfile() != null && presenter.getLiveData2().getRoomProfile().getUrls() != null && presenter.getLiveData2().getRoomProfile().getUrls().size() > 0;
    }

    @Override
    public boolean isShowJoinWolfGame() {
        return !isMasterPushMode() && presenter != null && presenter.getLiveData2() != null && presenter.getLiveData2().getRoomProfile() != null && presenter.getLiveData2().getRoomProfile().isWolf_button_show();
    }

    @Override
    public boolean isShowFull() {
        // Full screen is offered for the aid-landscape phone mode and for OBS modes, but not in
        // master push mode.
        if (isMasterPushMode()) {
            return false;
        }
        return (getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneAidLand) || getLiveActivity().getLiveMode().isObsModle();
    }

    @Override
    public boolean isShowPK() {
        // The PK entry is shown only for room type 13, and hidden when live data or its profile is
        // missing.
        LiveData liveData = getLiveData();
        if (liveData == null) {
            return false;
        }
        if (getLiveData().getProfile() == null) {
            return false;
        }
        return getLiveData().getProfile().getRtype() == 13;
    }

    @Override
    public void pKClick() {
        if (audienceModeManager != null) {
            audienceModeManager.requestPkAudioEnter();
        }
    }

    @Override
    public void updateMenu(boolean refresh) {
        // When refresh is true the menu is closed before the dot indicator is updated.
        if (moreMenu != null) {
            if (refresh) {
                moreMenu.dismiss();
            }
            updateMenuIcon();
        }
    }

    @Override
    public boolean isShowCommerce() {
        // Commerce is hidden in radio push mode and in the PhoneJiaoyou live mode, and shown when
        // no live activity is available.
        if (getLiveData().isRadioPushMode()) {
            return false;
        }
        return getLiveActivity() == null || getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.PhoneJiaoyou;
    }

    /**
     * Mute sends SlaveMuteEvent(3) and unmute sends SlaveMuteEvent(2), each after a mic stat event
     * with user type 2 and the link model when known.
     */
    private AudioMuteButton.AudioMuteListener audioMuteListener = new AudioMuteButton.AudioMuteListener() {
        @Override
        public void muteClick() {
            HashMap<String, String> map = new HashMap<>();
            map.put("is_open", "0");
            map.put("user_type", "2");
            if (getLiveData() != null && getLiveData().getProfile() != null) {
                map.put("link_mode", getLiveData().getProfile().getLink_model() + "");
            }
            StatManager.getManager().trackEvent("honey_3.4_mic_mode", map);
            NotifyDispatcher.dispatch(new SlaveMuteEvent(3));
        }

        @Override
        public void unmuteClick() {
            if (getLiveData() == null || getLiveData().getProfileLink() == null || getLiveData().getProfileLink().getConference_data() == null) {
                return;
            }
            // The current user's conference entry decides whether unmuting is allowed; a user
            // missing from the list may unmute.
            for (RoomProfileLink.DataEntity.ConferenceItemEntity entity : getLiveData().getProfileLink().getConference_data().getList()) {
                if (TextUtils.equals(entity.getMomoid(), SimpleUser.getMomoId3())) {
                    if (entity.getMute_type() == 1) {//被主播静音了  主播不允许开麦
                        Toaster.showShortResId(R.string.hani_connect_anchor_set_mute);
                        audioMuteButton.setAudioMute(true);//置为关
                        return;
                    }
                }
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("is_open", "1");
            map.put("user_type", "2");
            if (getLiveData() != null && getLiveData().getProfile() != null) {
                map.put("link_mode", getLiveData().getProfile().getLink_model() + "");
            }
            StatManager.getManager().trackEvent("honey_3.4_mic_mode", map);
            NotifyDispatcher.dispatch(new SlaveMuteEvent(2));
        }
    };

}

/*
 * Runs the broadcaster side of a phone radio live room. It binds bottom-bar views from the
 * RadioLiveViewHolder, builds the PublishView that captures and pushes the stream, and shows a
 * RadioTagView start panel until the anchor taps publish. The path starts at onFirstInitProfile,
 * which checks permissions, and continues through setupPublish and createPublisher. The tag view's
 * publish click then runs startPublish, and when the tag view's hide animation ends,
 * onPublishStarted chooses the push type and starts pushing. The fields publishView, radioTagView,
 * moreMenu, twentyFourRadioMode and fullTimeRoomExists are shared by the menu, popup and
 * event-subscriber code, which is why most paths check publishView for null first.
 */
package com.talvetra.pelrovel.gui.activities.radiolive;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetra.mediacore.sink.SinkBase;
import com.talvetra.pelrovel.api.LiveUploadVoiceBgRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomArenaEffectListRequest;
import com.talvetra.pelrovel.api.RoomMusicDefaultRequest;
import com.talvetra.pelrovel.api.RoomPSetLiveResolutionRequest;
import com.talvetra.pelrovel.api.RoomSettingUpdateOptionsEarPhoneRequest;
import com.talvetra.pelrovel.api.UpdateLiveRequest;
import com.talvetra.pelrovel.api.beans.ArenaEffectList;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomMusicLists;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.api.beans.UpdateTagEntity;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.VoiceBgSelectBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChangeVoiceBgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectWaitCountEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveaidRedPointEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MuteStateEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ScreenRecoderEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.SoundEffectOpenPhoneEarBackEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.StartPublishEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ConnectWaitCountSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveaidRedPointSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MenuStateChangeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.OnConnectMenuClickSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.SoundEffectOpenPhoneEarBackEventSubscriber;
import com.talvetra.pelrovel.foundation.localimageloader.ImagePickerHelper;
import com.talvetra.pelrovel.foundation.permission.PermissionTipTextUtil;
import com.talvetra.pelrovel.foundation.util.DeviceUuidUtils;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.delaysync.DelaySyncController;
import com.talvetra.pelrovel.gui.activities.live.facegift.FaceEffectHelper;
import com.talvetra.pelrovel.gui.activities.live.facegift.FaceGiftHelper;
import com.talvetra.pelrovel.gui.activities.live.facegift.FaceGiftInfo;
import com.talvetra.pelrovel.gui.activities.live.gifttray.LiveGiftTrayLiveController;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;
import com.talvetra.pelrovel.gui.activities.live.music.MusicPopupWindow;
import com.talvetra.pelrovel.gui.activities.live.music.lyric.view.MusicLyricPopupWindow;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.LiveMusicPlaylistView;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.SoundEffectPopupWindow;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.VoiceBackgroundPopupWindow;
import com.talvetra.pelrovel.gui.activities.live.sticker.StickerClickCallback;
import com.talvetra.pelrovel.gui.activities.live.util.UpdateLiveAlertManager;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.anim.MenuAnimation;
import com.talvetra.pelrovel.gui.common.filter.AudioEffectHelper;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.gui.common.view.dialog.PhoneLiveGestureGuideDialog;
import com.talvetra.pelrovel.gui.common.view.genericmenu.GenericMenuNew;
import com.talvetra.pelrovel.gui.common.view.tag.StartLiveShareProvider;
import com.talvetra.pelrovel.gui.common.view.tag.tagview.BaseTagView;
import com.talvetra.pelrovel.gui.common.view.tag.tagview.OnRadioTagViewClickListener;
import com.talvetra.pelrovel.gui.common.view.tag.tagview.RadioTagView;
import com.talvetra.pelrovel.gui.view.AudioMuteButton;
import com.talvetra.pelrovel.gui.view.anchortool.AnchorToolDialog;
import com.talvetra.pelrovel.media.ext.PublishParams;
import com.talvetra.pelrovel.media.ext.input.common.Filter;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.player.CameraViewLayout;
import com.talvetra.pelrovel.media.player.PublishData;
import com.talvetra.pelrovel.media.publish.PublishManager;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.performance.LivePerformanceLevel;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManager;
import com.talvetra.pelrovel.radioconnect.normal.view.ConnectBackGroundView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * desc : 主播电台直播
 */
public class AuthorPhoneLiveHelper extends AbsPhoneLiveHelper implements LiveGiftTrayLiveController.GiftTrayListener {

    /**
     * Upper bound for the link count badge. updateLinkCount shows any larger count as this value
     * followed by "+", so 150 is shown as "99+".
     */
    private static final int MAX_BADGE_COUNT = 99;
    protected Log4Android logger = new Log4Android(getClass().getSimpleName());

    public static final String EXTRA_MEDIA_TYPE_KEY = "EXTRA_KEY_MEDIA_TYPE";
    public static final String EXTRA_VIDEO_DATA_KEY = "EXTRA_KEY_VIDEO_DATA";
    public static final String EXTRA_IMAGE_DATA_KEY = "EXTRA_KEY_IMAGE_DATA";
    public static final String MEDIA_TYPE_IMAGE = "IMAGE";

    /**
     * Created in createPublisher only after publishView exists, so it is null until publishing has
     * been set up. linkingClick, pKClick, refreshVoiceLive and refreshAnchorMode check it for
     * null. The publish view's onStart callback and applyConferenceMode use it without a check.
     */
    AnchorModeManager anchorModeManager;
    private final boolean usePushLegacy = false;
    private static final String MX4_PRO_MODEL = "MX4 Pro";

    /**
     * Created next to anchorModeManager in createPublisher, so it also stays null until a publish
     * view has been built.
     */
    DelaySyncController delaySyncController;
    /**
     * Animates the plus button's size. showMenuPopup shrinks it when the more menu opens, and the
     * menu's dismiss listener in initMenu restores it. Both paths cancel any running animation
     * before starting the next one.
     */
    private MenuAnimation menuAnimation = new MenuAnimation();
    /**
     * Set from the profile's radio_enable flag on each profile load. Any value other than 1 hides
     * the tag view's controls in onInitProfile.
     */
    private boolean radioEnabled = false;


    /**
     * The red dot and the numeric link badge share the plus button corner. updateRedPoint shows
     * the dot only while the count text is not visible, and updateLinkCount hides the dot whenever
     * it shows a count, so at most one of the two is visible.
     */
    ImageView redPointView;
    TextView linkCountText;
    RadioTagView radioTagView;


    /**
     * Opens the more menu. hideLinkCount checks this field for null before it touches the badge.
     */
    ImageView plusButton;
    private AtomicBoolean firstLoadFlag = new AtomicBoolean(true);
    /**
     * The stub for the tag view. createPublisher inflates it at most once, and only while no push
     * has started.
     */
    ViewStub radioTagStub;
    /**
     * Tracks whether publishView's audio capture is on. The tag view's cover click turns capture
     * off only while it is on, and onActivityResume turns it back on only while it is off, so
     * capture is always re-enabled when the activity comes back.
     */
    private boolean audioCaptureEnabled = true;
    /**
     * Read by isShowSticker whenever the menus are rebuilt. onLiveModeChanged sets it per live
     * mode, and refreshAfterPublish sets it to true.
     */
    private boolean stickerVisible = true;

    /**
     * The lyric popup is released in release() when it exists.
     */
    MusicLyricPopupWindow musicLyricPopup;
    FaceGiftHelper faceGiftHelper;
    /**
     * Created lazily on the first show and reused after that, bound to publishView as it was at
     * creation.
     */
    SoundEffectPopupWindow soundEffectPopup;
    /**
     * Unlike the other popups, this one is set back to null on dismiss, so each showMusicPopup
     * builds a fresh instance.
     */
    MusicPopupWindow musicPopup;
    /**
     * Supplied from outside through setStickerClickCallback. stickerClick does nothing while it is
     * null.
     */
    StickerClickCallback stickerCallback;

    /**
     * Created once and reused. showVoiceBackgroundPopup and a successful background upload push
     * fresh live data into it.
     */
    VoiceBackgroundPopupWindow voiceBackgroundPopup;
    /**
     * Read by isShowPK together with the index config and the live mode. onLiveModeChanged,
     * resetNormalLayout and showFullTimeLayout write it.
     */
    private boolean pkVisible = true;
    /**
     * Shown once in onLiveStart, guarded by the KEY_HAS_PUBLISH preference. onPublishStarted skips
     * presenter.shareFeed while this dialog is on screen.
     */
    PhoneLiveGestureGuideDialog gestureGuideDialog;
    /**
     * Null until createPublisher runs, which happens after the camera, audio and storage
     * permissions are granted. It becomes null again after releasePublish, so almost every method
     * that uses it checks for null first.
     */
    PublishView publishView;
    /**
     * Built lazily by createBeautyDialog and reused for every later beauty or decorate request.
     */
    AnchorToolDialog anchorToolDialog;
    /**
     * Set to true when the anchor taps publish on the tag view.
     */
    private boolean publishClicked;


    /**
     * Selects the spread-specific title and button texts for the stop-publish confirmation in
     * onCanActivityFinish. It is set from outside through setSpreadMode.
     */
    private boolean spreadMode = false;
    private String masterMomoId;


    /**
     * Copies the view references it needs from the shared view holder into this helper's fields.
     * It then registers six event subscribers, and release() unregisters the same six. The base
     * constructor receives true as its second argument.
     */
    public AuthorPhoneLiveHelper(ILiveActivity liveActivity, RadioLivePresenter baseLivePresenter, RadioLiveViewHolder liveViewHolder, AuthPhoneliveCallback callback) {
        super(liveActivity, true, baseLivePresenter, liveViewHolder);
        this.callback = callback;
        // The media layout is made visible up front because createPublisher inserts the
        // PublishView into it at index 0.
        viewHolder.mediaLayout.setVisibility(View.VISIBLE);
        radioTagStub = viewHolder.liveStub;
        plusButton = viewHolder.moreButton;
        tagContainer = viewHolder.guideLayout;
        redPointView = viewHolder.moreSignImage;
        linkCountText = viewHolder.moreConnectCountView;
        titleText = viewHolder.coverText;

        connectBackground = viewHolder.connectBackgroundView;
        voiceEntryView = viewHolder.screenRecoderButton;
        bottomLayout = viewHolder.toolRootLayout;
        menuAnchorView = viewHolder.moreRootView;
        rootContainer = viewHolder.bottomLayout;
        audioMuteButton = viewHolder.micControlButton;
        musicButton = viewHolder.musicButton;
        extraView = viewHolder.starButton;
        windowContainer = viewHolder.windowContainerView;

        configMenuA = viewHolder.configMenuViewA;
        configMenuB = viewHolder.configMenuViewB;

        // Hidden here. initTagInput later sets its live type and makes it editable once publishing
        // has started.
        viewHolder.stickerContainer.setVisibility(View.GONE);
        connectMenuSubscriber.register();
        connectWaitSubscriber.register();
        liveAidRedPointSubscriber.register();
        liveEventGotoSubscriber.register();
        menuStateSubscriber.register();
        earBackSubscriber.register();
    }


    /**
     * Lets the base class update the link state, then rebuilds the menus so link-dependent entries
     * follow. Nothing more happens when there is no presenter.
     */
    @Override
    public void updateLink() {
        super.updateLink();
        if (presenter == null) {
            return;
        }
        refreshMenus();
    }


    /**
     * Runs on every profile load. It pauses the connect background video and stops if there is no
     * profile yet. Otherwise it stores the master id, applies the radio flag, and repeats the tag
     * binding, voice backward setup and tag view data, because the publish view and tag view may
     * already exist by now.
     */
    @Override
    public void onInitProfile() {
        super.onInitProfile();

        connectBackground.pauseVideo();
        RoomProfile.DataEntity profile = presenter.getLiveData2().getProfileData();

        if (profile == null) {
            return;
        }
        // The master id is read only when the profile's nested push settings exist; otherwise the
        // previous value is kept.
        if (presenter.getLiveData2().getProfileData() != null && presenter.getLiveData2().getProfileData().getAgora() != null) {
            this.masterMomoId = presenter.getLiveData2().getProfileData().getAgora().getMaster_momoid();
        }
        radioEnabled = profile.getRadio_enable() == 1;
        // A room whose radio_enable is not 1 gets its tag view controls hidden, with both flags
        // passed as false.
        if (!radioEnabled && radioTagView != null && viewHolder != null) {
            radioTagView.setControlVisible(false, false);

        }
        PublishView publishView = this.publishView;

        bindPublishToTag();

        applyVoiceBackward();

        updateTagView();
    }

    /**
     * Passes the room id, the current star's name and a small avatar URL to the tag view. The name
     * and avatar stay as empty strings when there is no current star, and nothing happens before
     * the tag view is inflated.
     */
    private void updateTagView() {
        if (radioTagView != null && presenter != null) {
            String nick = "";
            String avatar = "";
            if (presenter.getCurrentStar() != null) {
                nick = presenter.getCurrentStar().getName();
            }
            if (presenter.getCurrentStar() != null) {
                avatar = presenter.getCurrentStar().getAvatar();
            }
            radioTagView.initPresenterData(presenter.getRoomId(), nick, PelrovelKit.getAlbumSmallImageUrl(avatar));
        }
    }

    /**
     * Checks the camera, audio and storage permissions under request code 10004. If they are
     * already granted, setupPublish runs at once; otherwise onPermissionGranted runs it for that
     * code. The method also resets the stored music master level to 1.0 and asks the presenter for
     * profile options with false.
     */
    @Override
    public void onFirstInitProfile() {
        if (checkPermission(10004, "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            setupPublish();
        }
        PrivatePreference.putFloat("KEY_MUSIC_MASTER_LEVEL", 1.0f);

        if (presenter != null) {
            presenter.requestProfileOptions(false);
        }

    }

    /**
     * Only while publishing, maps the next live mode to sticker and PK menu visibility, then
     * rebuilds the menus. For example, PhonePK hides both, AudioConnect shows PK and hides
     * stickers, and a mode not listed here shows stickers and hides PK.
     */
    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode currentMode, ILiveActivity.LiveMode nextMode) {
        super.onLiveModeChanged(currentMode, nextMode);


        if (getLiveData().isPublish()) {
            switch (nextMode) {
                case Phone:
                case PhoneLianmai:
                case PkArena:
                case BattleRoyale:
                    stickerVisible = true;
                    pkVisible = true;
                    break;
                case PhoneJiaoyou:
                case PhoneZhuchi:
                case PhoneZhuchiMain:
                case PhonePK:
                    pkVisible = false;
                    stickerVisible = false;
                    break;
                // This case has no statements, so AudioFriends falls through and gets the same
                // settings as AudioConnect and FullTime.
                case AudioFriends:

                case AudioConnect:
                case FullTime:
                    pkVisible = true;
                    stickerVisible = false;
                    break;
                default:
                    stickerVisible = true;
                    pkVisible = false;
                    break;
            }
            refreshMenus();
        }
    }

    /**
     * Hides both shortcut menus, then binds only the first entry of shortcuts_one to configMenuB,
     * passing this helper as its second argument. configMenuA stays hidden. Missing settings or an
     * empty list leave both menus hidden, and any exception from bindMenu is caught and ignored.
     */
    public void refreshShortcuts() {
        if (configMenuA != null && configMenuB != null) {
            configMenuA.hideMenu();
            configMenuB.hideMenu();
            if (getLiveData() != null && getLiveData().getSettings() != null) {
                if (getLiveData().getSettings().getShortcuts_one() != null && getLiveData().getSettings().getShortcuts_one().size() > 0) {
                    try {
                        configMenuB.bindMenu(getLiveData().getSettings().getShortcuts_one().get(0), this);
                    } catch (Exception e) {

                    }
                }

            }
        }
    }


    /**
     * The order matters. createPublisher builds publishView and inflates the tag view, and the
     * next two calls do nothing while either of those is null.
     */
    private void setupPublish() {
        createPublisher();
        bindPublishToTag();
        applyVoiceBackward();
    }



    /**
     * Sets both the voice backward state and its enabled flag on publishView from the room's
     * isRadioVoiceBackward value. It runs at setup, on each profile load, and again right before
     * startPublish.
     */
    private void applyVoiceBackward() {
        if (publishView != null) {
            boolean enableVoiceBackward = getLiveData().isRadioVoiceBackward();
            publishView.setVoiceBackward(enableVoiceBackward);
            publishView.setVoicebackwardsEnable(enableVoiceBackward);
        }
    }

    /**
     * Needs both the publish view and the tag view. Because it is called from setupPublish and
     * from onInitProfile, whichever of the two runs later completes the binding.
     */
    private void bindPublishToTag() {
        if (publishView != null && radioTagView != null) {
            radioTagView.applyRadioLayout(publishView);
        }

    }


    /**
     * The base Wi-Fi check runs only once a publish view exists. onPublishStarted calls this with
     * interrupt set to true.
     */
    @Override
    public void checkWifi(boolean interrupt) {
        if (publishView != null) {
            super.checkWifi(interrupt);
        }
    }

    /**
     * Removes the update-live alert task that applyLiveType registers for delivery type 2.
     */
    @Override
    public void onActivityStop() {
        super.onActivityStop();

        UpdateLiveAlertManager.unRegisterAlertTask();
    }

    /**
     * Forwards every activity result to the tag view first. A result with request code 1111 is
     * also treated as a chosen voice background and uploaded.
     */
    @Override
    protected void onRequestResult(int requestCode, int resultCode, Intent data) {
        super.onRequestResult(requestCode, resultCode, data);
        if (radioTagView != null) {
            radioTagView.handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1111) {
            uploadVoiceBackground(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the chosen file path through the voice background bridger, and an empty path stops
     * here. The upload is sent only when the room settings hold a current radio style. On success,
     * that same style object is changed in place, the open popup is refreshed with it, and a
     * ChangeVoiceBgEvent carries it to other listeners. Errors are only passed to the base
     * callback.
     */
    private void uploadVoiceBackground(int requestCode, int resultCode, Intent data) {
        final String bgPath = BridgeManager.obtianBridger(VoiceBgSelectBridger.class).getBgPath(data);
        if (TextUtils.isEmpty(bgPath)) {
            return;
        }
        final File file = new File(bgPath);
        if (getLiveData() != null && getLiveData().getSettings() != null && getLiveData().getSettings().getRadio_style_list() != null
                && getLiveData().getSettings().getRadio_style_list().getCurrent() != null) {
            final RoomSettings.DataEntity.RadioBackGroundItemEntity current = getLiveData().getSettings().getRadio_style_list().getCurrent();
            // Sends the style id, background URL, local-animation flag, room id and suffix of the
            // current style. The second-to-last flag is "2" while a push is running and "1" before
            // that.
            LiveUploadVoiceBgRequest request = new LiveUploadVoiceBgRequest(file, current.getStyle_id(), current.getBackground_image_url(), current.isUse_local_animation(), getLiveData().getRoomId(), "1", isPublishing() ? "2" : "1", current.getSuffix());
            request.postHeadSafe(new ResponseCallback<BaseApiBean>() {

                @Override
                public void onSuccess(BaseApiBean data) {
                    super.onSuccess(data);

                    // The image path, suffix and style id are all taken from the local file. The
                    // style id becomes the file path, and reportRadioBackground later reports that
                    // value.
                    current.setImgPath(bgPath);
                    current.setSuffix(ConnectUtil.getFileExtension(file));
                    current.setStyle_id(bgPath);
                    if (voiceBackgroundPopup != null && voiceBackgroundPopup.isShowing()) {
                        voiceBackgroundPopup.setData(getLiveData());
                    }

                    NotifyDispatcher.dispatch(new ChangeVoiceBgEvent(current));
                }


                @Override
                public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);

                }
            });
        }
    }

    /**
     * Hides an open more menu immediately, without its animation, on any configuration change.
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.hideWithoutAnimation();
        }

    }

    /**
     * Releases the base helper, the lyric popup and the publisher, which stops any active push and
     * removes the view. It then unregisters the six subscribers registered in the constructor.
     * reset() just calls this.
     */
    @Override
    public void release() {
        super.release();


        if (musicLyricPopup != null) {
            musicLyricPopup.release();
        }
        releasePublish();

        if (connectMenuSubscriber != null) {
            connectMenuSubscriber.unregister();
        }

        if (connectWaitSubscriber != null) {
            connectWaitSubscriber.unregister();
        }

        if (liveAidRedPointSubscriber != null) {
            liveAidRedPointSubscriber.unregister();
        }
        if (liveEventGotoSubscriber != null) {
            liveEventGotoSubscriber.unregister();
        }
        if (menuStateSubscriber != null) {
            menuStateSubscriber.unregister();
        }
        if (earBackSubscriber != null) {
            earBackSubscriber.unregister();
        }

    }



    @Override
    public void reset() {
        release();
    }

    /**
     * Initializes the publish manager on every call but builds the publish view only once, so a
     * repeat call only re-applies the voice-live and live-type state at the end. The first call
     * places the view in the media layout, inflates the tag view, attaches the listeners, and
     * creates the anchor mode manager, delay sync controller, more menu and face gift helper.
     * Finally it loads the owner publish settings.
     */
    private void createPublisher() {
        PublishManager.getInstance().init();
        if (publishView == null) {
            RoomProfile.DataEntity profile = presenter.getLiveData2().getProfileData();
            // Defaults to 1 when there is no profile, which passes true as the createPublishView
            // flag.
            int alwaysRequireConfPub;
            if (profile != null) {
                alwaysRequireConfPub = presenter.getLiveData2().getProfileData().getAlways_require_conf_pub();
            } else {
                alwaysRequireConfPub = 1;
            }
            // All three branches create the view the same way. Push types 1 and 2 also set the
            // activity's volume control stream to 0, which is AudioManager's voice call stream.
            if (presenter.getLiveData2().getProfileData().getAgora() != null && presenter.getLiveData2().getProfileData().getAgora().getPush_type() == 1) {
                publishView = PublishManager.getInstance().createPublishView(baseActivity, alwaysRequireConfPub == 1);
                baseActivity.setVolumeControlStream(0);
            } else if (presenter.getLiveData2().getProfileData().getAgora() != null && presenter.getLiveData2().getProfileData().getAgora().getPush_type() == 2) {
                publishView = PublishManager.getInstance().createPublishView(baseActivity, alwaysRequireConfPub == 1);
                baseActivity.setVolumeControlStream(0);
            } else {
                publishView = PublishManager.getInstance().createPublishView(baseActivity, alwaysRequireConfPub == 1);
            }
            // The view receives the room id before the resolution level and the camera input type
            // are set.
            publishView.setPublishParams(new PublishParams().setRoomId(getLiveData().getRoomId()));
            publishView.setResolution_level(presenter.getLiveData2().getProfileData().getResolution_level());
            publishView.setInputType(TypeConstant.InputType.CAMERA);
            // Index 0 keeps the camera view beneath the media layout's other children, and -1 is
            // MATCH_PARENT for both width and height.
            viewHolder.mediaLayout.addView(publishView, 0, new ViewGroup.LayoutParams(-1, -1));
            // Applies a PCM callback that setPcmCallback stored before this view existed.
            applyAudioCallback();
            // The stub is inflated at most once, and only before a push has started. The click and
            // hide-end listeners attached here connect the tag view back to startPublish and
            // onPublishStarted.
            if (!publishView.isPublishStarted() && radioTagView == null) {
                radioTagView = (RadioTagView) radioTagStub.inflate();
                radioTagView.setListener(createTagClickListener());
                radioTagView.setHideEndListener(createHideEndListener());
            }
            // Rebuilds the menus through MainThreadExecutor whenever the publish type changes. The
            // start-of-publish callback does nothing.
            publishView.setPublishChangeListener(new PublishView.PublishChangeListener() {
                @Override
                public void changePublish(int type) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshMenus();
                        }
                    });
                }

                @Override
                public void changePublishStart(int type) {
                }
            });
            publishView.setListener(new PublishView.PhoneLivePublishViewListener() {
                @Override
                public void onPublishCancelled() {
                    // Cancelling publishing closes the whole activity.
                    baseActivity.finish();
                }

                @Override
                public void onStart() {
                    // Tells the anchor mode manager that publishing started, posted to the main
                    // thread through MainThreadExecutor.
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            anchorModeManager.onPublishStart();
                        }
                    });
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onStop() {
                }
            });
            // Each camera layout change resizes the window container to the video's width and
            // height inside the new bounds. Changes that arrive after publishView has been
            // released are ignored.
            publishView.setOnVideoViewLayoutChangeListener(new CameraViewLayout.OnVideoViewLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom) {
                    if (publishView == null) {
                        return;
                    }
                    windowContainer.updateLayout(publishView.getVideoWidth(), publishView.getVideoHeight(), new Rect(left, top, right, bottom));
                }
            });
            // When the publish query finishes, the anchor mode manager is notified through
            // refreshAnchorMode.
            publishView.setQueryPubFinishListener(new PublishView.QueryPubFinishListener() {
                @Override
                public void onQueryPubFinish() {
                    refreshAnchorMode();
                }
            });
            // Created only after the view is attached, because it needs publishView, the window
            // container and the view holder.
            anchorModeManager = new AnchorModeManager(getLiveActivity(), publishView, windowContainer, viewHolder);
            delaySyncController = new DelaySyncController(getLiveActivity());
            initMenu();
            faceGiftHelper = new FaceGiftHelper(publishView);
            // Settings are loaded under the KEY_OWNER_SETTINGS key, the same key that startPublish
            // and createBeautyDialog use.
            initPublishData(PublishSettings.load("KEY_OWNER_SETTINGS"));
        }
        // These two calls run on every call, including when the publish view already existed.
        refreshVoiceLive();
        applyLiveType();
    }

    /**
     * Notifies the anchor mode manager that the publish query finished. It is also called from
     * showFullTimeTag, and does nothing before createPublisher has run.
     */
    private void refreshAnchorMode() {
        if (anchorModeManager != null) {
            anchorModeManager.onQueryPubFinished();
        }
    }

    /**
     * True only while a publish view exists and its push has started.
     */
    public boolean isPublishing() {
        return publishView != null && publishView.isPublishStarted();
    }

    /**
     * Copies the room id, source, camera position, quality, front and back rotation, and link flag
     * from the profile into a new PublishData. Without a profile, the PublishData is passed on
     * with its defaults. The push type is copied only when the nested push settings exist.
     */
    private void initPublishData(PublishSettings settings) {
        PublishData data = new PublishData();
        RoomProfile.DataEntity profile = presenter.getLiveData2().getProfileData();
        if (profile != null) {
            data.setRoomId(profile.getRoomid());
            data.setSrc(presenter.getSrc());
            data.setCamPos(profile.getCampos());
            data.setCamQuality(profile.getCamq());
            data.setFrontCamRotation(profile.getFcamrot());
            data.setBackCamRotation(profile.getBcamrot());
            data.setLinkToIjkEnable(profile.getLink_to_ijk_enable() == 1);
            if (profile.getAgora() != null) {
                data.setPushType(profile.getAgora().getPush_type());
            }
        }
        publishView.setPublishData(data, settings);
    }


    /**
     * Each red-point event re-evaluates the plus button's dot on the main thread.
     */
    LiveaidRedPointSubscriber liveAidRedPointSubscriber = new LiveaidRedPointSubscriber() {
        @Override
        public void onEventMainThread(LiveaidRedPointEvent event) {

            updateRedPoint();

        }
    };

    /**
     * Only the "decoration_panel" route reacts. It opens the beauty tool after the storage
     * permission check, and any other route is ignored.
     */
    LiveEventGotoSubscriber liveEventGotoSubscriber = new LiveEventGotoSubscriber() {

        @Override
        public void onEventMainThread(LiveEventGotoEvent event) {
            if ("decoration_panel".equals(event.route)) {
                checkBeautyPermission();
            }

        }
    };

    /**
     * Opening the menu fades the bottom controls to 0.2 alpha, and closing it fades them back to
     * 1. Null events are ignored.
     */
    MenuStateChangeSubscriber menuStateSubscriber = new MenuStateChangeSubscriber() {

        @Override
        public void onEventMainThread(MenuStateChangeEvent event) {
            if (event != null) {
                if (event.isOpen()) {
                    fadeOutControls();
                } else {
                    fadeInControls();
                }
            }

        }
    };


    /**
     * Runs off the main thread through onEventAsync. The ear-back state is sent to the server only
     * in radio push mode, with a publish view, and while the openOneTimeInHistory preference is
     * false. On success the preference is set, so later events send nothing, and voice backward is
     * switched on for any state above 0.
     */
    SoundEffectOpenPhoneEarBackEventSubscriber earBackSubscriber = new SoundEffectOpenPhoneEarBackEventSubscriber() {

        @Override
        public void onEventAsync(final SoundEffectOpenPhoneEarBackEvent event) {
            boolean openEarBackInHistory = PrivatePreference.getBoolean("openOneTimeInHistory", false);
            if (event != null && getLiveData() != null && getLiveData().isRadioPushMode() && publishView != null && !openEarBackInHistory) {
                new RoomSettingUpdateOptionsEarPhoneRequest(getLiveData().getRoomId(), event.getState()).holdBy(baseActivity).postHeadSafe(new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        PrivatePreference.putBoolean("openOneTimeInHistory", true);
                        publishView.setVoiceBackward(event.getState() > 0);
                        publishView.setVoicebackwardsEnable(event.getState() > 0);
                    }
                });
            }
        }
    };

    /**
     * Shared by fadeInControls and fadeOutControls. Each one cancels a running animator before
     * replacing it, so a quick open-then-close never leaves two animations writing alpha at the
     * same time.
     */
    ValueAnimator alphaAnimator;

    /**
     * Hidden by setupTagView and showFullTimeTag. Both return early when it is null.
     */
    private final View tagContainer;
    LinearLayout bottomLayout;
    View menuAnchorView;

    /**
     * Mute sets the slave audio level to 0.8 and dispatches a MuteStateEvent with 1. Unmute sets
     * it to 0.2 and dispatches one with 2. The stat event is tracked even without a publish view,
     * with is_open set to 0 for mute and 1 for unmute, and link_mode is added only when a profile
     * exists.
     */
    private AudioMuteButton.AudioMuteListener audioMuteListener = new AudioMuteButton.AudioMuteListener() {

        @Override
        public void muteClick() {
            if (publishView != null) {
                publishView.setMute(true);
                publishView.setSlaveAudioLevel(0.8f);
                NotifyDispatcher.dispatch(new MuteStateEvent(1, true));
            }
            HashMap<String, String> statR = new HashMap<>();
            statR.put("is_open", "0");
            statR.put("user_type", "1");
            if (getLiveData() != null && getLiveData().getProfile() != null) {
                statR.put("link_mode", "" + getLiveData().getProfile().getLink_model());
            }
            StatManager.getManager().trackEvent("honey_3.4_mic_mode", statR);
        }

        @Override
        public void unmuteClick() {
            if (publishView != null) {
                publishView.setMute(false);
                publishView.setSlaveAudioLevel(0.2f);
                NotifyDispatcher.dispatch(new MuteStateEvent(2, true));
            }
            HashMap<String, String> statR = new HashMap<>();
            statR.put("is_open", "1");
            statR.put("user_type", "1");
            if (getLiveData() != null && getLiveData().getProfile() != null) {
                statR.put("link_mode", "" + getLiveData().getProfile().getLink_model());
            }
            StatManager.getManager().trackEvent("honey_3.4_mic_mode", statR);
        }
    };
    ViewGroup rootContainer;
    AudioMuteButton audioMuteButton;
    ImageView musicButton;
    /**
     * Opens the music popup after the storage permission check under code 10008.
     */
    private PelrovelOnClickListener musicClickListener = new PelrovelOnClickListener("") {
        @Override
        public void doClick(View view, HashMap<String, String> logMap) {
            checkMusicPermission();
        }
    };
    View voiceEntryView;
    TextView titleText;
    ConnectBackGroundView connectBackground;
    /**
     * showFullTimeTag sets it to true and setupTagView clears it. Together with
     * twentyFourRadioMode it sends switchPushType down the full-time push path.
     */
    private boolean fullTimeRoomExists = false;

    /**
     * Set by applyLiveType for each delivery type, from the profile in setupNormalTag, or by the
     * tag view when the check state of tag "100037" changes. It also hides the music button in
     * showFullTimeLayout.
     */
    private boolean twentyFourRadioMode = false;

    /**
     * Marks the publish view as voice live and enables the anchor's connect manager, each only if
     * it exists, then rebuilds the menus. The tag view's updateCurrentMode callback also runs
     * this.
     */
    private void refreshVoiceLive() {
        if (publishView != null) {
            publishView.setIsVoiceLive(true);

        }
        if (anchorModeManager != null) {
            anchorModeManager.setConnectManagerEnabled(true);
        }


        refreshMenus();
    }

    /**
     * Builds a type-0 menu entry whose id is the given tag string. The "linking" id is the same
     * string that updateLinkCount and the connect-menu subscriber pass to updateMenuState.
     */
    @NonNull
    private RoomSettings.DataEntity.MenuEntity createMenuEntity(String name, String tag) {
        RoomSettings.DataEntity.MenuEntity menuEntity = new RoomSettings.DataEntity.MenuEntity();
        menuEntity.setTitle(name);
        menuEntity.setType(0);
        menuEntity.setId(tag);
        return menuEntity;
    }


    @Override
    public void settingPanelClick() {
        presenter.openSettingPanel();
    }

    /**
     * Shows the share view only when the profile and both levels of the settings data are loaded,
     * passing the room id and the settings' share URL.
     */
    @Override
    public void shareClick() {
        if (presenter.getLiveData2().getProfileData() != null) {
            if (presenter.getLiveData2().getSettingsData() != null && presenter.getLiveData2().getSettingsData().getSettings() != null) {
                presenter.showViewMessage(presenter.getRoomId(), presenter.getLiveData2().getSettingsData().getSettings().getShare_url());
            }
        }
    }

    @Override
    public void reversCameraClick() {
        toggleCamera();
    }

    /**
     * Refuses with a toast while the anchor is in a RadioPkArena connection. Otherwise it asks the
     * anchor mode manager to switch the push; before createPublisher has run, nothing happens.
     */
    @Override
    public void linkingClick() {


        if (anchorModeManager != null && anchorModeManager.getConnectMode() == ConnectMode.RadioPkArena) {
            Toaster.showShortResId(R.string.pking);
            return;
        }

        if (anchorModeManager != null) {
            anchorModeManager.requestPushSwitch();
        }
    }


    /**
     * Requests the PK audio entry info through the anchor mode manager, and does nothing before
     * that manager exists.
     */
    @Override
    public void pKClick() {
        if (anchorModeManager != null) {
            anchorModeManager.requestPkAudioEnterInfo();
        }
    }

    @Override
    public void announcementClick() {
        super.announcementClick();
        // Opens the radio announcement with a fixed source string after the base handling.
        presenter.showRadioAnnouncement("m40015");
    }

    /**
     * Passes the click on to the externally supplied sticker callback, if one has been set.
     */
    @Override
    public void stickerClick() {

        if (stickerCallback != null) {
            stickerCallback.stickerClick();
        }
    }

    /**
     * Tracks the click, then opens the anchor tool dialog through the storage permission check
     * under code 10006.
     */
    @Override
    public void decorateClick() {
        HashMap<String, String> marketLog = new HashMap<>();
        StatManager.getManager().trackEvent("ml_llive_22_dressing_click", marketLog);
        checkBeautyPermission();
    }

    /**
     * Opens the sound effect popup through the storage permission check under code 10012. The
     * click is tracked with src "room" whether or not the permission is granted.
     */
    @Override
    public void voiceToolClick() {
        showSoundEffectWithPermission();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("src", "room");
        StatManager.getManager().trackEvent("honey_3_4_sound_click", hashMap);
    }

    /**
     * Tracks the click before showing the voice background popup. No permission check is needed
     * because the popup itself reads no storage.
     */
    @Override
    public void voiceBackGroundToolClick() {

        HashMap<String, String> hashMap = new HashMap<>();
        StatManager.getManager().trackEvent("honey_3_6_update_radio_theme_click", hashMap);
        showVoiceBackgroundPopup();
    }


    /**
     * Refused with a toast while the view is online. The dialog lists two entries, and the stored
     * quality value maps to them in reverse: stored 0 preselects position 1, stored 1 preselects
     * position 0, and other values are used as the position unchanged. Choosing position 0
     * requests resolution 1, and any other position requests 0. Only after the server accepts does
     * publishView take the new quality and the profile store it.
     */
    @Override
    public void definitionClick() {
        if (publishView.isOnline()) {
            Toaster.showShortText("连麦状态清晰度不可调整");
            return;
        }
        ArrayList list = new ArrayList<>();
        list.add("清晰");
        list.add("流畅");
        MoAlertListDialog dialog = new MoAlertListDialog(getActivty(), list);
        int selectPos = getLiveData().getProfile().getStar_selected_quality();
        if (selectPos == 0) {
            selectPos = 1;
        } else if (selectPos == 1) {
            selectPos = 0;
        }
        dialog.setTitle(R.string.hani_menu_clarity_title);
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                int resolution = 0;
                if (pos == 0) {
                    resolution = 1;
                }
                final int finalResolution = resolution;
                // The final copy lets the anonymous callback apply the same resolution that was
                // sent.
                new RoomPSetLiveResolutionRequest(getLiveData().getRoomId(), resolution).post(new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean data) {
                        super.onSuccess(data);

                        publishView.setQuality(finalResolution);
                        getLiveData().getProfile().setStar_selected_quality(finalResolution);
                        Toaster.showShortText("切换成功");
                    }
                });
            }
        });
        dialog.setSelectedPosition(selectPos);
        getActivty().showDialog(dialog);
    }


    @Override
    public void screenRecoderClick() {
        super.screenRecoderClick();
        // Broadcasts a ScreenRecoderEvent after the base class has handled the click.
        NotifyDispatcher.dispatch(new ScreenRecoderEvent());
    }

    /**
     * Returns false whether or not the profile is loaded, so initMenu never adds the helper entry.
     */
    @Override
    public boolean isShowHelper() {
        RoomProfile.DataEntity room = presenter.getLiveData2().getProfileData();
        if (room == null) {
            return false;
        }

        room.getSplit_screen_enable();
        return false;
    }

    /**
     * True only when the profile link data exists, show_link_btn is 1, conference_permissions is
     * 1, and the current live mode is not a screen-connect mode.
     */
    @Override
    public boolean isShowLinkMenu() {

        RoomProfileLink.DataEntity roomProfileLink = presenter.getLiveData2().getProfileLinkData();
        if (roomProfileLink != null && roomProfileLink.getShow_link_btn() == 1 && roomProfileLink.getConference_permissions() == 1 && !getLiveActivity().getLiveMode().isScreenConnectModle()) {
            return true;
        }

        return
                false;
    }


    @Override
    public boolean isShowSticker() {
        return stickerVisible;
    }

    /**
     * Needs the mode-based PK flag, arena_enable set to 1 in the index config, and a live mode
     * other than PhoneAid and PhoneAidLand.
     */
    @Override
    public boolean isShowPK() {
        return pkVisible && IndexConfigs.getInstance().getDataEntity().getArena_enable() == 1 && getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.PhoneAid && getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.PhoneAidLand;
    }

    /**
     * isVideoMode in this class returns false, so both this method and isShowCommerce return false
     * unless isVideoMode is overridden.
     */
    @Override
    public boolean isShowDefinition() {
        return LivePerformanceLevel.isMediumOrBelowSupported() && isVideoMode();
    }

    @Override
    public boolean isShowCommerce() {
        if (!isVideoMode()) {
            return false;
        }

        return getLiveActivity() == null || getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.PhoneJiaoyou;
    }

    /**
     * Optionally dismisses the more menu, then re-evaluates the dot. Before initMenu has run it
     * does nothing.
     */
    @Override
    public void updateMenu(boolean dismiss) {
        if (moreMenu != null) {
            if (dismiss) {
                moreMenu.dismiss();
            }
            updateRedPoint();
        }
    }


    /**
     * Builds the more menu once; later calls return immediately. It shows the plus button and its
     * anchor view, attaches the plus, music and mute listeners, and hides the extra star view. A
     * dismiss listener restores the plus button and fades the controls back in. If settings are
     * already loaded, onInitSettings runs now so the dot reflects them.
     */
    protected void initMenu() {
        if (moreMenu != null) {
            return;
        }
        moreMenu = new GenericMenuNew(baseActivity, this);
        loadMoreMenus();
        ArrayList items = new ArrayList<>();

        // The helper and linking entries depend on isShowHelper and isShowLinkMenu. Share,
        // decorate, tuning, voice background and settings are always added, in that order.
        if (isShowHelper()) {
            RoomSettings.DataEntity.MenuEntity aidItem = createMenuEntity(PelrovelKit.getStringById(R.string.hani_live_aid), "helper");
            items.add(aidItem);
        }

        if (isShowLinkMenu()) {
            RoomSettings.DataEntity.MenuEntity connectItem = createMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_connect_title), "linking");
            items.add(connectItem);
        }

        RoomSettings.DataEntity.MenuEntity shareItem = createMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_share_title), "share");
        items.add(shareItem);

        RoomSettings.DataEntity.MenuEntity decorate = createMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_anchor_tool_title), "decorate");
        items.add(decorate);

        RoomSettings.DataEntity.MenuEntity voiceToolItem = createMenuEntity(PelrovelKit.getStringById(R.string.hani_live_tuning), "voiceTool");
        items.add(voiceToolItem);

        RoomSettings.DataEntity.MenuEntity voiceBgItem = createMenuEntity(PelrovelKit.getStringById(R.string.hani_live_voice_background), "voiceBackGroundTool");
        items.add(voiceBgItem);


        RoomSettings.DataEntity.MenuEntity settingPanelItem = createMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_setting_title), "settingPanel");
        items.add(settingPanelItem);

        plusButton.setVisibility(View.VISIBLE);
        menuAnchorView.setVisibility(View.VISIBLE);

        // Advances the bottom tips with type 2, opens the menu, and adds the room id, show id and
        // user type "1" to the click log map.
        plusButton.setOnClickListener(new PelrovelOnClickListener("honey_2_6_star_click_room_plus_button") {
            @Override
            public void doClick(View v, HashMap<String, String> logMap) {
                BottomMenuType.showNextTips(2);
                showMenuPopup();
                logMap.put("roomid", presenter.getRoomId());
                logMap.put("showid", presenter.getShowId());
                logMap.put("user_type", "1");
            }
        });
        musicButton.setOnClickListener(musicClickListener);
        audioMuteButton.setAudioMuteListener(audioMuteListener);
        extraView.setVisibility(View.GONE);
        // Both containers are re-measured because the plus button, its anchor and the extra view
        // changed visibility.
        bottomLayout.requestLayout();
        rootContainer.requestLayout();

        // Reverses what showMenuPopup did: cancels the shrink animation, restores the plus button
        // size and fades the controls back to full alpha.
        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuAnimation.cancelAnimation();
                menuAnimation.animateViewSize(true, plusButton);
                fadeInControls();
            }
        });

        // Settings can arrive before the menu is built. This call covers that order, so the dot
        // and the tag switches still get applied.
        if (getLiveData().getSettings() != null) {
            onInitSettings();
        }

    }


    /**
     * Animates the same eleven controls that fadeOutControls dims, over 300 ms. It starts from the
     * chat button's current alpha rather than 0.2, so a fade-in that interrupts a half-done
     * fade-out continues from where the controls are, with no jump.
     */
    private void fadeInControls() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ValueAnimator.ofFloat(viewHolder.chatButton.getAlpha(), 1f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                viewHolder.chatButton.setAlpha(value);
                viewHolder.starButton.setAlpha(value);
                viewHolder.giftButton.setAlpha(value);
                viewHolder.bulletListView.setAlpha(value);
                viewHolder.screenRecoderButton.setAlpha(value);
                viewHolder.quitButton.setAlpha(value);
                viewHolder.emojiButton.setAlpha(value);
                audioMuteButton.setAlpha(value);
                musicButton.setAlpha(value);
                configMenuA.setAlpha(value);
                configMenuB.setAlpha(value);
            }
        });
        final int defaultDuration = 300;
        alphaAnimator.setDuration(defaultDuration);
        alphaAnimator.start();
    }


    /**
     * Restores the normal bottom bar. The record entry follows PelrovelKit.isRecordToolEnabled,
     * the music and mute buttons are hidden, and PK is allowed again.
     */
    private void resetNormalLayout() {
        if (PelrovelKit.isRecordToolEnabled()) {
            voiceEntryView.setVisibility(View.VISIBLE);
        } else {
            voiceEntryView.setVisibility(View.GONE);
        }
        musicButton.setVisibility(View.GONE);
        audioMuteButton.setVisibility(View.GONE);
        pkVisible = true;
    }

    /**
     * Used by refreshAfterPublish. It shows the mute button, hides the record entry and disallows
     * PK. The music button appears only outside twenty-four radio mode.
     */
    private void showFullTimeLayout() {
        if (!twentyFourRadioMode) {
            musicButton.setVisibility(View.VISIBLE);
        } else {
            musicButton.setVisibility(View.GONE);
        }
        voiceEntryView.setVisibility(View.GONE);
        audioMuteButton.setVisibility(View.VISIBLE);
        pkVisible = false;
    }

    /**
     * Code 10012 routes a later grant back to showSoundEffectPopup through onPermissionGranted.
     */
    private void showSoundEffectWithPermission() {
        if (checkPermission(10012, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            showSoundEffectPopup();
        }
    }

    /**
     * The popup is built on first use and shown over the activity's decor view.
     */
    private void showSoundEffectPopup() {
        if (soundEffectPopup == null) {
            createSoundEffectPopup();
        }
        soundEffectPopup.show(baseActivity.getWindow().getDecorView());
    }

    /**
     * The popup adjusts sound on publishView as it was at creation. On dismiss, the stored tone
     * and timbre levels, each defaulting to 0, are tracked only while a push is running.
     */
    private void createSoundEffectPopup() {
        soundEffectPopup = new SoundEffectPopupWindow(baseActivity);
        soundEffectPopup.setSoundSetting(publishView);
        soundEffectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                boolean hasPublisher = publishView != null && publishView.isPublishStarted();
                if (hasPublisher) {
                    int toneLevel = PrivatePreference.getInt("key_audio_tone_level", 0);
                    int timbreLevel = PrivatePreference.getInt("key_audio_timbre_level", 0);
                    HashMap<String, String> statR = new HashMap<String, String>();
                    statR.put("tone", "" + toneLevel);
                    statR.put("timbre", "" + timbreLevel);
                    StatManager.getManager().trackEvent("honey_3_4_tuning_setting", statR);
                }
            }

        });
    }

    /**
     * The popup is created once, but it gets the current live data on every show so a new
     * background list or selection appears.
     */
    private void showVoiceBackgroundPopup() {
        if (voiceBackgroundPopup == null) {
            voiceBackgroundPopup = new VoiceBackgroundPopupWindow(baseActivity, false);
        }
        voiceBackgroundPopup.setData(getLiveData());
        voiceBackgroundPopup.show(baseActivity.getWindow().getDecorView());
    }

    /**
     * Code 10008 routes a later grant back to showMusicPopup.
     */
    private void checkMusicPermission() {
        if (checkPermission(10008, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            showMusicPopup();
        }
    }

    /**
     * The src field of the stat event is "living" while a push is running and "start_live" before
     * that.
     */
    private void showMusicPopup() {
        if (musicPopup == null) {
            createMusicPopup();
        }
        musicPopup.show(baseActivity.getWindow().getDecorView());
        HashMap<String, String> param = new HashMap<>();
        boolean hasPublisher = publishView != null && publishView.isPublishStarted();
        param.put("src", hasPublisher ? "living" : "start_live");
        StatManager.getManager().trackEvent("honey_3_4_manage_music_entrance_click", param);
    }

    /**
     * On dismiss, the popup logs the slave volume (default 1), the playlist song count and the
     * repeat mode. It then detaches publishView from the popup and drops the popup, so the next
     * showMusicPopup builds a new one.
     */
    private void createMusicPopup() {
        musicPopup = new MusicPopupWindow(baseActivity);
        musicPopup.setSoundSetting(publishView);
        musicPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                boolean hasPublisher = publishView != null && publishView.isPublishStarted();
                HashMap<String, String> log0 = new HashMap<>();
                log0.put("volume", String.valueOf(PrivatePreference.getFloat("KEY_MUSIC_SLAVE_LEVEL", 1f)));
                log0.put("src", hasPublisher ? "living" : "start_live");
                StatManager.getManager().trackEvent("honey_3_4_volume_setting", log0);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("num", String.valueOf(LiveMusicPlaylistView.sSongNum));
                hashMap.put("src", hasPublisher ? "living" : "start_live");
                StatManager.getManager().trackEvent("honey_3_4_song_count", hashMap);

                HashMap<String, String> hashMap1 = new HashMap<>();
                hashMap1.put("mode", LiveMusicManager.getInstance().getMusicPlayHelper().logRepeatMode());
                StatManager.getManager().trackEvent("honey_3_5_song_paly_mode", hashMap1);
                musicPopup.setSoundSetting(null);// release publish
                musicPopup = null;
            }

        });
    }

    /**
     * Opens the music activity for this room, passing the presenter's source string.
     */
    private void openDispatchedActivity() {
        ActivityDispatcher.startMusic(baseActivity, presenter.getRoomId(), presenter.getSrc());
    }

    /**
     * Code 10006 routes a later grant back to showBeautyDialog.
     */
    private void checkBeautyPermission() {
        if (checkPermission(10006, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            showBeautyDialog();
        }
    }

    /**
     * Creates the anchor tool dialog once, then refreshes its scene list and selected background
     * id each time the settings contain a scene. It shows the dialog and hides an on-screen tag
     * view with animation; the dialog's dismiss listener dismisses the tag tip afterwards.
     */
    private void showBeautyDialog() {
        if (anchorToolDialog == null) {
            createBeautyDialog();
        }
        if (presenter.getLiveData2().getSettingsData() != null && presenter.getLiveData2().getSettingsData().getSettings() != null && presenter.getLiveData2().getSettingsData().getSettings().getScene() != null) {
            anchorToolDialog.setSceneData(presenter.getLiveData2().getSettingsData().getSettings().getScene(), presenter.getLiveData2().getSettingsData().getSettings().getBackground_id());
        }
        anchorToolDialog.showDialog();
        if (radioTagView != null && radioTagView.isShown()) {
            radioTagView.hideWithAnimation();
        }
    }

    /**
     * The dialog is bound to the room, the show, the owner settings, and publishView as it is now.
     * A scene change writes the new background id into the settings data, so the next
     * showBeautyDialog preselects it, and the selection is tracked with the device uuid and
     * isDefault "0".
     */
    private void createBeautyDialog() {
        anchorToolDialog = new AnchorToolDialog(baseActivity, 19);
        anchorToolDialog.bindRoom(presenter.getRoomId(), presenter.getShowId(), PublishSettings.load("KEY_OWNER_SETTINGS"));
        anchorToolDialog.setPublisher(publishView);
        anchorToolDialog.setAnchorToolListener(new AnchorToolDialog.AnchorToolListener() {
            @Override
            public void onSceneChanged(String sceneId) {
                super.onSceneChanged(sceneId);

                presenter.getLiveData2().getSettingsData().getSettings().setBackground_id(sceneId);
                HashMap<String, String> statHashMap = new HashMap<>();
                statHashMap.put("sceneId", sceneId);

                statHashMap.put("uuid", DeviceUuidUtils.getUuid());
                statHashMap.put("isDefault", "0");
                StatManager.getManager().trackEvent("honey_1_4_scene_selected", statHashMap);
            }
        });
        anchorToolDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dismissTip is called only while the tag view is on screen.
                if (radioTagView != null && radioTagView.isShown()) {
                    radioTagView.dismissTip();
                }
            }
        });
    }

    /**
     * Opens the more menu at its anchor view, shrinks the plus button and dims the other controls;
     * the dismiss listener set in initMenu reverses both. moreMenu is used without a null check,
     * so initMenu must have run first.
     */
    private void showMenuPopup() {
        int[] locations = new int[2];
        menuAnchorView.getLocationOnScreen(locations);
        moreMenu.showAt(menuAnchorView);
        menuAnimation.cancelAnimation();
        menuAnimation.animateViewSize(false, plusButton);
        fadeOutControls();
    }

    /**
     * Dims the same eleven controls to 0.2 over 300 ms, starting from the chat button's current
     * alpha.
     */
    private void fadeOutControls() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ValueAnimator.ofFloat(viewHolder.chatButton.getAlpha(), 0.2f);
        final int defaultDuration = 300;
        alphaAnimator.setDuration(defaultDuration);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                viewHolder.chatButton.setAlpha(value);
                viewHolder.starButton.setAlpha(value);
                viewHolder.giftButton.setAlpha(value);
                viewHolder.bulletListView.setAlpha(value);
                viewHolder.emojiButton.setAlpha(value);
                viewHolder.screenRecoderButton.setAlpha(value);
                viewHolder.quitButton.setAlpha(value);
                audioMuteButton.setAlpha(value);
                musicButton.setAlpha(value);
                configMenuA.setAlpha(value);
                configMenuB.setAlpha(value);
            }
        });
        alphaAnimator.start();
    }


    View extraView;
    WindowContainerView windowContainer;

    /**
     * Shows the dot only when the menu reports one and the link count text exists but is hidden.
     * Every other case, including a null linkCountText, hides the dot. Nothing happens before
     * initMenu.
     */
    private void updateRedPoint() {
        if (moreMenu == null) {
            return;
        }
        if (moreMenu.hasDot() && linkCountText != null && linkCountText.getVisibility() != View.VISIBLE) {
            redPointView.setVisibility(View.VISIBLE);

        } else {
            redPointView.setVisibility(View.GONE);
        }
    }


    /**
     * Ignores negative counts and calls made before the menu exists. The linking menu entry gets
     * the raw count, while the badge caps it: 7 shows "7" and 120 shows "99+". A count of 0 hides
     * the badge and leaves the dot to updateRedPoint, while any positive count hides the dot.
     */
    public void updateLinkCount(int linkCount) {
        if (linkCount < 0 || moreMenu == null) {
            return;
        }

        updateMenuState("linking", linkCount);

        String linkCountStr;
        if (linkCount > MAX_BADGE_COUNT) {
            linkCountStr = MAX_BADGE_COUNT + "+";
        } else {
            linkCountStr = String.valueOf(linkCount);
        }
        if (linkCount <= 0) {
            linkCountText.setVisibility(View.GONE);
            updateRedPoint();

            return;
        }
        redPointView.setVisibility(View.GONE);
        linkCountText.setText(linkCountStr);
        linkCountText.setVisibility(View.VISIBLE);


    }

    /**
     * Hides the badge, then re-evaluates the dot, which may appear now that the badge is gone. The
     * null check is on plusButton, not on linkCountText.
     */
    private void hideLinkCount() {
        if (plusButton == null) {
            return;
        }

        linkCountText.setVisibility(View.GONE);
        updateRedPoint();

    }


    /**
     * Switches between the front and back camera, and does nothing without a publish view.
     */
    private void toggleCamera() {
        if (publishView == null) {
            return;
        }

        publishView.switchCamera();
    }


    /**
     * Double pushing is on only when the profile exists and radio_push_double_enable is 1; missing
     * data turns it off. publishView must already exist.
     */
    private void updateDoublePusher() {
        if (getLiveData() == null || getLiveData().getProfile() == null || getLiveData().getProfile().getRadio_push_double_enable() != 1) {
            publishView.setDoublePusher(false);
        } else {
            publishView.setDoublePusher(true);
        }
    }


    /**
     * Forwards each wait count to updateLinkCount on the main thread. Null events are ignored.
     */
    protected ConnectWaitCountSubscriber connectWaitSubscriber = new ConnectWaitCountSubscriber() {

        @Override
        public void onEventMainThread(ConnectWaitCountEvent event) {
            if (event == null) {
                return;
            }

            updateLinkCount(event.getCount());
        }

    };


    /**
     * 关闭连麦菜单监听
     */
    protected OnConnectMenuClickSubscriber connectMenuSubscriber = new OnConnectMenuClickSubscriber() {

        // Sets the linking menu state to 0 when the menu exists, and hides the count badge in
        // every case.
        @Override
        public void onEventMainThread(OnConnectMenuClickEvent event) {

            if (moreMenu != null) {
                updateMenuState("linking", 0);
            }
            hideLinkCount();

        }

    };

    /**
     * Runs when the tag view's hide animation ends. It keeps the keyboard from resizing the
     * window, forces the audio link model, and starts the push with the flags that applyLiveType
     * set. It then hides the tag views and makes the sticker area editable. Finally it refreshes
     * the view, shares the feed unless the gesture guide is showing, checks Wi-Fi, reports
     * settings, broadcasts StartPublishEvent, updates the dot and preloads default music.
     */
    private void onPublishStarted() {
        if (publishView == null) {
            return;
        }

        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        fixLinkModel();


        switchPushType();

        if (radioTagView != null) {
            radioTagView.hideAllViews();
        }
        initTagInput();
        presenter.notifyViewUpdated();
        if (gestureGuideDialog == null || !gestureGuideDialog.isShowing()) {
            presenter.shareFeed();
        }
        checkWifi(true);

        reportBroadcastSettings();

        NotifyDispatcher.dispatch(new StartPublishEvent());


        updateRedPoint();

        loadDefaultMusic();

    }


    /**
     * Branches on presenter.getDelivery(). Case 1 takes twenty-four mode from the profile. Case 2
     * turns it off, prepares the tag view and registers the alert task that onActivityStop
     * removes. Case 3 turns it on and uses the full-time tag for a full-time master room, or the
     * normal tag view otherwise. Any other value only sets up the full-time tag for such a room.
     */
    private void applyLiveType() {

        switch (presenter.getDelivery()) {
            case 1:
                setupNormalTag();
                break;
            case 2:
                twentyFourRadioMode = false;
                setupTagView();
                UpdateLiveAlertManager.registerAlertTask(baseActivity);
                break;
            case 3:
                twentyFourRadioMode = true;
                setupTwentyFourTag();
                break;
            default:
                setupDefaultTag();
        }
    }

    /**
     * fulltime_mode 2 turns on twenty-four radio mode, and any other value turns it off. The tag
     * view then starts its live flow if it has been inflated. Without a profile, nothing changes.
     */
    private void setupNormalTag() {
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return;
        }
        twentyFourRadioMode = getLiveData().getProfile().getFulltime_mode() == 2;
        if (radioTagView != null) {
            radioTagView.triggerStartLive();
        }
    }

    /**
     * Clears fullTimeRoomExists before the null checks, so switchPushType later takes the normal
     * path unless twentyFourRadioMode is set. The tag view gets its data, stays invisible with its
     * container gone, switches to hide mode, triggers its start-live flow and hides its tip.
     */
    private void setupTagView() {
        fullTimeRoomExists = false;
        if (radioTagView == null || tagContainer == null) {
            return;
        }

        if (getLiveData() != null && getLiveData().getTagData() != null) {
            radioTagView.setData(getLiveData().getTagData());
        }
        radioTagView.setVisibility(View.INVISIBLE);
        tagContainer.setVisibility(View.GONE);
        radioTagView.setHideMode();
        radioTagView.triggerStartLive();
        radioTagView.hideTip();
    }


    /**
     * A room that is not a full-time master room falls back to the normal tag view setup, which
     * also clears fullTimeRoomExists.
     */
    private void setupTwentyFourTag() {
        if (!isFullTimeRoom()) {
            setupTagView();
            return;
        }
        showFullTimeTag();
    }

    /**
     * Both full-time flags keep their current values when this is not a full-time master room.
     */
    private void setupDefaultTag() {
        if (!isFullTimeRoom()) {
            return;
        }
        showFullTimeTag();
    }


    /**
     * True only when fulltime_mode is 2 and master_live is 1, and false when the profile is
     * missing. For example, fulltime_mode 2 with master_live 0 gives false. Both values are logged
     * through Flow.
     */
    private boolean isFullTimeRoom() {
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return false;
        }
        boolean isFullTimeAudio = getLiveData().getProfile().getFulltime_mode() == 2;
        boolean isMasterLive = getLiveData().getProfile().getMaster_live() == 1;
        Flow.getInstance().logArrow("radio->AuthorPhoneLiveHelper->fullTimeRoomExist", "isFullTimeAudio:" + isFullTimeAudio + ",isMasterLive:" + isMasterLive);
        return isFullTimeAudio && isMasterLive;
    }

    /**
     * Sets fullTimeRoomExists before the null checks, so the full-time push path is chosen even
     * when no tag view was inflated. The anchor mode manager is refreshed only when the tag view
     * and container exist.
     */
    private void showFullTimeTag() {
        fullTimeRoomExists = true;
        if (radioTagView == null || tagContainer == null) {
            return;
        }
        radioTagView.setVisibility(View.INVISIBLE);
        radioTagView.setHideMode();
        radioTagView.triggerStartLive();
        tagContainer.setVisibility(View.GONE);
        radioTagView.hideTip();

        refreshAnchorMode();
    }


    /**
     * Without either full-time flag, it uses the default pusher type; if pull_vendor_enable is 1,
     * push_type 1 picks one vendor type and any other value the other. The retry type is 2 with
     * vendor pulling and 1 without. It resets fulltime_mode to 0, starts a normal push and unlocks
     * GlobalData. Otherwise it forces fulltime_mode to 2, starts a full-time push and locks
     * GlobalData.
     */
    private void switchPushType() {
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            boolean isFulltimeAudio = getLiveData().getProfile().getFulltime_mode() == 2;

            Flow.getInstance().logArrow("radio->AuthorPhoneLiveHelper->switchPushType",
                    "isFulltimeAudio:" + isFulltimeAudio + ",isTwentyFourRadioTag:" + twentyFourRadioMode + ",isFulltimeRoomExist:" + fullTimeRoomExists);

            if (!twentyFourRadioMode && !fullTimeRoomExists) {
                TypeConstant.PusherType pushType = TypeConstant.PusherType.IJK;
                if (getLiveData().getProfile().getAgora() != null && getLiveData().getProfile().getAgora().getPull_vendor_enable() == 1) {
                    if (getLiveData().getProfile().getAgora().getPush_type() == 1) {
                        pushType = TypeConstant.PusherType.AGORA;
                    } else {
                        pushType = TypeConstant.PusherType.WEILA;
                    }
                    publishView.setRetryType(2);
                } else {
                    publishView.setRetryType(1);
                }
                // The mode written back matches the push actually started. isFullTimeRoom and
                // setupNormalTag read this same field later.
                getLiveData().getProfile().setFulltime_mode(0);
                Flow.getInstance().logClassLevel(getClass(), "switchPushType->正常主播房间", 100);
                publishView.setPusherType(pushType);
                publishView.startPush();
                GlobalData.getInstance().setLocked(false);
            } else {
                getLiveData().getProfile().setFulltime_mode(2);
                Flow.getInstance().logClassLevel(getClass(), "switchPushType->24小时房间", 100);
                publishView.setFullTimeRoom(true);
                publishView.startFullTimePush();
                GlobalData.getInstance().setLocked(true);
            }

        }


    }

    /**
     * Stores the arena effect list on the live data and hands its entries to FaceEffectHelper,
     * which fetches the face effects. Empty responses are ignored, and the request is held by this
     * helper.
     */
    private void fetchArenaEffects() {
        new RoomArenaEffectListRequest().holdBy(this).postHeadSafe(new ResponseCallback<ArenaEffectList>() {
            @Override
            public void onSuccess(ArenaEffectList data) {
                super.onSuccess(data);

                if (data == null || data.getData() == null) {
                    return;
                }
                if (getLiveData() != null) {
                    getLiveData().setArenaEffects(data);
                }
                new FaceEffectHelper().fetchFaceEffect(data.getData());
            }
        });
    }

    /**
     * Live type 1 and editing enabled prepare the sticker area for the anchor once the push has
     * begun.
     */
    private void initTagInput() {
        viewHolder.stickerContainer.setLiveType(1);
        viewHolder.stickerContainer.setEditable(true);
    }

    /**
     * The default music is preloaded only until the preference flag is set. Because the flag is
     * written only after a successful response with data, a failed request is tried again on the
     * next publish.
     */
    private void loadDefaultMusic() {
        boolean loadedFlag = PrivatePreference.getBoolean("key_music_default_loaded", false);
        if (!loadedFlag) {
            requestDefaultMusic();
        }

    }

    /**
     * The raw callback casts the response to RoomMusicLists. A null bean or missing data leaves
     * the flag unset.
     */
    private void requestDefaultMusic() {
        RoomMusicDefaultRequest request = new RoomMusicDefaultRequest();

        request.holdBy(baseActivity).postHeadSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                RoomMusicLists bean = (RoomMusicLists) data;

                if (bean == null || bean.getData() == null) {
                    return;
                }
                LiveMusicManager.getInstance().getMusicDownloadHelper().preLoad(bean.getData().getSongs());
                PrivatePreference.putBoolean("key_music_default_loaded", true);
            }
        });
    }

    /**
     * Any exception while building the link-mode event, such as a missing profile, is caught and
     * printed, so the tuning event below still runs. The configure JSON, holding online type, host
     * type and sex, is added only when a current link config exists. Tone and timbre, each
     * defaulting to 0, are tracked only in radio push mode.
     */
    private void reportBroadcastSettings() {
        try {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("roomid", getLiveData().getRoomId());
            statMap.put("showid", getLiveData().getShowId());
            statMap.put("type", String.valueOf(getLiveData().getProfile().getLink_model()));
            JSONObject obj = new JSONObject();
            ChooseModel.DataBean.ModeConfigBean currentLinkConfig = getLiveData().getProfile().getCurrentLinkConfig();
            if (getLiveData().getProfile().getCurrentLinkConfig() != null) {
                obj.put("online_type", currentLinkConfig.getOnline_type());
                obj.put("host_type", currentLinkConfig.getHost_type());
                obj.put("sex_type", currentLinkConfig.getSex());
                statMap.put("configure", obj.toString());
            }
            StatManager.getManager().trackEvent("honey_3_1_start_broadcast_mode_setting", statMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isRadioVideoMode = getLiveData().isRadioPushMode();
        if (isRadioVideoMode) {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("timbre", String.valueOf(PrivatePreference.getInt("key_audio_timbre_level", 0)));
            statMap.put("tone", String.valueOf(PrivatePreference.getInt("key_audio_tone_level", 0)));

            StatManager.getManager().trackEvent("honey_3_4_startpub_tuning_setting", statMap);
        }
    }

    /**
     * Connects tag view actions to this helper. Cancel hides the keyboard, logs and finishes the
     * activity. Publish applies voice backward and then calls startPublish. Camera, beauty, voice
     * set and icon go to the existing helpers. Cover click stops audio capture until the activity
     * resumes. setAnimBg draws the connect background.
     */
    private OnRadioTagViewClickListener createTagClickListener() {
        return new OnRadioTagViewClickListener() {
            @Override
            public void onCancelClick() {
                PelrovelKit.hideSoftInput(baseActivity, baseActivity);
                HashMap<String, String> marketLog = new HashMap<String, String>();
                marketLog.put("roomid", presenter.getRoomId());
                StatManager.getManager().trackEvent("honey_click_cancel_self_live", marketLog);
                baseActivity.finish();
            }

            @Override
            public void onPublishClick(boolean updateTitle, String title, boolean updateTag, String tags, String connectItem, StartLiveShareProvider provider, boolean question, String moreParam) {
                publishClicked = true;

                applyVoiceBackward();
                startPublish(updateTitle, title, updateTag, tags, connectItem, provider, question, moreParam);
            }

            // After the tag view's animation, the callback receives the tag data's spread, or null
            // when there is no tag view or data. Nothing happens once the activity reference is
            // gone.
            @Override
            public void onAnimationEnded() {
                if (baseActivity == null) {
                    return;
                }
                if (callback != null) {
                    TagEntity.DataEntity.Spread data = radioTagView != null && radioTagView.getData() != null ? radioTagView.getData().getSpread() : null;
                    callback.onSpreadLoaded(data);
                }
            }

            @Override
            public void onStickerClick() {
            }

            @Override
            public void onCameraClick() {
                toggleCamera();
            }

            @Override
            public void onBeautyClick() {
                checkBeautyPermission();
            }

            @Override
            public void onVoiceSetClick() {
                checkMusicPermission();
            }

            @Override
            public void onIconClick() {
                ImagePickerHelper.startPick(baseActivity);
            }

            // Turns capture off only when a publish view exists and capture is currently on;
            // onActivityResume reverses this.
            @Override
            public void onCoverClick() {
                if (publishView == null || !audioCaptureEnabled) {
                    return;
                }
                audioCaptureEnabled = false;
                publishView.setAudioCaptureState(false);
            }

            // Only tag "100037" changes twenty-four radio mode, and its checked state becomes the
            // new value. Other tags are ignored.
            @Override
            public void onTwentyFourRadioTagCheckStatusUpdate(String tag, boolean isChecked) {

                if ("100037".equals(tag)) {
                    twentyFourRadioMode = isChecked;
                }
            }

            @Override
            public void updateCurrentMode() {
                refreshVoiceLive();
            }

            @Override
            public Activity getHelperActivity() {
                return getActivty();
            }

            @Override
            public void setAnimBg(int[] bgColors, String bgUrl, boolean isTiled, String bgEffect, boolean showLandMusicEffect) {
                connectBackground.showBackground(bgColors, bgUrl, isTiled, bgEffect, showLandMusicEffect);
            }

            @Override
            public LiveData getHelperLiveData() {
                return getLiveData();
            }

            @Override
            public void onDataLoad(TagEntity data) {
            }

        };
    }

    /**
     * The tag view calls hide when its hide animation ends, and that is where the push is actually
     * started, through onPublishStarted.
     */
    private BaseTagView.OnHideEndListener createHideEndListener() {
        return new BaseTagView.OnHideEndListener() {
            @Override
            public void hide() {
                onPublishStarted();
            }
        };
    }

    /**
     * Puts the view into radio mode. When the room has no tag data yet, it posts
     * UpdateLiveRequest, whose response applies the title, may switch to AudioFriends and can show
     * a delayed tip. If tag data is missing and the presenter, activity or share provider is also
     * missing, the method returns before the remaining steps. Otherwise it forces the audio link
     * model, refreshes the layout and menus, and tracks beauty settings and the radio background.
     */
    private void startPublish(final boolean updateTitle, final String title, final boolean updateTag, final String tag, final String connectItem, final StartLiveShareProvider provider, final boolean question, final String moreParam) {
        if (publishView != null) {
            publishView.setRadioMode(true);
        }
        if (getLiveData() == null || getLiveData().getTagData() == null) {
            if (presenter == null || baseActivity == null || provider == null) {
                return;
            }
            // Title and tag are sent as empty strings when their update flags are false. For
            // example, updateTitle false with title "Night" sends "".
            UpdateLiveRequest request = new UpdateLiveRequest(presenter.getRoomId(), updateTitle ? title : "", updateTag ? tag : "", connectItem, provider, question, false, moreParam);
            request.holdBy(baseActivity).postHeadSafe(new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean data) {
                    super.onSuccess(data);
                    UpdateTagEntity uptag = (UpdateTagEntity) data;
                    applyTitle(updateTitle, title);
                    applyConferenceMode(connectItem);

                    if (uptag != null && uptag.getData() != null && !TextUtils.isEmpty(uptag.getData().getTip())) {
                        UpdateLiveAlertManager.showAlertPostDelayed(baseActivity, uptag.getData().getTip());
                    }
                }
            });
        }

        fixLinkModel();

        refreshAfterPublish();

        PublishSettings settings = PublishSettings.load("KEY_OWNER_SETTINGS");

        HashMap<String, String> beautyParam = new HashMap<>();
        beautyParam.put("skin_light_level", String.valueOf(settings.getSkinLightLevel()));
        beautyParam.put("skin_smooth_level", String.valueOf(settings.getSkinSmoothLevel()));
        beautyParam.put("face_eye_scale_level", String.valueOf(settings.getFaceEyeScaleLevel()));
        beautyParam.put("face_thin_scale_level", String.valueOf(settings.getFaceThinScaleLevel()));
        // The stored filter index is mapped through Filter.getFilterInfo before it is reported.
        beautyParam.put("filterid", String.valueOf(Filter.getFilterInfo(settings.getFilterIndex()).index));
        beautyParam.put("effect_id", settings.getEffectId());
        if (getLiveData().getProfile() != null) {
            beautyParam.put("push_type", String.valueOf(getLiveData().getProfile().getLivePushType()));
        }
        StatManager.getManager().trackEvent("honey_start_publish_beauty_settings", beautyParam);

        reportRadioBackground();
    }

    /**
     * Any link model below 8 becomes LINK_MODEL_AUDIO_CONNECT, with master push mode 1 and link
     * config type id 8; models 8 and above stay as they are. For example, link model 3 is
     * replaced. A current link config must exist. startPublish and onPublishStarted both call
     * this.
     */
    private void fixLinkModel() {
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getCurrentLinkConfig() != null) {
            if (getLiveData().getProfile().getLink_model() < 8) {
                getLiveData().getProfile().setLink_model(RoomProfile.LINK_MODEL_AUDIO_CONNECT);
                getLiveData().getProfile().setMaster_push_mode(1);
                getLiveData().getProfile().getCurrentLinkConfig().setTypeid(8);
            }
        }
    }

    /**
     * The local profile title changes only when the update flag is set, matching what the request
     * sent.
     */
    private void applyTitle(boolean updateTitle, String title) {
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            if (updateTitle) {
                getLiveData().getProfile().setTitle(title);
            }
        }
    }

    /**
     * Matches by substring, so any connect item string containing "100034" switches the anchor to
     * AudioFriends mode. When the conference data exists, is_auto_conn is also set to 1.
     */
    private void applyConferenceMode(String connectItem) {
        if (connectItem.contains("100034")) {
            anchorModeManager.applyModeConfig(ConnectMode.AudioFriends);
            if (getLiveData() != null && getLiveData().getProfileLink() != null
                    && getLiveData().getProfileLink().getConference_data() != null) {
                getLiveData().getProfileLink().getConference_data().setIs_auto_conn(1);
            }
        }
    }

    /**
     * Shows the tag view's started state, shows its controls, switches to the full-time style
     * bottom bar and allows stickers. It then rebuilds the menus and the shortcut menus.
     */
    protected void refreshAfterPublish() {
        if (radioTagView != null && viewHolder != null) {
            radioTagView.showStartState();
            radioTagView.setControlVisible(true, false);
        }
        showFullTimeLayout();
        stickerVisible = true;

        refreshMenus();
        refreshShortcuts();
    }


    /**
     * Stops the manager, stops an active push, releases all publishers, detaches the view and sets
     * the field to null. After this, every publishView guard skips its work, and createPublisher
     * would build a new view.
     */
    private void releasePublish() {
        PublishManager.getInstance().stop();
        if (publishView != null) {
            if (publishView.isPublishStarted()) {
                publishView.stopPush();
            }
            PublishManager.getInstance().releaseAll();
            viewHolder.mediaLayout.removeView(publishView);
            publishView = null;

        }
    }

    /**
     * Finishing is allowed at once when the profile or the publish view is missing. Otherwise a
     * two-button confirmation is shown and false is returned. The first listener only dismisses
     * and logs; the second finishes the activity, opens the anchor end guide with the room cover
     * and logs.
     */
    @Override
    public boolean onCanActivityFinish() {
        if (presenter.getLiveData2().getProfileData() == null || publishView == null) {
            return true;
        }

        int titleId;
        int okBtnId;
        int cancelBtnId;
        if (spreadMode) {
            titleId = R.string.confirm_stop_publish_spread_title;
            okBtnId = R.string.confirm_stop_publish_spread_ok;
            cancelBtnId = R.string.confirm_stop_publish_spread_cancel;
        } else {
            titleId = R.string.confirm_stop_publish_title;
            okBtnId = R.string.confirm_stop_publish_ok;
            cancelBtnId = R.string.confirm_stop_publish_cancel;
        }

        MAlertDialog.createTwoButtonDialogRes(baseActivity, titleId, cancelBtnId, okBtnId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HashMap<String, String> logs = new HashMap<String, String>();
                logs.put("roomid", presenter.getRoomId());
                StatManager.getManager().trackEvent("ml_live_21_phonevideo_end_continue", logs);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                baseActivity.finish();
                ActivityDispatcher.startAnchorEndGuide(baseActivity, presenter.getRoomId(), presenter.getShowId(), presenter.getLiveData2().getProfileData().getCover(), true, null);
                HashMap<String, String> logs = new HashMap<String, String>();
                logs.put("roomid", presenter.getRoomId());
                StatManager.getManager().trackEvent("ml_live_21_phonevideo_end_back", logs);
            }
        }).show();

        return false;

    }

    AuthPhoneliveCallback callback;

    /**
     * Shows the gesture guide only the first time a live starts, guarded by the KEY_HAS_PUBLISH
     * preference, and never while the activity is finishing. Closing the guide opens the more menu
     * when it exists.
     */
    @Override
    public void onLiveStart() {
        super.onLiveStart();
        if (PrivatePreference.getBoolean("KEY_HAS_PUBLISH", false) || baseActivity.isFinishing()) {
            return;
        }
        PrivatePreference.putBoolean("KEY_HAS_PUBLISH", true);
        // isVideoMode is false here, so the last argument is true.
        gestureGuideDialog = new PhoneLiveGestureGuideDialog(baseActivity, true, !isVideoMode());
        gestureGuideDialog.show();
        gestureGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (baseActivity != null && moreMenu != null) {
                    showMenuPopup();
                }
            }
        });
    }


    /**
     * Stops an active push after the base class has handled the stop. The view itself stays
     * attached until release.
     */
    @Override
    public void onLiveStop() {
        super.onLiveStop();
        if (publishView != null && publishView.isPublishStarted()) {
            publishView.stopPush();
        }
    }

    /**
     * Needs the nested settings object. It updates the dot, then sets tag switch 1 from the
     * nearby-show flag and city, and sets switch 2 to off with a fixed label. Web radio sources
     * refresh the school data, friends sources initialize drawables, and the tag view's voice
     * background is refreshed. Finally the audio cover is handed to AudioEffectHelper.
     */
    @Override
    public void onInitSettings() {
        super.onInitSettings();
        if (getLiveData().getSettings() == null || getLiveData().getSettings().getSettings() == null) {
            return;
        }
        RoomSettings.DataEntity.SettingsEntity setting = getLiveData().getSettings().getSettings();
        updateRedPoint();
        if (radioTagView != null) {
            if (setting != null) {
                radioTagView.updateSwitch(1, setting.getNearbyshowenable() == 1, setting.getCity());
            }
            radioTagView.updateSwitch(2, false, "北京邮电大学");
            if (isWebRadio()) {
                radioTagView.refreshSchool();
            } else if (isFriendsLive()) {
                radioTagView.initDrawables();
            }
            if (viewHolder != null) {
                radioTagView.setControlVisible(true, true);
            }
            radioTagView.setVoiceBg(getLiveData());
        }

        if (setting == null) {
            return;
        }


        AudioEffectHelper.setAvatarKey(setting.getAudioCover());


    }

    /**
     * Shows or hides the publish view's own content; before the view exists, nothing happens.
     */
    @Override
    public void setPublishViewShown(boolean show) {

        if (publishView != null) {
            publishView.setViewShown(show);
        }

    }


    /**
     * Ignores gifts for another star when a current star id is known, while an empty id accepts
     * any gift. Only gifts whose product is in the normal product list and that request a face
     * effect are queued. The duration is multiplied by 1000, so 5 becomes 5000.
     */
    @Override
    public void onShowCombo(String entrance, PbGift gift) {
        // 检测礼物starId
        String starId = presenter.getCurrentStarId();
        if (!TextUtils.isEmpty(starId)) {
            if (!starId.equals(gift.getMessage().getStarid())) {
                return;
            }
        }

        if (faceGiftHelper != null && getLiveData().getProductListItem() != null) {

            ProductListItem.ProductItem item = getLiveData().getProductListItem().getNorProByID(gift.getMessage().getProductId());

            if (item == null) {
                return;
            }

            if (gift.getMessage().getShowFaceEffect()) {
                FaceGiftInfo faceGiftInfo = new FaceGiftInfo(item.getCompurl(), item.getShowType(), item.getDuration() * 1000);
                faceGiftHelper.addFaceGift(faceGiftInfo);
            }
        }
    }

    /**
     * Stored so that a callback set before the publish view exists can be applied later by
     * createPublisher through applyAudioCallback.
     */
    private SinkBase.PcmDateCallback pcmCallback = null;

    public void setPcmCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        this.pcmCallback = pcmDateCallback;
        applyAudioCallback();

    }

    private void applyAudioCallback() {
        if (publishView != null) {

            publishView.setAudioDataCallback(this.pcmCallback);
        }
    }

    /**
     * Unlike setPcmCallback, the callback is not stored. It is lost when publishView is null at
     * call time, or when the view is later replaced.
     */
    public void registerPcmCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        if (publishView != null) {
            publishView.registerPcmCallback(pcmDateCallback);
        }


    }


    /**
     * Each request code resumes the action that asked for it: 10004 sets up publishing, 10006
     * opens the beauty dialog, 10008 the music popup and 10012 the sound effect popup. Other codes
     * go to the base class.
     */
    @Override
    public boolean onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 10004: {
                setupPublish();
            }
            return true;
            case 10006: {
                showBeautyDialog();
            }
            return true;
            case 10008: {
                showMusicPopup();
            }
            return true;
            case 10012: {
                showSoundEffectPopup();
            }
            return true;
            default:
                return super.onPermissionGranted(requestCode);
        }
    }

    /**
     * Code 10004 shows the camera tip, and 10006, 10008 and 10012 show the storage tip. Other
     * codes go to the base class.
     */
    @Override
    public boolean onPermissionDenied(int requestCode) {
        switch (requestCode) {
            case 10004:
                getPermissionManager().showPermissionTip(PermissionTipTextUtil.getCameraTip(), true);
                return true;
            case 10006:
                getPermissionManager().showPermissionTip(PermissionTipTextUtil.getStorageTip(), true);
                return true;
            case 10008:
                getPermissionManager().showPermissionTip(PermissionTipTextUtil.getStorageTip(), true);
                return true;
            case 10012:
                getPermissionManager().showPermissionTip(PermissionTipTextUtil.getStorageTip(), true);
                return true;
            default:
                return super.onPermissionDenied(requestCode);
        }
    }

    /**
     * Resumes pending tag view actions, and turns audio capture back on if the cover click had
     * switched it off.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (radioTagView != null) {
            radioTagView.resumePendingActions();
        }
        if (publishView != null && !audioCaptureEnabled) {
            audioCaptureEnabled = true;
            publishView.setAudioCaptureState(true);
        }
    }

    @Override
    public void onShowNew(String entrance, boolean isNew, PbGift gift, boolean isFromGiftTray) {
    }

    @Override
    public void onEnd(String type, PbGift gift) {

    }

    /**
     * This helper always treats the room as audio-only. isShowDefinition, isShowCommerce and the
     * gesture guide depend on this value.
     */
    @Override
    public boolean isVideoMode() {
        return false;
    }


    /**
     * True only when a tag view exists and reports that it handled the touch.
     */
    public boolean dispatchTouch(MotionEvent ev) {
        return radioTagView != null && radioTagView.handleTouch(ev);
    }

    /**
     * Receives the tag data's spread, or null, once the tag view's animation has ended.
     */
    public interface AuthPhoneliveCallback {
        public void onSpreadLoaded(TagEntity.DataEntity.Spread spread);

    }

    /**
     * Changes only the enabled flag, not the voice backward state that applyVoiceBackward also
     * sets.
     */
    public void setVoiceBackwardEnabled(boolean enabled) {
        if (publishView != null) {
            publishView.setVoicebackwardsEnable(enabled);
        }

    }

    /**
     * Tracks the current radio style id when the settings contain one. After a custom background
     * upload, that id is the local file path.
     */
    private void reportRadioBackground() {
        if (getLiveData() != null && getLiveData().getSettings() != null && getLiveData().getSettings().getRadio_style_list() != null && getLiveData().getSettings().getRadio_style_list().getCurrent() != null) {
            final RoomSettings.DataEntity.RadioBackGroundItemEntity current = getLiveData().getSettings().getRadio_style_list().getCurrent();

            HashMap<String, String> statR = new HashMap<>();
            statR.put("RadioStyleid", current.getStyle_id());
            StatManager.getManager().trackEvent("honey_4_1_startpub_radio_bg_click", statR);

        }


    }

    public void setStickerClickCallback(StickerClickCallback stickerClickCallback) {
        this.stickerCallback = stickerClickCallback;
    }


    /**
     * Compares the presenter's source case-insensitively, so "LIVE_WEB_RADIO" also matches.
     * onInitSettings uses this check.
     */
    public boolean isWebRadio() {
        return "live_web_radio".equalsIgnoreCase(presenter.getSrc());
    }

    /**
     * Case-insensitive check against the friends source string. onInitSettings uses it only when
     * the source is not web radio.
     */
    public boolean isFriendsLive() {
        return "live_friends".equalsIgnoreCase(presenter.getSrc());
    }

    public void setSpreadMode(boolean spreadMode) {
        this.spreadMode = spreadMode;
    }

}

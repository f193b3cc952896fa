/*
 * Runs the anchor's side of a phone live room, before and during the broadcast. Before going live
 * it obtains the camera PublishView, inflates the guide panel (PhoneTagView), where the anchor
 * sets the title, cover, tags and the video-or-voice choice, and builds the "more" menu. When the
 * guide panel finishes hiding, it switches the pusher type, syncs the profile and starts
 * publishing. Event-bus subscribers are registered in the constructor and unregistered in release;
 * they drive menu badges, the waiting-connection count and the dimming of the bottom buttons. The
 * mIsVideoLive flag is changed by the guide panel, setCurrentMode and intoRoom, and it decides the
 * video or radio path at publish time, which menus appear and whether the radio activity is
 * launched.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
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
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.LiveUploadVoiceBgRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomArenaEffectListRequest;
import com.talvetra.pelrovel.api.RoomEffectsMagicRequest;
import com.talvetra.pelrovel.api.RoomMusicDefaultRequest;
import com.talvetra.pelrovel.api.RoomPSetLiveResolutionRequest;
import com.talvetra.pelrovel.api.RoomSettingUpdateOptionsEarPhoneRequest;
import com.talvetra.pelrovel.api.UpdateLiveRequest;
import com.talvetra.pelrovel.api.beans.ArenaEffectList;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RadioProfile;
import com.talvetra.pelrovel.api.beans.RoomEffectsMagic;
import com.talvetra.pelrovel.api.beans.RoomMusicLists;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.api.beans.UpdateTagEntity;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.DnnModelBridger;
import com.talvetra.pelrovel.bridge.VoiceBgSelectBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.connect.basepk.common.PbFaceEffectController;
import com.talvetra.pelrovel.connect.basepk.match.PkArenaBaseMatchingController;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManager;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChangeVoiceBgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectWaitCountEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveaidRedPointEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuIconStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnConnectMenuClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.SoundEffectOpenPhoneEarBackEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.StartPublishEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ConnectWaitCountSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveaidRedPointSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MenuIconStateChangeEventSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MenuStateChangeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.OnConnectMenuClickSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.SoundEffectOpenPhoneEarBackEventSubscriber;
import com.talvetra.pelrovel.foundation.localimageloader.ImagePickerHelper;
import com.talvetra.pelrovel.foundation.permission.PermissionTipTextUtil;
import com.talvetra.pelrovel.foundation.util.DeviceUuidUtils;
import com.talvetra.pelrovel.foundation.util.DnnModelHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.foundation.util.ZipDownloadHelper;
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
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.LiveMusicPlaylistView;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.SoundEffectPopupWindow;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.VoiceBackgroundPopupWindow;
import com.talvetra.pelrovel.gui.activities.live.sticker.StickerClickCallback;
import com.talvetra.pelrovel.gui.activities.live.util.UpdateLiveAlertManager;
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
import com.talvetra.pelrovel.gui.common.view.tag.tagview.OnPhoneTagViewClickListener;
import com.talvetra.pelrovel.gui.common.view.tag.tagview.PhoneTagView;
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
import com.talvetra.pelrovel.media.publish.bean.EffectMagic;
import com.talvetra.pelrovel.performance.LivePerformanceLevel;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.radioconnect.normal.view.ConnectBackGroundView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AuthorPhoneLiveHelper extends AbsPhoneLiveHelper implements LiveGiftTrayLiveController.GiftTrayListener {
    /**
     * Intent extra keys for image, video and media-type data, plus the media-type value that marks
     * image data.
     */
    public static final String EXTRA_KEY_IMAGE_DATA = "EXTRA_KEY_IMAGE_DATA";
    public static final String EXTRA_KEY_VIDEO_DATA = "EXTRA_KEY_VIDEO_DATA";
    public static final String EXTRA_KEY_MEDIA_TYPE = "EXTRA_KEY_MEDIA_TYPE";
    public static final String MEDIA_TYPE_IMAGES = "IMAGE";

    /**
     * Cap for the waiting-connection badge: a count of 120 is shown as "99+", and a count of 99 is
     * shown as "99".
     */
    private static final int MAX_WAIT_COUNT = 99;
    private static final String SPECIAL_DEVICE = "MX4 Pro";

    /**
     * The tag comes from the runtime class, so a subclass logs under its own simple name.
     */
    protected Log4Android mLog = new Log4Android(this.getClass().getSimpleName());

    /**
     * Shrinks and restores the more button as the menu opens and closes; each use cancels any
     * running animation first.
     */
    private MenuAnimation mMenuAnimation = new MenuAnimation();
    /**
     * Created lazily in initPublishUI and set back to null in releasePublish, so most callers
     * check it for null before use.
     */
    PublishView mPublishView;
    /**
     * True means video push, false means radio (voice) push. It starts as video and is changed by
     * setCurrentMode, intoRoom and the guide panel's switch callbacks, and it is read again at
     * publish time.
     */
    private boolean mIsVideoLive = true;
    /**
     * Set from the room profile's radio_enable flag (1 grants it). It gates the automatic switch
     * to voice in setCurrentMode and is reported to the guide panel.
     */
    private boolean mHasVoicePlayPermission = false;
    /**
     * Consumed by getAndSet in setCurrentMode, so the profile-driven switch from video to voice
     * can happen only once per helper.
     */
    private AtomicBoolean mIsFirstInit = new AtomicBoolean(true);

    /**
     * Turned off while the cover picker is used (onCoverClick) and turned back on in
     * onActivityResume, so capture is restored after the picker returns.
     */
    private boolean mAudioCaptureIsOpen = true;
    /**
     * Menu visibility flags read through isShowSticker and isShowPK; onLiveModeChanged,
     * initVideoPushMenu, initRadioPushMenu and starPublish rewrite them.
     */
    private boolean isShowSticker = true;
    private boolean isShowPK = true;
    /**
     * Filled from the profile's agora master id in onInitProfile.
     */
    private String master_id;
    /**
     * Chosen by setSpreadState; when true, the stop-broadcast confirmation uses the spread
     * wording.
     */
    private boolean mIsSpreading = false;

    /**
     * Set once the anchor starts a video broadcast from the guide panel. After that,
     * setCurrentMode stops pushing the voice-permission state to the panel.
     */
    private boolean mHasStartLive;

    AnchorModeManager mAnchorModeManager;
    PhoneTagView mAuthorGuide;
    DelaySyncController mDelaySyncController;
    FaceGiftHelper mFaceGiftHelper;
    MusicLyricPopupWindow mMusicLyricPopupWindow;
    PbFaceEffectController mPbFaceEffectController;

    /**
     * When the connect menu item is clicked, clears the "linking" count dot in the menu and hides
     * the count badge on the more button.
     */
    OnConnectMenuClickSubscriber mOnConnectMenuClickSubscriber = new OnConnectMenuClickSubscriber() {
        @Override
        public void onEventMainThread(OnConnectMenuClickEvent event) {
            if (mGenericMenuNew != null) {
                menuCountDotStateChange("linking", 0);
            }
            hideBtnMoreConnectWaitCount();
        }
    };

    /**
     * Mirrors the number of users waiting to connect onto the more button; null events are
     * ignored.
     */
    ConnectWaitCountSubscriber mWaitCountSubscriber = new ConnectWaitCountSubscriber() {
        @Override
        public void onEventMainThread(ConnectWaitCountEvent event) {
            if (event == null) {
                return;
            }

            setBtnMoreConnectWaitCount(event.getCount());
        }
    };

    /**
     * Recomputes whether the more button shows its red dot whenever a live-aid red point event
     * arrives.
     */
    LiveaidRedPointSubscriber mLiveaidRedPointSubscriber = new LiveaidRedPointSubscriber() {
        @Override
        public void onEventMainThread(LiveaidRedPointEvent event) {
            updateMoreRedAlert();
        }
    };

    /**
     * The "decoration_panel" route opens the anchor tool, going through the storage permission
     * check first; other routes are ignored here.
     */
    LiveEventGotoSubscriber mLiveEventGotoSubscriber = new LiveEventGotoSubscriber() {
        @Override
        public void onEventMainThread(LiveEventGotoEvent event) {
            if ("decoration_panel".equals(event.route)) {
                checkDecorationPermission();
            }
        }
    };

    /**
     * An open event dims the bottom controls and a close event restores them, using the same
     * animator as the more menu.
     */
    MenuStateChangeSubscriber mMenuStateChangeSubscriber = new MenuStateChangeSubscriber() {
        @Override
        public void onEventMainThread(MenuStateChangeEvent event) {
            if (event != null) {
                if (event.isOpen()) {
                    menuDialogShow();
                } else {
                    menuDialogDismiss();
                }
            }
        }
    };

    /**
     * Runs on the async delivery path. It acts only in radio push mode with a publish view, and
     * only if the preference flag shows no earlier success. The server call must succeed before
     * the flag is saved and the ear-return (voice backward) state is applied; a state above 0
     * means on.
     */
    SoundEffectOpenPhoneEarBackEventSubscriber mSoundEffectOpenPhoneEarBackEventSubscriber = new SoundEffectOpenPhoneEarBackEventSubscriber() {
        @Override
        public void onEventAsync(final SoundEffectOpenPhoneEarBackEvent event) {
            boolean openOneTime = PrivatePreference.getBoolean("openOneTimeInHistory", false);
            if (event != null && getLiveData() != null && getLiveData().isRadioPushMode() && mPublishView != null && !openOneTime) {
                new RoomSettingUpdateOptionsEarPhoneRequest(getLiveData().getRoomId(), event.getState()).holdBy(mActivity).postHeadSafe(new ResponseCallback() {

                    @Override
                    public void onSuccess(BaseApiBean baseApiBean) {
                        PrivatePreference.putBoolean("openOneTimeInHistory", true);
                        mPublishView.setVoiceBackward(event.getState() > 0);
                        mPublishView.setVoicebackwardsEnable(event.getState() > 0);
                    }
                });
            }
        }
    };
    /**
     * Forwards each menu icon state change to menuIconStateChange after logging it; null events
     * are dropped.
     */
    MenuIconStateChangeEventSubscriber mMenuIconStateChangeEventSubscriber = new MenuIconStateChangeEventSubscriber() {
        @Override
        public void onEventMainThread(MenuIconStateChangeEvent event) {
            if (event == null) {
                return;
            }
            PelrovelLog.log("live_menu", "MenuIconStateChangeEvent id=" + event.getId() + "||state=" + event.getState());
            menuIconStateChange(event.getId(), event.getState());
        }
    };
    /**
     * Muting the mic raises the slave (music) level to 0.8; unmuting lowers it to 0.2. Both paths
     * record the mic state as is_open 0 or 1.
     */
    private AudioMuteButton.AudioMuteListener mMicMuteClick = new AudioMuteButton.AudioMuteListener() {

        @Override
        public void muteClick() {
            if (mPublishView != null) {
                mPublishView.setAudioMute(true);
                mPublishView.setSlaveAudioLevel(0.8f);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("is_open", "0");
            StatManager.getManager().trackEvent("honey_3.4_mic_mode", map);
        }

        @Override
        public void unmuteClick() {
            if (mPublishView != null) {
                mPublishView.setAudioMute(false);
                mPublishView.setSlaveAudioLevel(0.2f);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("is_open", "1");
            StatManager.getManager().trackEvent("honey_3.4_mic_mode", map);
        }
    };
    /**
     * The music button goes through the storage permission check (request code 10008) before the
     * music popup opens.
     */
    private PelrovelOnClickListener mMusicClick = new PelrovelOnClickListener("") {
        @Override
        public void doClick(View v, HashMap<String, String> logMap) {
            checkMusicPermission();
        }
    };
    /**
     * Set in intoRoom when the profile says full-time audio and master live. It keeps the room on
     * the full-time pusher and skips some setup steps.
     */
    private boolean isFulltimeRoomExist = false;
    /**
     * Tracks whether the guide panel's 24-hour radio tag is checked; switchPushType and the radio
     * delivery treat it the same as isFulltimeRoomExist.
     */
    private boolean isTwentyFourRadioTag = false;
    /**
     * Kept so setCallback can attach it again when initPublishUI creates the publish view later.
     */
    private SinkBase.PcmDateCallback pcmDateCallback = null;
    AuthPhoneliveCallback mAuthPhoneCallback;

    ViewStub mStubAuthorGuide;
    private final View mAuthorLayout;
    ImageView mBtnMore;
    ImageView mBtnMoreSign;
    TextView mBtnMoreCount;
    TextView mTvCover;
    View mBtnRecoder;
    ConnectBackGroundView mConnectBackGroundView;
    LinearLayout mToolRoot;
    View mMoreRoot;
    ViewGroup mBottomRoot;
    AudioMuteButton mBtnAudioMute;
    ImageView mBtnMusic;
    View mBtnQuick;
    WindowContainerView mWindowContainerView;

    /**
     * Copies the view references out of the view holder, hides the sticker container until
     * checkSticker configures it at publish time, and registers all seven subscribers, which
     * release unregisters. mAnchorModeManager, used by the fullscreen button, is assigned in
     * initPublishUI.
     */
    public AuthorPhoneLiveHelper(ILiveActivity liveActivity, PhoneLivePresenter presenter, PhoneLiveViewHolder phoneLiveViewHolder, AuthPhoneliveCallback authPhoneCallback) {
        super(liveActivity, true, presenter, phoneLiveViewHolder);
        mAuthPhoneCallback = authPhoneCallback;
        mPhoneLiveViewHolder.layoutMedia.setVisibility(View.VISIBLE);
        mStubAuthorGuide = mPhoneLiveViewHolder.mStubAuthorGuide;
        mAuthorLayout = mPhoneLiveViewHolder.mAuthorLayout;
        mBtnMore = mPhoneLiveViewHolder.mBtnMore;
        mBtnMoreSign = mPhoneLiveViewHolder.mBtnMoreSign;
        mBtnMoreCount = mPhoneLiveViewHolder.mBtnMoreCount;
        mTvCover = mPhoneLiveViewHolder.tvCover;
        mBtnRecoder = mPhoneLiveViewHolder.btnRecoder;
        mConnectBackGroundView = mPhoneLiveViewHolder.mConnectBackGroundView;
        mToolRoot = mPhoneLiveViewHolder.llToolRoot;
        mMoreRoot = mPhoneLiveViewHolder.moreRoot;
        mBottomRoot = mPhoneLiveViewHolder.bottomView;
        mBtnAudioMute = mPhoneLiveViewHolder.mBtnAudioMute;
        mBtnMusic = mPhoneLiveViewHolder.mBtnMusic;
        mBtnQuick = mPhoneLiveViewHolder.menuStar;
        mWindowContainerView = mPhoneLiveViewHolder.windowContainerView;
        mConfigMenuViewA = mPhoneLiveViewHolder.configMenuViewA;
        mConfigMenuViewB = mPhoneLiveViewHolder.configMenuViewB;
        mPhoneLiveViewHolder.stickerContainerView.setVisibility(View.GONE);
        mOnConnectMenuClickSubscriber.register();
        mWaitCountSubscriber.register();
        mLiveaidRedPointSubscriber.register();
        mLiveEventGotoSubscriber.register();
        mMenuStateChangeSubscriber.register();
        mSoundEffectOpenPhoneEarBackEventSubscriber.register();
        mMenuIconStateChangeEventSubscriber.register();
        mPhoneLiveViewHolder.mBtnFs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnchorModeManager.restoreFromHorizontal();
            }
        });
    }


    /**
     * Refreshes the menu after the base link update; nothing more happens when there is no
     * presenter.
     */
    @Override
    public void updateLink() {
        super.updateLink();
        if (mPresenter == null) {
            return;
        }
        menuNotify();
    }

    /**
     * Runs after each profile load. It derives the voice-permission flag from radio_enable, hides
     * the guide controls when permission is missing, and then reapplies the mode, the ear-return
     * state and the guide panel's star data.
     */
    @Override
    public void onInitProfile() {
        super.onInitProfile();
        RoomProfile.DataEntity data = mPresenter.getData().getRoomProfile();
        if (data == null) {
            return;
        }
        if (mPresenter.getData().getRoomProfile() != null && mPresenter.getData().getRoomProfile().getAgora() != null) {
            master_id = mPresenter.getData().getRoomProfile().getAgora().getMaster_momoid();
        }


        // For example, radio_enable 1 grants voice play and any other value denies it.
        mHasVoicePlayPermission = data.getRadio_enable() == 1;

        if (!mHasVoicePlayPermission && mAuthorGuide != null && mPhoneLiveViewHolder != null) {
            mAuthorGuide.setControlVisible(false, false);
        }

        PublishView publishView = mPublishView;

        setCurrentMode();
        setVoiceBackward();

        requestGuideData();
    }

    /**
     * Publishing needs camera, microphone and storage, so publish setup runs only when
     * requestPermission returns true. Request code 10004 is not handled in onPermissionGranted
     * here, but onPermissionDenied shows the camera and mic tip for it.
     */
    @Override
    public void onFirstInitProfile() {
        if (requestPermission(10004, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            completeFirstInit();
        }
        // Resets the stored music master level to full volume each time a first profile arrives.
        PrivatePreference.putFloat("KEY_MUSIC_MASTER_LEVEL", 1.0f);

        if (mPresenter != null) {
            mPresenter.doProfileOptionsRequest(false);
        }
    }

    /**
     * isShowPK is cleared first, so while not publishing it stays false and the menu is not
     * refreshed. While publishing, each mode group sets the sticker and PK flags and then the menu
     * is rebuilt.
     */
    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode lastMode, ILiveActivity.LiveMode currentMode) {
        super.onLiveModeChanged(lastMode, currentMode);
        isShowPK = false;
        if (getLiveData().isPublish()) {
            switch (currentMode) {
                case Phone:
                case PhoneLianmai:
                case PkArena:
                case BattleRoyale:
                case ScoreRelay:
                    isShowSticker = true;
                    isShowPK = true;
                    break;
                case PhoneJiaoyou:
                case PhoneZhuchi:
                case PhoneZhuchiMain:
                case PhonePK:
                case AudioFriends:
                case WebGame:
                    isShowSticker = false;
                    break;
                case PKMore:
                    isShowPK = true;
                    isShowSticker = false;
                    break;
                default:
                    isShowSticker = true;
                    break;
            }
            menuNotify();
        }
    }

    /**
     * Binds the server's shortcut buttons. In video mode the first entry of shortcuts_two goes to
     * view B and the second to view A, and any further entries are ignored. In radio mode only the
     * first entry of shortcuts_one goes to view B. Both views are hidden first, so a missing list
     * leaves them hidden. Exceptions from bindMenu are swallowed.
     */
    public void initConfigMenu() {
        if (mConfigMenuViewA == null || mConfigMenuViewB == null) {
            return;
        }
        mConfigMenuViewA.hideMenu();
        mConfigMenuViewB.hideMenu();
        if (getLiveData() == null || getLiveData().getSettings() == null) {
            return;
        }
        if (mIsVideoLive) {
            if (getLiveData().getSettings().getShortcuts_two() != null && getLiveData().getSettings().getShortcuts_two().size() > 0) {
                int size = getLiveData().getSettings().getShortcuts_two().size();
                try {
                    for (int i = 0; i < size; i++) {
                        if (i == 0) {
                            mConfigMenuViewB.bindMenu(getLiveData().getSettings().getShortcuts_two().get(0), this);
                        }
                        if (i == 1) {
                            mConfigMenuViewA.bindMenu(getLiveData().getSettings().getShortcuts_two().get(1), this);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (getLiveData().getSettings().getShortcuts_one() != null && getLiveData().getSettings().getShortcuts_one().size() > 0) {
                try {
                    mConfigMenuViewB.bindMenu(getLiveData().getSettings().getShortcuts_one().get(0), this);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Builds the publish view before anything else needs it; the gesture request, setCurrentMode
     * and setVoiceBackward all read mPublishView.
     */
    private void completeFirstInit() {
        initPublishUI();
        checkMagicGestureRequest();

        setCurrentMode();
        setVoiceBackward();
    }

    /**
     * Passes the room id plus the selected star's name and small avatar URL to the guide panel;
     * with no selected star, both values are empty strings.
     */
    private void requestGuideData() {
        if (mAuthorGuide == null || mPresenter == null) {
            return;
        }
        String selectedStarName = mPresenter.getSelectedStar() != null ? mPresenter.getSelectedStar().getName() : "";
        String selectedStarAvatar = mPresenter.getSelectedStar() != null ? mPresenter.getSelectedStar().getAvatar() : "";
        mAuthorGuide.initPresenterData(mPresenter.getRoomid(), selectedStarName, PelrovelKit.getAlbumSmallImageUrl(selectedStarAvatar));
    }

    /**
     * Uses the video or radio ear-return setting from live data, depending on the current mode, to
     * switch ear return on and to enable its control.
     */
    private void setVoiceBackward() {
        if (mPublishView != null) {
            boolean state = mIsVideoLive ? getLiveData().isVidelVoiceBackward() : getLiveData().isRadioVoiceBackward();
            mPublishView.setVoiceBackward(state);
            mPublishView.setVoicebackwardsEnable(state);
        }
    }

    /**
     * The flip to voice happens only when voice play is allowed, the current mode is video and the
     * profile's master_push_mode is 1. Because && short-circuits, mIsFirstInit is consumed only
     * when every earlier condition holds. For example, the first qualifying call sets the panel
     * state from video and flips mIsVideoLive to false; a later call then fails on mIsVideoLive
     * and changes nothing.
     */
    private void setCurrentMode() {
        if (mPublishView != null && mHasVoicePlayPermission && mIsVideoLive && getLiveData() != null && getLiveData().getProfile() != null
                && getLiveData().getProfile().getMaster_push_mode() == 1 && mIsFirstInit.getAndSet(false)) {
            if (mAuthorGuide != null) {
                mAuthorGuide.setPanelState(mIsVideoLive, mPublishView);
            }

            mIsVideoLive = !mIsVideoLive;
        }

        // The panel learns the voice permission only before the broadcast starts.
        if (mAuthorGuide != null && !mHasStartLive) {
            mAuthorGuide.setHasVoiceLivePermission(mHasVoicePlayPermission);
        }
    }

    /**
     * Fetches the server's gesture effect list. It drops local gesture settings the server no
     * longer lists, fetches the gesture model, and loads a default effect for each type name the
     * local settings do not have yet. An empty or missing list leaves everything as it is.
     */
    private void checkMagicGestureRequest() {
        new RoomEffectsMagicRequest().holdBy(mActivity).postHeadSafe(new ResponseCallback<RoomEffectsMagic>() {
            @Override
            public void onSuccess(RoomEffectsMagic data) {
                if (data == null || data.getData() == null || data.getData().getLists() == null || data.getData().getLists().size() == 0) {
                    return;
                }

                // The owner settings are read once and shared by the removal step and the
                // default-effect loading below, so both work on the same map.
                PublishSettings publishSettings = PublishSettings.getSettings("KEY_OWNER_SETTINGS");
                // 移除服务器端已取消的本地手势设置
                if (publishSettings.hasGestureSetting()) {
                    removeDeprecatedGestureSetting(data, publishSettings);
                }

                tryDownloadDNNModel(data.getData());

                List<RoomEffectsMagic.DataEntity.ListsEntity> lists = data.getData().getLists();

                HashMap<String, EffectMagic> effectMagicMap = publishSettings.getEffectMagics();
                for (RoomEffectsMagic.DataEntity.ListsEntity listsEntity : lists) {
                    if (effectMagicMap != null && !effectMagicMap.containsKey(listsEntity.getTypename())) {
                        tryLoadDefaultGestureEffect(listsEntity, publishSettings);
                    }
                }
            }
        });
    }

    /**
     * Removes each stored gesture whose key is empty or does not match any server type name, and
     * keeps null entries. For example, local keys {A, B} and server types [B, C] leave only B. The
     * iterator's remove is used because the map is changed while it is traversed. The result is
     * applied and saved only when a publish view exists.
     */
    private void removeDeprecatedGestureSetting(RoomEffectsMagic data, PublishSettings publishSettings) {
        HashMap<String, EffectMagic> effectMagicMap = publishSettings.getEffectMagics();
        if (effectMagicMap.size() == 0) {
            return;
        }
        List<RoomEffectsMagic.DataEntity.ListsEntity> lists = data.getData().getLists();

        Iterator<Map.Entry<String, EffectMagic>> iterator = effectMagicMap.entrySet().iterator();
        int dataSize = lists.size();

        while (iterator.hasNext()) {
            Map.Entry<String, EffectMagic> entry = iterator.next();
            if (entry != null) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    boolean shouldRemoveSetting = true;
                    for (int i = 0; i < dataSize; i++) {
                        if (entry.getKey().equals(lists.get(i).getTypename())) {
                            shouldRemoveSetting = false;
                            break;
                        }
                    }
                    if (shouldRemoveSetting) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        }

        if (mPublishView != null) {
            setPublishData(publishSettings);
            publishSettings.save();
        }
    }

    /**
     * On the default channel, a model file already on disk has its path stored; otherwise the
     * model is loaded through DnnModelHelper and checked for usability on success. Other channels
     * download the model zip from the server URL instead.
     */
    private void tryDownloadDNNModel(RoomEffectsMagic.DataEntity data) {
        if (data != null) {
            if (AppManager.getInstance().isDefaultChannel()) {
                File file = DnnModelHelper.getDnnModelFile2(data.getModel_url());
                if (file != null && file.exists()) {
                    CommonPreference.setString("KEY_PATH_GESTURE_MODEL_NEW", file.getAbsolutePath());
                } else {
                    DnnModelHelper.loadGestureModel(new DnnModelBridger.ModelLoadListener() {
                        @Override
                        public void onSuccess() {
                            if (getLiveContext() != null) {
                                DnnModelHelper.isModelUsable(DnnModelHelper.getGestureModelPath());
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            PelrovelLog.log("dnn_model", "od_model failed " + msg);
                        }
                    });
                }
            } else {
                downloadDNNModel(data);
            }


        }
    }

    /**
     * Skips URLs already downloaded. After unzipping, it stores the path of any file whose path
     * contains ".od-model"; if several match, the last one listed wins. Failure and cancel are
     * ignored.
     */
    private void downloadDNNModel(RoomEffectsMagic.DataEntity data) {
        ZipDownloadHelper zipDownloadHelper = new ZipDownloadHelper(PelroVelConfigs.getDnnModelDir());
        if (data != null && !zipDownloadHelper.isDownloaded(data.getModel_url())) {
            zipDownloadHelper.download(data.getModel_url(), new ZipDownloadHelper.ZipDownloadListener() {
                @Override
                public void onSuccessed(String url, File dir) {
                    if (dir != null) {
                        for (File f : dir.listFiles()) {
                            if (f.getAbsolutePath().contains(".od-model")) {
                                CommonPreference.setString("KEY_PATH_GESTURE_MODEL_NEW", f.getAbsolutePath());
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String url) {
                }

                @Override
                public void onCanceled(String url) {
                }
            });
        }
    }

    /**
     * Picks the first effect flagged as default from index 1 on, and falls back to index 0. For
     * example, with [x, y(default), z(default)] it picks y. The duration is converted from seconds
     * to milliseconds, so 5 becomes 5000. An already-downloaded zip is used at once; otherwise the
     * effect is registered only when the download succeeds.
     */
    private void tryLoadDefaultGestureEffect(RoomEffectsMagic.DataEntity.ListsEntity magicEffect, final PublishSettings settings) {
        if (magicEffect.getDynamic_effect() == null || magicEffect.getDynamic_effect().size() == 0) {
            return;
        }
        RoomEffectsMagic.DataEntity.ListsEntity.DynamicEffectEntity entity = magicEffect.getDynamic_effect().get(0);
        for (int i = 1; i < magicEffect.getDynamic_effect().size(); i++) {
            if (magicEffect.getDynamic_effect().get(i).isDefault()) {
                entity = magicEffect.getDynamic_effect().get(i);
                break;
            }
        }
        ZipDownloadHelper zipDownloadHelper = new ZipDownloadHelper(PelroVelConfigs.getDnnModelDir());
        final String typeName = magicEffect.getTypename();
        final String productId = entity.getProduct_id();
        final long duration = entity.getDuration() * 1000;
        if (zipDownloadHelper.isDownloaded(entity.getZipurl())) {
            File file = zipDownloadHelper.getDownloadedFile(entity.getZipurl());
            setGestureModel(typeName, productId, duration, file.getAbsolutePath(), settings);
        } else {
            zipDownloadHelper.download(entity.getZipurl(), new ZipDownloadHelper.ZipDownloadListener() {
                @Override
                public void onSuccessed(String url, File dir) {
                    if (dir != null && settings != null) {
                        setGestureModel(typeName, productId, duration, dir.getAbsolutePath(), settings);
                    }
                }

                @Override
                public void onFailed(String url) {
                }

                @Override
                public void onCanceled(String url) {
                }
            });
        }
    }

    /**
     * Puts the effect into the settings map without saving it, and applies it to the live view
     * when one exists.
     */
    private void setGestureModel(String typeName, String productId, long duration, String modelPath, PublishSettings settings) {
        EffectMagic effectMagic = new EffectMagic(typeName, productId, modelPath, duration);
        settings.getEffectMagics().put(typeName, effectMagic);
        if (mPublishView != null) {
            mPublishView.setEffectMagic(typeName, effectMagic);
        }
    }

    /**
     * The non-Wi-Fi warning is skipped until a publish view exists.
     */
    @Override
    public void checkAndTryShowUnWifiCheckDialog(boolean needPermission) {
        if (mPublishView != null) {
            super.checkAndTryShowUnWifiCheckDialog(needPermission);
        }
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }


    /**
     * The guide panel sees every result first, for its picker flows; request code 1111 carries a
     * chosen voice background image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAuthorGuide != null) {
            mAuthorGuide.handleActivityResult(requestCode, resultCode, data);
        }


        if (requestCode == 1111) {
            uploadVoiceBg(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing without a path or a current radio style. The upload sends the file together
     * with the current style's id, image URL and local-animation flag, and marks the publish state
     * as "2" while publishing and "1" otherwise. Only after the server accepts it does the current
     * style entry take the new path and extension, the popup refresh, and ChangeVoiceBgEvent go
     * out.
     */
    private void uploadVoiceBg(int requestCode, int resultCode, Intent data) {
        String path = BridgeManager.obtianBridger(VoiceBgSelectBridger.class).getBgPath(data);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        if (getLiveData() == null || getLiveData().getSettings() == null || getLiveData().getSettings().getRadio_style_list() == null || getLiveData().getSettings().getRadio_style_list().getCurrent() == null) {
            return;
        }

        RoomSettings.DataEntity.RadioBackGroundItemEntity currentData = getLiveData().getSettings().getRadio_style_list().getCurrent();
        LiveUploadVoiceBgRequest uploadVoiceBgRequest = new LiveUploadVoiceBgRequest(file, currentData.getStyle_id(), currentData.getBackground_image_url(), currentData.isUse_local_animation(), getLiveData().getRoomId(), "1", (isPublishing()) ? "2" : "1", "");
        final RoomSettings.DataEntity.RadioBackGroundItemEntity entity = currentData;
        uploadVoiceBgRequest.postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                entity.setImgPath(path);
                entity.setSuffix(ConnectUtil.getFileExtension(file));
                entity.setStyle_id(path);
                if (mVoiceBackgroundPopupWindow != null) {
                    mVoiceBackgroundPopupWindow.setBgFrom("1");
                    mVoiceBackgroundPopupWindow.setData(getLiveData());

                }
                NotifyDispatcher.dispatch(new ChangeVoiceBgEvent(entity));
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
            }

        });
    }

    /**
     * An open menu is hidden without animation so it does not animate against the old layout.
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (mGenericMenuNew != null && mGenericMenuNew.isShowing()) {
            mGenericMenuNew.hideWithoutAnimation();
        }
    }

    /**
     * Stops and detaches the publish view before unregistering the subscribers, so no later event
     * reaches a torn-down view.
     */
    @Override
    public void release() {
        super.release();

        if (mMusicLyricPopupWindow != null) {
            mMusicLyricPopupWindow.release();
        }
        releasePublish();
        if (mOnConnectMenuClickSubscriber != null) {
            mOnConnectMenuClickSubscriber.unregister();
        }
        if (mWaitCountSubscriber != null) {
            mWaitCountSubscriber.unregister();
        }
        if (mLiveaidRedPointSubscriber != null) {
            mLiveaidRedPointSubscriber.unregister();
        }
        if (mLiveEventGotoSubscriber != null) {
            mLiveEventGotoSubscriber.unregister();
        }
        if (mMenuStateChangeSubscriber != null) {
            mMenuStateChangeSubscriber.unregister();
        }

        if (mSoundEffectOpenPhoneEarBackEventSubscriber != null) {
            mSoundEffectOpenPhoneEarBackEventSubscriber.unregister();
        }

        if (mMenuIconStateChangeEventSubscriber != null) {
            mMenuIconStateChangeEventSubscriber.unregister();
        }

    }

    /**
     * Reset does the same full teardown as release.
     */
    @Override
    public void reset() {
        release();
    }

    public boolean isPublishing() {
        return mPublishView != null && mPublishView.isPublishing();
    }

    /**
     * Runs the prepare step each time. If a publish view already exists it only re-checks
     * full-time delivery. Otherwise it obtains a view, configures the room, resolution, quality
     * and camera input, attaches it beneath the other media children, and wires its listeners
     * before creating the managers that depend on it.
     */
    private void initPublishUI() {
        PublishManager.getInstance().prepare();
        if (mPublishView != null) {
            toDelivery();
            return;
        }

        // With no room profile the quick-publish option defaults to on; otherwise
        // always_require_conf_pub 1 turns it on.
        boolean forceQuick = true;
        if (mPresenter.getData().getRoomProfile() != null) {
            forceQuick = mPresenter.getData().getRoomProfile().getAlways_require_conf_pub() == 1;
        }
        // All three branches obtain the view the same way; push_type 1 or 2 also routes the
        // hardware volume keys to the voice-call stream.
        if (mPresenter.getData().getRoomProfile().getAgora() != null && mPresenter.getData().getRoomProfile().getAgora().getPush_type() == 1) {
            mPublishView = PublishManager.getInstance().obtainPublishView(mActivity, forceQuick);
            mActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        } else if (mPresenter.getData().getRoomProfile().getAgora() != null && mPresenter.getData().getRoomProfile().getAgora().getPush_type() == 2) {
            mPublishView = PublishManager.getInstance().obtainPublishView(mActivity, forceQuick);
            mActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        } else {
            mPublishView = PublishManager.getInstance().obtainPublishView(mActivity, forceQuick);
        }

        mPublishView.setPublishParams(new PublishParams().setRoomId(getLiveData().getRoomId()));
        mPublishView.setResolution_level(mPresenter.getData().getRoomProfile().getResolution_level());
        // The anchor's stored quality is applied only when definition switching is enabled
        // (definition_enable 1).
        if (mPresenter.getData().getRoomProfile().getDefinition_enable() == 1) {
            mPublishView.setQuality(mPresenter.getData().getRoomProfile().getStar_selected_quality());
        }
        mPublishView.setInputType(TypeConstant.InputType.CAMERA);
        mPhoneLiveViewHolder.layoutMedia.addView(mPublishView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCallback();

        // 不在推流状态，才初始化 TagView
        if (!mPublishView.isPublishing() && mAuthorGuide == null) {
            mAuthorGuide = (PhoneTagView) mStubAuthorGuide.inflate();
            mAuthorGuide.setListener(createTagListener());
            mAuthorGuide.setHideEndListener(createHideEndListener());
            mAuthorGuide.setLeftDragView(mPublishView);
            mAuthorGuide.getVerticalScrollView().setOnTouchCallBack(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mAuthorGuide != null && mAuthorGuide.handleTouch(event);
                }
            });
        }

        // Publish changes arrive off the main thread, so the menu refresh is posted to the main
        // thread.
        mPublishView.setPublishChangeListener(new PublishView.PublishChangeListener() {
            @Override
            public void changePublish(int type) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新菜单栏状态
                        menuNotify();
                    }
                });
            }

            @Override
            public void changePublishStart(int type) {
            }
        });
        mPublishView.setListener(new PublishView.PhoneLivePublishViewListener() {
            @Override
            public void onPublishCancelled() {
                mActivity.finish();
            }

            @Override
            public void onStart() {
                // initMode is posted to the main thread once publishing starts.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        mAnchorModeManager.initMode();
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
        // Keeps the connection window overlay matched to the camera frame size and its on-screen
        // rectangle.
        mPublishView.setOnVideoViewLayoutChangeListener(new CameraViewLayout.OnVideoViewLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom) {
                if (mPublishView == null)
                    return;
                mWindowContainerView.setVideoInfo(mPublishView.getVideoWidth(),
                        mPublishView.getVideoHeight(), new Rect(left, top, right, bottom));
            }
        });
        // Reaches mAnchorModeManager lazily, with a null check, because the manager is created
        // only after these listeners are set.
        mPublishView.setQueryPubFinishListener(new PublishView.QueryPubFinishListener() {
            @Override
            public void onQueryPubFinish() {
                if (mAnchorModeManager != null) {
                    mAnchorModeManager.requestChooseModel();
                }
            }
        });
        // A PK queue of 1 or more shows the "pk" dot; 0 or less clears it.
        mAnchorModeManager = new AnchorModeManager(getLiveActivity(), mPublishView, mWindowContainerView, mPhoneLiveViewHolder);
        mAnchorModeManager.setPkArenaMatchListener(new PkArenaBaseMatchingController.PkArenaMatchListener() {
            @Override
            public void updateInviteNum(int queueNum) {
                if (queueNum > 0) {
                    menuDotStateChange("pk", true);
                } else {
                    menuDotStateChange("pk", false);
                }
            }
        });
        mDelaySyncController = new DelaySyncController(getLiveActivity());
        initMoreMenu();
        mFaceGiftHelper = new FaceGiftHelper(mPublishView);
        // Applies the room's camera and push values with the saved owner settings, then checks for
        // full-time delivery.
        setPublishData(PublishSettings.getSettings("KEY_OWNER_SETTINGS"));
        toDelivery();
    }

    /**
     * Camera position, quality and front and back rotations come from the room profile; the push
     * type is set only when agora data exists. Without a room profile an empty PublishData is
     * still applied with the settings.
     */
    private void setPublishData(PublishSettings publishSettings) {

        PublishData publishData = new PublishData();
        RoomProfile.DataEntity data = mPresenter.getData().getRoomProfile();
        if (data != null) {
            publishData.setRoomId(data.getRoomid());
            publishData.setSrc(mPresenter.getSrc());
            publishData.setCampos(data.getCampos());
            publishData.setCamq(data.getCamq());
            publishData.setFcamrot(data.getFcamrot());
            publishData.setBcamrot(data.getBcamrot());

            publishData.setLinkToIjkEnable(data.getLink_to_ijk_enable() == 1);
            if (data.getAgora() != null) {
                publishData.setPushType(data.getAgora().getPush_type());
            }
        }

        mPublishView.setPublishData(publishData, publishSettings);
    }


    /**
     * Builds the menu once; later calls return at the null check. Entries appear in this order:
     * helper and linking when allowed, then share, decorate, voice tool, voice background and
     * settings.
     */
    protected void initMoreMenu() {
        if (mGenericMenuNew != null) {
            return;
        }
        /**
         * init menu
         */
        mGenericMenuNew = new GenericMenuNew(mActivity, this);
        initApiMore();
        List<RoomSettings.DataEntity.MenuEntity> entities = new ArrayList<>();
        if (isShowHelper()) {
            entities.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_live_aid), "helper"));
        }
        if (isShowLinkMenu()) {
            entities.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_connect_title), "linking"));
        }
        entities.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_share_title), "share"));
        entities.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_anchor_tool_title), "decorate"));
        entities.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_live_tuning), "voiceTool"));
        entities.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_live_voice_background), "voiceBackGroundTool"));
        entities.add(getMenuEntity(PelrovelKit.getStringById(R.string.hani_menu_setting_title), "settingPanel"));

        mBtnMore.setVisibility(View.VISIBLE);
        mMoreRoot.setVisibility(View.VISIBLE);

        // A click advances the bottom tips, opens the menu and adds room, show and user-type
        // fields to the click log.
        mBtnMore.setOnClickListener(new PelrovelOnClickListener("honey_2_6_star_click_room_plus_button") {

            @Override
            public void doClick(View v, HashMap<String, String> logMap) {
                BottomMenuType.showNextTips(2);
                showMoreMenu();
                logMap.put("roomid", mPresenter.getRoomid());
                logMap.put("showid", mPresenter.getShowid());
                logMap.put("user_type", "1");
            }
        });
        mBtnMusic.setOnClickListener(mMusicClick);
        mBtnAudioMute.setAudioMuteListener(mMicMuteClick);
        mBtnQuick.setVisibility(View.GONE);

        mToolRoot.requestLayout();
        mBottomRoot.requestLayout();
        // Closing the menu restores the more button's size and the bottom controls' opacity.
        mGenericMenuNew.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMenuAnimation.cancelAnimation();
                mMenuAnimation.animateViewSize(true, mBtnMore);
                menuDialogDismiss();
            }
        });
        // If settings arrived before the menu existed, they are applied now so the red dot and
        // guide switches are set.
        if (getLiveData().getSettings() != null) {
            onInitSettings();
        }
    }

    /**
     * Shared by menuDialogShow and menuDialogDismiss. Each cancels a running animation and starts
     * from btnChat's current alpha, so reversing halfway does not jump.
     */
    ValueAnimator mAlphaAnimator;

    /**
     * Fades the bottom controls back to full opacity over 300 ms; for example, from alpha 0.5 it
     * animates 0.5 to 1.
     */
    private void menuDialogDismiss() {
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }

        mAlphaAnimator = ValueAnimator.ofFloat(mPhoneLiveViewHolder.btnChat.getAlpha(), 1);
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mPhoneLiveViewHolder.btnChat.setAlpha(value);
                mPhoneLiveViewHolder.menuStar.setAlpha(value);
                mPhoneLiveViewHolder.menuGift.setAlpha(value);
                mPhoneLiveViewHolder.bulletListView.setAlpha(value);
                mPhoneLiveViewHolder.btnRecoder.setAlpha(value);
                mPhoneLiveViewHolder.menuQuit.setAlpha(value);
                mPhoneLiveViewHolder.btnEmotion.setAlpha(value);
                mBtnAudioMute.setAlpha(value);
                mBtnMusic.setAlpha(value);
                mConfigMenuViewA.setAlpha(value);
                mConfigMenuViewB.setAlpha(value);
            }
        });
        mAlphaAnimator.setDuration(300);
        mAlphaAnimator.start();
    }

    /**
     * In video push the record button follows the record-tool switch, music and mute are hidden,
     * and PK may show.
     */
    private void initVideoPushMenu() {
        if (PelrovelKit.isRecordToolEnabled()) {
            mBtnRecoder.setVisibility(View.VISIBLE);
        } else {
            mBtnRecoder.setVisibility(View.GONE);
        }
        mBtnMusic.setVisibility(View.GONE);
        mBtnAudioMute.setVisibility(View.GONE);
        isShowPK = true;
    }

    /**
     * In radio push the music and mute buttons show, the record button is hidden, and PK is turned
     * off.
     */
    private void initRadioPushMenu() {
        mBtnMusic.setVisibility(View.VISIBLE);
        mBtnRecoder.setVisibility(View.GONE);
        mBtnAudioMute.setVisibility(View.VISIBLE);
        isShowPK = false;
    }

    AnchorToolDialog mAnchorToolDialog;

    /**
     * Request code 10012 ties this check to showSoundTool in onPermissionGranted.
     */
    private void checkSoundToolPermission() {
        if (requestPermission(10012, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showSoundTool();
        }
    }

    private void showSoundTool() {
        // The popup is created on first use and kept for later opens.
        if (mSoundEffectPopupWindow == null) {
            initSoundEffectTool();
        }
        mSoundEffectPopupWindow.show(mActivity.getWindow().getDecorView());
    }

    SoundEffectPopupWindow mSoundEffectPopupWindow;

    private void initSoundEffectTool() {
        mSoundEffectPopupWindow = new SoundEffectPopupWindow(mActivity);
        mSoundEffectPopupWindow.setSoundSetting(mPublishView);
        // Tone and timbre levels are recorded only when the popup closes during a live broadcast.
        mSoundEffectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                boolean isPublishing = mPublishView != null && mPublishView.isPublishing();
                // 统计埋点
                if (isPublishing) {
                    int toneValue = PrivatePreference.getInt("key_audio_tone_level", 0);
                    int timbreValue = PrivatePreference.getInt("key_audio_timbre_level", 0);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tone", toneValue + "");
                    map.put("timbre", timbreValue + "");
                    StatManager.getManager().trackEvent("honey_3_4_tuning_setting", map);
                }
            }
        });
    }

    VoiceBackgroundPopupWindow mVoiceBackgroundPopupWindow;

    /**
     * The popup is kept between opens but gets fresh live data each time. In web-game link mode a
     * toast is shown instead of the popup.
     */
    private void showVoiceBackGroundEffectTool() {
        if (mVoiceBackgroundPopupWindow == null) {
            mVoiceBackgroundPopupWindow = new VoiceBackgroundPopupWindow(mActivity, false);
        }
        mVoiceBackgroundPopupWindow.setData(getLiveData());
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getLink_model() == RoomProfile.LINK_MODEL_WEB_GAME) {
            Toaster.showShort(getActivty().getText(R.string.hani_voice_backgroud_item_toast));
        } else {
            mVoiceBackgroundPopupWindow.show(mActivity.getWindow().getDecorView());
        }
    }


    /**
     * Request code 10008 ties this check to showMusicPopupwindow in onPermissionGranted.
     */
    private void checkMusicPermission() {
        if (requestPermission(10008, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showMusicPopupwindow();
        }
    }

    /**
     * Records whether the music entrance was opened while live ("living") or before start
     * ("start_live").
     */
    private void showMusicPopupwindow() {
        if (mMusicPopupWindow == null) {
            initMusicPopupWindow();
        }
        mMusicPopupWindow.show(mActivity.getWindow().getDecorView());
        HashMap<String, String> map = new HashMap<>();
        map.put("src", isPublishing() ? "living" : "start_live");
        StatManager.getManager().trackEvent("honey_3_4_manage_music_entrance_click", map);
    }

    MusicPopupWindow mMusicPopupWindow;

    private void initMusicPopupWindow() {
        mMusicPopupWindow = new MusicPopupWindow(mActivity);
        mMusicPopupWindow.setSoundSetting(mPublishView);
        // On close it records volume, song count and repeat mode, then detaches the sound setting
        // and drops the popup, so the next open builds a fresh one.
        mMusicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                boolean isPublishing = mPublishView != null && mPublishView.isPublishing();

                HashMap<String, String> volumeMap = new HashMap<>();
                volumeMap.put("volume", String.valueOf(PrivatePreference.getFloat("KEY_MUSIC_SLAVE_LEVEL", 1.0f)));
                volumeMap.put("src", isPublishing ? "living" : "start_live");
                StatManager.getManager().trackEvent("honey_3_4_volume_setting", volumeMap);

                HashMap<String, String> songMap = new HashMap<>();
                songMap.put("num", LiveMusicPlaylistView.sSongNum + "");
                songMap.put("src", isPublishing ? "living" : "start_live");
                StatManager.getManager().trackEvent("honey_3_4_song_count", songMap);

                HashMap<String, String> modeMap = new HashMap<>();
                modeMap.put("mode", LiveMusicManager.getInstance().getMusicPlayHelper().logRepeatMode());
                StatManager.getManager().trackEvent("honey_3_5_song_paly_mode", modeMap);

                mMusicPopupWindow.setSoundSetting(null);
                mMusicPopupWindow = null;
            }
        });
    }

    /**
     * Opens the music screen with this room's id and source.
     */
    private void startMusicActivity() {
        ActivityDispatcher.startMusic(mActivity, mPresenter.getRoomid(), mPresenter.getSrc());
    }

    /**
     * Request code 10006 ties this check to showAnchorTool in onPermissionGranted.
     */
    private void checkDecorationPermission() {
        if (requestPermission(10006, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showAnchorTool();
        }
    }

    /**
     * Passes the current scene and background id when settings carry a scene. The guide panel is
     * hidden while the dialog shows and brought back by the dismiss listener set in
     * initAnchorTool.
     */
    private void showAnchorTool() {
        if (mAnchorToolDialog == null) {
            initAnchorTool();
        }
        if (mPresenter.getData().getRoomSettings() != null && mPresenter.getData().getRoomSettings().getSettings() != null && mPresenter.getData().getRoomSettings().getSettings().getScene() != null) {
            mAnchorToolDialog.setSceneData(mPresenter.getData().getRoomSettings().getSettings().getScene(), mPresenter.getData().getRoomSettings().getSettings().getBackground_id());
        }
        mAnchorToolDialog.showDialog();
        if (mAuthorGuide != null && mAuthorGuide.isShown()) {
            mAuthorGuide.hideWithAnimation();
        }
    }

    /**
     * Binds the dialog to the room, the owner settings and the live publish view.
     */
    private void initAnchorTool() {
        mAnchorToolDialog = new AnchorToolDialog(mActivity, 19);
        mAnchorToolDialog.bindRoom(mPresenter.getRoomid(), mPresenter.getShowid(), PublishSettings.getSettings("KEY_OWNER_SETTINGS"));
        mAnchorToolDialog.setPublisher(mPublishView);
        mAnchorToolDialog.setAnchorToolListener(new AnchorToolDialog.AnchorToolListener() {
            @Override
            public void onSceneChanged(String sceneId) {
                // Stores the chosen scene as the room's background id so a later showAnchorTool
                // preselects it.
                super.onSceneChanged(sceneId);
                mPresenter.getData().getRoomSettings().getSettings().setBackground_id(sceneId);

                HashMap<String, String> map = new HashMap<>();
                map.put("sceneId", sceneId);
                map.put("uuid", DeviceUuidUtils.getUuid());
                map.put("isDefault", "0");
                StatManager.getManager().trackEvent("honey_1_4_scene_selected", map);
            }
        });
        mAnchorToolDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mAuthorGuide != null && mAuthorGuide.isShown()) {
                    mAuthorGuide.showWithAnimation();
                }
            }
        });
    }

    /**
     * Shows the menu anchored to the more root, shrinks the button and dims the controls.
     */
    private void showMoreMenu() {

        int[] locationRecord = new int[2];
        mMoreRoot.getLocationOnScreen(locationRecord);
        mGenericMenuNew.showAt(mMoreRoot);
        mMenuAnimation.cancelAnimation();
        mMenuAnimation.animateViewSize(false, mBtnMore);
        menuDialogShow();
    }

    /**
     * Fades the same set of controls down to 0.2 alpha over 300 ms, starting from btnChat's
     * current alpha.
     */
    private void menuDialogShow() {

        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }

        mAlphaAnimator = ValueAnimator.ofFloat(mPhoneLiveViewHolder.btnChat.getAlpha(), 0.2f);

        mAlphaAnimator.setDuration(300);

        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mPhoneLiveViewHolder.btnChat.setAlpha(value);
                mPhoneLiveViewHolder.menuStar.setAlpha(value);
                mPhoneLiveViewHolder.menuGift.setAlpha(value);
                mPhoneLiveViewHolder.bulletListView.setAlpha(value);
                mPhoneLiveViewHolder.btnEmotion.setAlpha(value);
                mPhoneLiveViewHolder.btnRecoder.setAlpha(value);
                mPhoneLiveViewHolder.menuQuit.setAlpha(value);
                mBtnAudioMute.setAlpha(value);
                mBtnMusic.setAlpha(value);
                mConfigMenuViewA.setAlpha(value);
                mConfigMenuViewB.setAlpha(value);
            }
        });
        mAlphaAnimator.start();
    }

    /**
     * The red dot shows only when a menu item has a dot and the count badge is not visible, so the
     * two never appear together; a null count view also hides the dot.
     */
    private void updateMoreRedAlert() {
        if (mGenericMenuNew == null) {
            return;
        }
        boolean isHasMenuRedAlert = mGenericMenuNew.hasDot();
        if (isHasMenuRedAlert && mBtnMoreCount != null && mBtnMoreCount.getVisibility() != View.VISIBLE) {
            mBtnMoreSign.setVisibility(View.VISIBLE);
        } else {
            mBtnMoreSign.setVisibility(View.GONE);
        }
    }

    /**
     * Negative counts and calls before the menu exists are ignored. Zero hides the badge and falls
     * back to the red-dot rule. For example, 5 shows "5" and 150 shows "99+", and a positive count
     * hides the red dot.
     */
    public void setBtnMoreConnectWaitCount(int count) {
        if (count < 0 || mGenericMenuNew == null) {
            return;
        }
        menuCountDotStateChange("linking", count);
        String countText = MAX_WAIT_COUNT < count ? String.valueOf(MAX_WAIT_COUNT) + "+" : String.valueOf(count);
        if (count <= 0) {
            mBtnMoreCount.setVisibility(View.GONE);
            updateMoreRedAlert();
        } else {
            mBtnMoreSign.setVisibility(View.GONE);
            mBtnMoreCount.setText(countText);
            mBtnMoreCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check is on mBtnMore, while the call is made on mBtnMoreCount; afterwards the red
     * dot is re-evaluated.
     */
    private void hideBtnMoreConnectWaitCount() {
        if (mBtnMore != null) {
            mBtnMoreCount.setVisibility(View.GONE);
            updateMoreRedAlert();
        }
    }

    private void onSwitchCameraClick() {
        if (mPublishView == null)
            return;

        mPublishView.switchCamera();
    }

    /**
     * Turns on double push from the profile flag for the current mode: push_double_enable in video
     * and radio_push_double_enable in radio.
     */
    private void setDoublePush() {
        if (getLiveData() != null && getLiveData().getProfile() != null
                && (mIsVideoLive && getLiveData().getProfile().getPush_double_enable() == 1
                || !mIsVideoLive && getLiveData().getProfile().getRadio_push_double_enable() == 1)) {
            mPublishView.setDoublePusher(true);
        } else {
            mPublishView.setDoublePusher(false);
        }
    }

    /**
     * Reached when the guide panel finishes its hide animation. The soft input mode is set so the
     * keyboard no longer resizes the window. The profile is synced before switchPushType picks the
     * pusher, and the presenter starts publishing only after the stickers are set up.
     */
    private void onStartPublishClick() {
        if (mPublishView == null) {
            return;
        }

        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        updateProfile();

        switchPushType();

        if (mAuthorGuide != null) {
            mAuthorGuide.hideAllViews();
        }

        checkSticker();

        mPresenter.startPublish();

        checkAndTryShowUnWifiCheckDialog(true);

        startPubEvent();
        NotifyDispatcher.dispatch(new StartPublishEvent());

        // Radio broadcasts refresh the red dot and preload the default songs; video broadcasts
        // fetch the face effects instead.
        if (!mIsVideoLive) {
            updateMoreRedAlert();
            tryLoadDefaultMusicList();
        }
        if (mIsVideoLive) {
            fetchFaceEffectRequest();
        }
        // In debug builds, rooms that are not full-time make the root background transparent.
        if (!isFulltimeRoomExist) {
            if (AppManager.getInstance().isDebug()) {
                mPhoneLiveViewHolder.rootContentView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    private void toDelivery() {
        intoRoom();
    }

    /**
     * Returns true and forces radio only when fulltime_mode is 2 and master_live is 1. The guide
     * panel is then started and hidden at once, so the anchor skips the setup form.
     */
    private boolean intoRoom() {
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return false;
        }
        boolean isFulltimeAudio = getLiveData().getProfile().getFulltime_mode() == 2;
        boolean isMasterLive = getLiveData().getProfile().getMaster_live() == 1;
        Flow.getInstance().logArrow("live->AuthorPhoneLiveHelper->fulltimeRoomExist", "isFulltimeAudio:" + isFulltimeAudio + ",isMasterLive:" + isMasterLive);
        if (isFulltimeAudio && isMasterLive) {
            isFulltimeRoomExist = true;
            mIsVideoLive = false;
            if (mAuthorGuide != null) {
                mAuthorGuide.setPanelState(true, mPublishView);
                mAuthorGuide.setHideMode();
                mAuthorGuide.triggerStartLive();
                mAuthorGuide.hideAllViews();
                mAuthorGuide.setVisibility(View.INVISIBLE);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A checked 24-hour tag or a full-time room writes fulltime_mode 2 and uses the full-time
     * pusher; every other case writes 0 and uses the IJK pusher. The profile value written here is
     * what later steps read.
     */
    private void switchPushType() {
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return;
        }
        boolean isFulltimeAudio = getLiveData().getProfile().getFulltime_mode() == 2;
        Flow.getInstance().logArrow("live->AuthorPhoneLiveHelper->switchPushType", "isFulltimeAudio:" + isFulltimeAudio + ",isTwentyFourRadioTag:" + isTwentyFourRadioTag
                + ",isFulltimeRoomExist:" + isFulltimeRoomExist);
        if (isTwentyFourRadioTag || isFulltimeRoomExist) {
            getLiveData().getProfile().setFulltime_mode(2);
            Flow.getInstance().logClassLevel(getClass(), "switchPushType->24小时房间", 100);
            mPublishView.setFullTimeRoom(true);
            mPublishView.updateFullTimePusher();
        } else {
            getLiveData().getProfile().setFulltime_mode(0);
            Flow.getInstance().logClassLevel(getClass(), "switchPushType->正常主播房间", 100);
            mPublishView.setPusherType(TypeConstant.PusherType.IJK);
            mPublishView.updatePusher();
        }
    }

    /**
     * On a reply with data, stores the effects in live data, builds the controller bound to the
     * current publish view, and starts fetching the face effects.
     */
    private void fetchFaceEffectRequest() {
        new RoomArenaEffectListRequest().holdBy(this).postHeadSafe(new ResponseCallback<ArenaEffectList>() {
            @Override
            public void onSuccess(ArenaEffectList data) {
                super.onSuccess(data);
                if (data != null && data.getData() != null) {
                    if (getLiveData() != null) {
                        getLiveData().setArenaEffects(data);
                        mPbFaceEffectController = new PbFaceEffectController(mLiveActivity, mPublishView);
                    }
                    new FaceEffectHelper().fetchFaceEffect(data.getData());

                }
            }

        });
    }

    /**
     * Sticker live type is 2 for video and 1 for radio; editing is enabled for the anchor.
     */
    private void checkSticker() {
        int livetype = mIsVideoLive ? 2 : 1;
        mPhoneLiveViewHolder.stickerContainerView.setLiveType(livetype);
        mPhoneLiveViewHolder.stickerContainerView.setEditable(true);
    }

    /**
     * Runs the default-song request only until one succeeds; the flag is written in the success
     * path only, so a failed request is retried on a later radio broadcast.
     */
    private void tryLoadDefaultMusicList() {
        if (!PrivatePreference.getBoolean("key_music_default_loaded", false)) {
            defaultMusicRequest();
        }
    }

    private void defaultMusicRequest() {
        new RoomMusicDefaultRequest().holdBy(mActivity).postHeadSafe(new ResponseCallback<RoomMusicLists>() {
            @Override
            public void onSuccess(RoomMusicLists data) {
                super.onSuccess(data);
                if (data != null && data.getData() != null) {
                    LiveMusicManager.getInstance().getMusicDownloadHelper().preLoad(data.getData().getSongs());
                    PrivatePreference.putBoolean("key_music_default_loaded", true);
                }
            }
        });
    }

    /**
     * The try block catches missing profile data or JSON errors, prints them, and skips the mode
     * event. The configure field is added only when a current link config exists.
     */
    private void startPubEvent() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("roomid", getLiveData().getRoomId());
            map.put("showid", getLiveData().getShowId());
            map.put("type", String.valueOf(getLiveData().getProfile().getLink_model()));
            JSONObject jsonObject = new JSONObject();
            ChooseModel.DataBean.ModeConfigBean modeConfigBean = getLiveData().getProfile().getCurrentLinkConfig();
            if (getLiveData().getProfile().getCurrentLinkConfig() != null) {
                jsonObject.put("online_type", modeConfigBean.getOnline_type());
                jsonObject.put("host_type", modeConfigBean.getHost_type());
                jsonObject.put("sex_type", modeConfigBean.getSex());
                map.put("configure", jsonObject.toString());
            }
            StatManager.getManager().trackEvent("honey_3_1_start_broadcast_mode_setting", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Radio broadcasts also record the tuning (timbre and tone) in use at start.
        if (getLiveData().isRadioPushMode()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("timbre", String.valueOf(PrivatePreference.getInt("key_audio_timbre_level", 0)));
            map.put("tone", String.valueOf(PrivatePreference.getInt("key_audio_tone_level", 0)));
            StatManager.getManager().trackEvent("honey_3_4_startpub_tuning_setting", map);
        }

    }


    /**
     * Links the guide panel to publishing: the end of its hide animation triggers
     * onStartPublishClick.
     */
    private BaseTagView.OnHideEndListener createHideEndListener() {
        return new BaseTagView.OnHideEndListener() {

            @Override
            public void hide() {
                onStartPublishClick();
            }

        };
    }

    /**
     * Callbacks from the guide panel. Besides UI actions, they let the panel read and set this
     * helper's mode state through hasVoicePlayPermission, issVideoLive and setIsVideoLive.
     */
    private OnPhoneTagViewClickListener createTagListener() {
        return new OnPhoneTagViewClickListener() {


            @Override
            public void onIconClick() {
                ImagePickerHelper.openImagePicker(mActivity);

            }

            // Cancel hides the keyboard; in video mode with a panel it also hides the panel
            // controls and stops the background video. It then closes the activity.
            @Override
            public void onCancelClick() {
                PelrovelKit.hideSoftInput(mActivity, mActivity);
                if (mIsVideoLive) {
                    if (mAuthorGuide != null) {
                        mAuthorGuide.setControlVisible(false, false);
                        mConnectBackGroundView.stopVideo();
                        mConnectBackGroundView.setVisibility(View.GONE);
                    }
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("roomid", mPresenter.getRoomid());
                StatManager.getManager().trackEvent("honey_click_cancel_self_live", map);
                mActivity.finish();

            }

            // In radio mode nothing is published here: the title and tags are saved, the live info
            // is sent unless the room is full-time, and the panel shows its start state. The radio
            // screen opens later, from onAnimationEnded. In video mode the background video stops,
            // the broadcast is marked started and onClickPublish runs.
            @Override
            public void onPublishClick(final boolean isUpdateTitle, final String title, final boolean isUpdateImage, final String path, final String tags, final StartLiveShareProvider provider, boolean shareToFollow, String shareContent) {
                if (!mIsVideoLive) {
                    if (!isFulltimeRoomExist) {
                        requestUpdateLive(false, isUpdateTitle, title, isUpdateImage, path, tags, provider, shareToFollow, shareContent);
                    }
                    updateTitle(isUpdateTitle, title);
                    updateTag(tags);
                    if (mAuthorGuide != null) {
                        mAuthorGuide.showStartState();
                    }
                    return;
                }
                mConnectBackGroundView.stopVideo();
                mConnectBackGroundView.setVisibility(View.GONE);
                mHasStartLive = true;
                setVoiceBackward();

                onClickPublish(isUpdateTitle, title, isUpdateImage, path, tags, provider, shareToFollow, shareContent);
            }

            // Delivery 2 means a normal radio room with fulltime_mode 0, and 3 means a full-time
            // room with fulltime_mode 2. Profile, link, settings, products and the panel's tag
            // data travel to the radio screen in a RadioProfile.
            private void gotoRadioLiveActivityDelivery() {
                if (mAuthorGuide != null) {
                    mAuthorGuide.setVisibility(View.GONE);
                }
                int delivery;
                if (!isTwentyFourRadioTag && !isFulltimeRoomExist) {
                    getLiveData().getProfile().setFulltime_mode(0);
                    delivery = 2;
                } else {
                    delivery = 3;
                    getLiveData().getProfile().setFulltime_mode(2);
                }
                RadioProfile radioProfile = new RadioProfile();
                radioProfile.setRoomProfile(getLiveData().getProfile());
                radioProfile.setProfileLink(getLiveData().getProfileLink());
                radioProfile.setProfileTimesec(getLiveData().getProfileTimesec());
                radioProfile.setRoomSettings(getLiveData().getSettings());
                radioProfile.setProductListItem(getLiveData().getProductListItem());
                radioProfile.setTagData(mAuthorGuide == null ? null : mAuthorGuide.getData());
                radioProfile.setDelivery(delivery);
                ActivityDispatcher.gotoRadioLive(mActivity, getLiveData().getRoomId(), radioProfile);
            }

            // After the start animation, voice mode hands off to the radio screen; video mode
            // passes the tag's spread info, or null, to the callback.
            @Override
            public void onAnimationEnded() {
                mAuthorLayout.setVisibility(View.GONE);
                if (!mIsVideoLive) {
                    gotoRadioLiveActivityDelivery();
                    return;
                }
                if (mAuthPhoneCallback != null) {
                    mAuthPhoneCallback.onPubAnimEnd(mAuthorGuide != null && mAuthorGuide.getData() != null ? mAuthorGuide.getData().getSpread() : null);
                }
            }

            @Override
            public void onCameraClick() {
                onSwitchCameraClick();
            }

            @Override
            public void onBeautyClick() {
                checkDecorationPermission();
            }

            // Ignores a choice equal to the current mode. Otherwise the panel is animated toward
            // the new side and the flag toggles, since isVideo then always equals !mIsVideoLive.
            @Override
            public void onVideoOrVoiceSwitch(boolean isVideo) {
                if (isVideo == mIsVideoLive) {
                    return;
                }
                if (mAuthorGuide != null) {
                    mAuthorGuide.animateDrag(0, !isVideo, mPublishView);
                }
                mIsVideoLive = !mIsVideoLive;
            }

            @Override
            public void onVoiceSetClick() {
                checkMusicPermission();
            }

            // Turns audio capture off once while the cover is being chosen; onActivityResume turns
            // it back on.
            @Override
            public void onCoverClick() {
                if (mPublishView != null && mAudioCaptureIsOpen) {
                    mAudioCaptureIsOpen = false;
                    mPublishView.setAudioCaptureState(mAudioCaptureIsOpen);
                }
            }

            @Override
            public void onTwentyFourRadioTagCheckStatusUpdate(String tagId, boolean isChecked) {
                // Only this one tag id changes the 24-hour flag; other tags are ignored.
                if ("100037".equals(tagId)) {
                    isTwentyFourRadioTag = isChecked;
                }
            }

            @Override
            public void onStickerClick() {

            }

            @Override
            public void updateCurrentMode() {
                AuthorPhoneLiveHelper.this.updateCurrentMode();
            }


            @Override
            public boolean hasVoicePlayPermission() {
                return mHasVoicePlayPermission;
            }

            @Override
            public boolean hasStartLive() {
                return mHasStartLive;
            }

            @Override
            public boolean issVideoLive() {
                return mIsVideoLive;
            }

            @Override
            public void setIsVideoLive(boolean isVideoLive) {
                mIsVideoLive = isVideoLive;
            }

            @Override
            public LiveData getHelperLiveData() {
                return getLiveData();
            }

            @Override
            public Activity getHelperActivity() {
                return getActivty();
            }

            @Override
            public void onDataLoad(TagEntity tagEntity) {

            }

            @Override
            public void setAnimBg(int[] bgColors, String status, boolean isBgAnim, String filPath, boolean isFillAnim) {
                mConnectBackGroundView.showBackground(bgColors, status, isBgAnim, filPath, isFillAnim);
            }
        };
    }

    /**
     * Puts the view in radio mode when not in video. It sends the live info, saves title, tag and
     * profile, and updates the UI for publishing, then records the beauty settings in effect at
     * start.
     */
    protected void onClickPublish(final boolean isUpdateTitle, final String title, final boolean isUpdateImage, final String path, final String tags, final StartLiveShareProvider provider, boolean shareToFollow, String shareContent) {
        if (mPublishView != null) {
            mPublishView.setRadioMode(!mIsVideoLive);
        }

        requestUpdateLive(mIsVideoLive, isUpdateTitle, title, isUpdateImage, path, tags, provider, shareToFollow, shareContent);

        updateTitle(isUpdateTitle, title);

        updateTag(tags);

        updateProfile();

        starPublish();

        PublishSettings publishSettings = PublishSettings.getSettings("KEY_OWNER_SETTINGS");
        HashMap<String, String> map = new HashMap<>();
        map.put("skin_light_level", String.valueOf(publishSettings.getSkinLightLevel()));
        map.put("skin_smooth_level", String.valueOf(publishSettings.getSkinSmoothLevel()));
        map.put("face_eye_scale_level", String.valueOf(publishSettings.getFaceEyeScaleLevel()));
        map.put("face_thin_scale_level", String.valueOf(publishSettings.getFaceThinScaleLevel()));
        map.put("filterid", String.valueOf(Filter.getFilterInfo(publishSettings.getFilter()).index));
        map.put("effect_id", publishSettings.getEffectId());
        if (getLiveData().getProfile() != null) {
            map.put("push_type", String.valueOf(getLiveData().getProfile().getLivePushType()));
        }
        StatManager.getManager().trackEvent("honey_start_publish_beauty_settings", map);
    }


    /**
     * Without a presenter or share provider no request is sent. The title and image are sent as
     * empty strings unless they are being updated. A non-empty server tip is shown at once for
     * video and queued for radio.
     */
    private void requestUpdateLive(final boolean isVideo, final boolean isUpdateTitle, final String title, final boolean isUpdateImage, final String path, final String tags, StartLiveShareProvider provider, boolean shareToFollow, String shareContent) {
        if (mPresenter == null || provider == null) {
            return;
        }
        UpdateLiveRequest request = new UpdateLiveRequest(mPresenter.getRoomid(), isUpdateTitle ? title : "", isUpdateImage ? path : "", tags, provider, shareToFollow, isVideo, shareContent);
        request.postHeadSafe(new ResponseCallback<UpdateTagEntity>() {
            @Override
            public void onSuccess(UpdateTagEntity data) {
                super.onSuccess(data);
                if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getTip())) {
                    if (isVideo) {
                        UpdateLiveAlertManager.showAlert(mActivity, data.getData().getTip());
                        return;
                    }
                    UpdateLiveAlertManager.addAlertTask(data.getData().getTip());
                }
            }

        });
    }

    /**
     * Radio with a link model below 8 becomes the audio-connect model with type id 8 and master
     * push mode 1. Video with a link model of 8 or more becomes the normal model with type id 1
     * and push mode 0. Other combinations stay as they are.
     */
    private void updateProfile() {
        if (getLiveData() == null || getLiveData().getProfile() == null || getLiveData().getProfile().getCurrentLinkConfig() == null) {
            return;
        }

        if (!mIsVideoLive && getLiveData().getProfile().getLink_model() < 8) {
            getLiveData().getProfile().setLink_model(RoomProfile.LINK_MODEL_AUDIO_CONNECT);
            getLiveData().getProfile().setMaster_push_mode(1);
            getLiveData().getProfile().getCurrentLinkConfig().setTypeid(8);
        } else if (mIsVideoLive && getLiveData().getProfile().getLink_model() >= 8) {
            getLiveData().getProfile().setLink_model(RoomProfile.LINK_MODEL_NOMRAL);
            getLiveData().getProfile().getCurrentLinkConfig().setTypeid(1);
            getLiveData().getProfile().setMaster_push_mode(0);
        }
    }

    /**
     * An empty title is never stored, even when an update is requested.
     */
    private void updateTitle(final boolean isUpdateTitle, final String title) {
        if (getLiveData() == null || getLiveData().getProfile() == null || TextUtils.isEmpty(title)) {
            return;
        }
        if (isUpdateTitle) {
            getLiveData().getProfile().setTitle(title);
        }
    }

    /**
     * When the tag string contains this id, the anchor mode switches to AudioFriends and the
     * conference is set to auto-connect, if link data exists.
     */
    private void updateTag(final String tags) {
        if (tags.contains("100034")) {
            mAnchorModeManager.applyModeSettings(ConnectMode.AudioFriends);
            if (getLiveData() != null && getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null) {
                getLiveData().getProfileLink().getConference_data().setIs_auto_conn(1);
            }
        }
    }

    /**
     * Puts the panel in its started state, with controls shown only for radio. It swaps the bottom
     * buttons for the chosen mode, re-enables stickers, then rebuilds the menu and the shortcut
     * buttons.
     */
    protected void starPublish() {
        if (mAuthorGuide != null) {
            mAuthorGuide.showStartState();
            mAuthorGuide.setControlVisible(!mIsVideoLive, false);
        }

        if (mIsVideoLive) {
            initVideoPushMenu();
        } else {
            initRadioPushMenu();
        }

        isShowSticker = true;

        menuNotify();

        initConfigMenu();
    }

    /**
     * Stops any active stream before releasing the view, and removes it from the layout so a later
     * initPublishUI builds a new one.
     */
    private void releasePublish() {
        PublishManager.getInstance().cancel();

        if (mPublishView != null) {
            if (mPublishView.isPublishing()) {
                mPublishView.stopPublish();
            }

            PublishManager.getInstance().releasePublishView();

            mPhoneLiveViewHolder.layoutMedia.removeView(mPublishView);
            mPublishView = null;
        }
    }

    /**
     * While publishing, finishing is blocked: a confirmation dialog is shown and false is
     * returned. The first listener only dismisses and records "continue"; the second finishes and
     * opens the live-end screen. Otherwise, in video mode the panel controls are hidden and
     * finishing is allowed.
     */
    @Override
    public boolean onCanActivityFinish() {
        if (mPresenter.getData().getRoomProfile() != null && mPublishView != null && mPublishView.isPublishing()) {

            int messageId = R.string.confirm_stop_publish_title;
            int okId = R.string.confirm_stop_publish_ok;
            int cancelId = R.string.confirm_stop_publish_cancel;

            if (mIsSpreading) {
                messageId = R.string.confirm_stop_publish_spread_title;
                okId = R.string.confirm_stop_publish_spread_ok;
                cancelId = R.string.confirm_stop_publish_spread_cancel;
            }

            MAlertDialog.createTwoButtonDialogRes(mActivity, messageId, cancelId, okId, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("roomid", mPresenter.getRoomid());
                    StatManager.getManager().trackEvent("ml_live_21_phonevideo_end_continue", map);
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mActivity.finish();
                    ActivityDispatcher.gotoLiveEnd(mActivity, mPresenter.getRoomid(), mPresenter.getShowid(), mPresenter.getData().getRoomProfile().getCover(), true, null);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("roomid", mPresenter.getRoomid());
                    StatManager.getManager().trackEvent("ml_live_21_phonevideo_end_back", map);
                }
            }).show();

            return false;
        }

        if (mIsVideoLive && mAuthorGuide != null && mPhoneLiveViewHolder != null) {
            mAuthorGuide.setControlVisible(false, false);
        }
        return true;
    }

    /**
     * The flag is saved before the gesture guide shows, so it appears only on the first broadcast
     * ever. Closing it opens the more menu once the menu exists.
     */
    @Override
    public void onEnterLive() {
        super.onEnterLive();

        if (!PrivatePreference.getBoolean("KEY_HAS_PUBLISH", false) && !mActivity.isFinishing()) {
            PrivatePreference.putBoolean("KEY_HAS_PUBLISH", true);

            final PhoneLiveGestureGuideDialog dialog = new PhoneLiveGestureGuideDialog(mActivity, true, !isVideoMode());
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mActivity != null && mGenericMenuNew != null) {
                        showMoreMenu();
                    }

                }
            });
        }
    }

    /**
     * A ban stops an active stream after the base handling.
     */
    @Override
    public void onBan() {
        super.onBan();
        if (mPublishView != null && mPublishView.isPublishing()) {
            mPublishView.stopPublish();
        }
    }

    /**
     * Before the broadcast starts, it sets the nearby switch and city and clears the second
     * switch. It adjusts the panel for radio-only or friends-only sources, then shows the controls
     * and the voice background. Full-time rooms return early, which also skips the avatar key at
     * the end.
     */
    @Override
    public void onInitSettings() {
        super.onInitSettings();

        if (getLiveData().getSettings() == null || getLiveData().getSettings().getSettings() == null) {
            return;
        }
        RoomSettings.DataEntity.SettingsEntity settings = getLiveData().getSettings().getSettings();

        updateMoreRedAlert();
        if (mAuthorGuide != null && !mAuthorGuide.liveStarted) {
            if (settings != null) {
                mAuthorGuide.updateSwitch(1, settings.getNearbyshowenable() == 1, settings.getCity());

            }
            mAuthorGuide.updateSwitch(2, false, "北京邮电大学");
            if (isRadioOnlyMode()) {
                mAuthorGuide.refreshSchool();
            } else if (isFriendOnlyMode()) {
                mAuthorGuide.initDrawables();
            }
            if (isFulltimeRoomExist) {
                return;
            }

            if (mPhoneLiveViewHolder != null) {
                mAuthorGuide.setControlVisible(true, true);
            }

            mAuthorGuide.setVoiceBg(getLiveData());
        }
        if (settings == null) {
            return;
        }

        AudioEffectHelper.setAvatarKey(settings.getAudioCover());
    }

    @Override
    public void restartPublish(boolean userMode) {
        if (mPublishView != null) {
            mPublishView.restartPublish(userMode);
        }
    }

    public interface AuthPhoneliveCallback {
        public void onPubAnimEnd(TagEntity.DataEntity.Spread spreadInfo);
    }

    /**
     * Drops gifts aimed at a star other than the selected one, when one is selected. Only products
     * found in the normal list that flag a face effect are queued, with the duration converted
     * from seconds to milliseconds.
     */
    @Override
    public void onShowCombo(String id, PbGift message) {
        String selectedStarId = mPresenter.getSelectedStarId();
        if (!TextUtils.isEmpty(selectedStarId) && !selectedStarId.equals(message.getMessage().getStarid())) {
            return;
        }
        if (mFaceGiftHelper != null && getLiveData().getProductListItem() != null) {
            ProductListItem.ProductItem productItem = getLiveData().getProductListItem().getNorProByID(message.getMessage().getProductId());
            if (productItem == null) {
                return;
            }
            if (message.getMessage().getShowFaceEffect()) {
                FaceGiftInfo info = new FaceGiftInfo(productItem.getCompurl(), productItem.getShowType(), productItem.getDuration() * 1000);
                mFaceGiftHelper.addFaceGift(info);
            }
        }
    }

    /**
     * Stores the callback and attaches it now if a view exists; initPublishUI attaches it again to
     * a view created later.
     */
    public void setAudioDataCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        this.pcmDateCallback = pcmDateCallback;
        setCallback();
    }

    private void setCallback() {
        if (mPublishView != null) {
            mPublishView.setAudioDataCallback(pcmDateCallback);
        }
    }

    public void removeCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        if (mPublishView != null) {
            mPublishView.removeAudioDataCallback(pcmDateCallback);
        }
    }

    /**
     * Maps the storage request codes back to the panels that asked for them; other codes go to the
     * base class.
     */
    @Override
    public boolean onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 10006:
                showAnchorTool();
                return true;
            case 10008:
                showMusicPopupwindow();
                return true;
            case 10012:
                showSoundTool();
                return true;

        }
        return super.onPermissionGranted(requestCode);
    }

    /**
     * Each denial shows its matching tip: storage for the decoration, music and sound tools, and
     * mic plus camera for 10004.
     */
    @Override
    public boolean onPermissionDenied(int requestCode) {
        switch (requestCode) {
            case 10006:
                getPermissionManager().showPermissionTip(PermissionTipTextUtil.getStorageSettingTip(), true);
                return true;
            case 10008:
                getPermissionManager().showPermissionTip(PermissionTipTextUtil.getStorageSettingTip(), true);
                return true;
            case 10004:
                getPermissionManager().showPermissionTip(PermissionTipTextUtil.getMicAndCameraSettingTip(), true);
                return true;
            case 10012:
                getPermissionManager().showPermissionTip(PermissionTipTextUtil.getStorageSettingTip(), true);
                return true;
        }
        return super.onPermissionDenied(requestCode);
    }


    /**
     * Resumes actions the panel deferred, and turns audio capture back on if the cover picker
     * turned it off.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mAuthorGuide != null)
            mAuthorGuide.resumePendingActions();

        if (mPublishView != null && !mAudioCaptureIsOpen) {
            mAudioCaptureIsOpen = true;
            mPublishView.setAudioCaptureState(mAudioCaptureIsOpen);
        }
    }


    /**
     * Touches are consumed only when the guide panel exists and handles them.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return (mAuthorGuide != null && mAuthorGuide.handleTouch(motionEvent));
    }

    public void setVoicebackwardsEnable(boolean voiceBackward) {
        if (mPublishView != null) {
            mPublishView.setVoicebackwardsEnable(voiceBackward);
        }
    }

    /**
     * Voice mode enables the connect manager and video mode disables it; the menu is rebuilt to
     * match.
     */
    private void updateCurrentMode() {
        if (mPublishView != null) {
            mPublishView.setIsVoiceLive(!mIsVideoLive);
        }
        if (mAnchorModeManager != null) {
            mAnchorModeManager.setConnectManagerEnabled(!mIsVideoLive);
        }
        menuNotify();
    }

    /**
     * Builds a type-0 menu entry whose id selects the click handler.
     */
    @NonNull
    private RoomSettings.DataEntity.MenuEntity getMenuEntity(String title, String menuId) {
        RoomSettings.DataEntity.MenuEntity menu = new RoomSettings.DataEntity.MenuEntity();
        menu.setTitle(title);
        menu.setType(0);
        menu.setId(menuId);
        return menu;
    }

    @Override
    public void settingPanelClick() {
        mPresenter.onAnchorSpeakClick();
    }

    @Override
    public void shareClick() {
        if (mPresenter.getData().getRoomProfile() != null && mPresenter.getData().getRoomSettings() != null && mPresenter.getData().getRoomSettings().getSettings() != null) {
            mPresenter.showShareDialog(mPresenter.getRoomid(), mPresenter.getData().getRoomSettings().getSettings().getShare_url());
        }
    }

    @Override
    public void reversCameraClick() {
        onSwitchCameraClick();
    }

    @Override
    public void linkingClick() {
        if (mAnchorModeManager != null) {
            mAnchorModeManager.requestPushSwitch();
        }
    }

    @Override
    public void pKClick() {
        if (mAnchorModeManager != null) {
            mAnchorModeManager.requestPkArenaEnterInfo();
        }
    }

    @Override
    public void helperClick() {
        if (mAnchorModeManager != null) {
            mAnchorModeManager.toggleAidCamera();
        }
    }

    @Override
    public void stickerClick() {
        if (stickerClickCallback != null) {
            stickerClickCallback.stickerClick();
        }
    }

    @Override
    public void decorateClick() {

        HashMap<String, String> map = new HashMap<>();
        StatManager.getManager().trackEvent("ml_llive_22_dressing_click", map);
        checkDecorationPermission();
    }

    @Override
    public void voiceToolClick() {
        checkSoundToolPermission();
        HashMap<String, String> map = new HashMap<>();
        map.put("src", "room");
        StatManager.getManager().trackEvent("honey_3_4_sound_click", map);
    }

    @Override
    public void voiceBackGroundToolClick() {
        HashMap<String, String> map = new HashMap<>();
        StatManager.getManager().trackEvent("honey_3_6_update_radio_theme_click", map);
        showVoiceBackGroundEffectTool();
    }

    /**
     * Blocked while connected to another user. The list shows "清晰" at position 0 and "流畅" at
     * position 1, and the stored quality maps inversely: 0 preselects position 1 and 1 preselects
     * position 0, while other values pass through. Choosing position 0 requests quality 1. The
     * view and profile change only after the server confirms.
     */
    @Override
    public void definitionClick() {
        if (mPublishView.isOnline()) {
            Toaster.showShortText("连麦状态清晰度不可调整");
            return;
        }
        ArrayList<String> dataSource = new ArrayList<>();
        dataSource.add("清晰");
        dataSource.add("流畅");
        MoAlertListDialog mDialog = new MoAlertListDialog(getActivty(), dataSource);

        int star_selected_quality = getLiveData().getProfile().getStar_selected_quality();
        int item = star_selected_quality;
        if (star_selected_quality == 0) {
            item = 1;
        } else if (star_selected_quality == 1) {
            item = 0;
        }
        mDialog.setTitle(R.string.hani_menu_clarity_title);

        mDialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(final int position) {
                final int selectedQuality = position == 0 ? 1 : 0;
                RoomPSetLiveResolutionRequest request = new RoomPSetLiveResolutionRequest(getLiveData().getRoomId(), selectedQuality);
                request.post(new ResponseCallback<BaseApiBean>() {

                    @Override
                    public void onSuccess(BaseApiBean data) {
                        super.onSuccess(data);
                        mPublishView.setQuality(selectedQuality);
                        getLiveData().getProfile().setStar_selected_quality(selectedQuality);
                        Toaster.showShortText("切换成功");
                    }

                });
            }
        });

        mDialog.setSelectedPosition(item);
        getActivty().showDialog(mDialog);

    }

    @Override
    public void horizontalClick() {
        super.horizontalClick();
        mAnchorModeManager.startHorizontalLive();
    }

    StickerClickCallback stickerClickCallback;

    /**
     * Offered only in video mode when the profile enables split screen.
     */
    @Override
    public boolean isShowHelper() {
        RoomProfile.DataEntity profile = mPresenter.getData().getRoomProfile();
        if (profile == null) return false;
        return profile.getSplit_screen_enable() == 1 && mIsVideoLive;
    }

    /**
     * Needs both the link button and conference permission flags set to 1, and the current mode
     * must not be a screen-connect mode.
     */
    @Override
    public boolean isShowLinkMenu() {
        RoomProfileLink.DataEntity linkdata = mPresenter.getData().getProfileLink();
        PelrovelLog.log("live_menu", "isShowLinkMenu isScreenConnectModle=" + getLiveActivity().getLiveMode().isScreenConnectModle());
        return linkdata != null && linkdata.getShow_link_btn() == 1 && linkdata.getConference_permissions() == 1 && !getLiveActivity().getLiveMode().isScreenConnectModle();
    }

    @Override
    public boolean isShowSticker() {
        return isShowSticker;
    }

    /**
     * Also needs arena support in the index config, and is hidden in aid, trivia and voice modes.
     */
    @Override
    public boolean isShowPK() {
        return isShowPK && IndexConfigs.getInstance().getDataEntity().getArena_enable() == 1
                && getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.PhoneAid
                && getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.PhoneAidLand
                && getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.Trivia
                && !getLiveActivity().getLiveMode().isVoiceModle();
    }

    /**
     * Only for video mode on devices at medium performance support or below.
     */
    @Override
    public boolean isShowDefinition() {
        if (LivePerformanceLevel.isMediumOrBelowSupported() && isVideoMode()) {
            return true;
        }
        return false;
    }

    /**
     * Video mode only, and hidden in the PhoneJiaoyou mode; with no activity it stays visible.
     */
    @Override
    public boolean isShowCommerce() {
        if (!isVideoMode()) {
            return false;
        }
        return getLiveActivity() == null || getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.PhoneJiaoyou;
    }

    /**
     * Hidden in web-game link mode and when live data or profile is missing.
     */
    @Override
    public boolean isShowAccompany() {
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getLink_model() != RoomProfile.LINK_MODEL_WEB_GAME) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowHorizontal() {
        return true;
    }

    @Override
    public boolean isVideoMode() {
        return mIsVideoLive;
    }

    @Override
    public void onShowNew(String key, boolean isFromServer, PbGift newGift, boolean animations) {

    }

    @Override
    public void onEnd(String key, PbGift newGift) {

    }

    /**
     * Optionally closes the menu, then re-evaluates the red dot; does nothing before the menu
     * exists.
     */
    @Override
    public void updateMenu(boolean needDimiss) {
        if (mGenericMenuNew != null) {
            if (needDimiss) {
                mGenericMenuNew.dismiss();
            }
            updateMoreRedAlert();
        }
    }

    public void setStickerClickCallback(StickerClickCallback stickerClickCallback) {
        this.stickerClickCallback = stickerClickCallback;
    }

    /**
     * Mode checks compare the presenter's source string, ignoring case.
     */
    public boolean isRadioOnlyMode() {
        return "live_web_radio".equalsIgnoreCase(mPresenter.getSrc());
    }

    public boolean isFriendOnlyMode() {
        return "live_friends".equalsIgnoreCase(mPresenter.getSrc());
    }

    /**
     * Chooses between the normal and spread wording of the stop-broadcast confirmation.
     */
    public void setSpreadState(boolean state) {
        mIsSpreading = state;
    }
}

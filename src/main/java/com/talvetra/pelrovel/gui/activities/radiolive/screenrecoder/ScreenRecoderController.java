/*
 * Drives screen recording and screenshots inside a live room, in one of two modes picked by the
 * constructor: player mode, where audio comes from an AbsPlayerLiveController, or phone mode,
 * where it comes from an author or audience AbsPhoneLiveHelper. A click or an IM request passes a
 * blocking-service check, then storage permission (request code 10007), then launches the system
 * screen-capture intent. onPermissionResult then stores the MediaProjection and slides in the
 * record layout. The layout's start callback sets the time limit, routes audio into
 * MediaMuxerRunnable and starts the muxer, whose callbacks re-post UI work and end by unbinding
 * audio. Mode, pending, room-change and button flags are shared by these steps.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.screenrecoder;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.mediacore.sink.SinkBase;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomShareGetRecordBtnsRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.api.beans.RoomShareGetRecordBtns;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.foundation.eventcenter.event.ContributeGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ControlLiveViewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.permission.PermissionTipTextUtil;
import com.talvetra.pelrovel.foundation.screenrecoderutil.MediaMuxerRunnable;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenCaptureRunnable;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenMediaProjectionManager;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenRecoderCountDownTimer;
import com.talvetra.pelrovel.foundation.ui.StatusBarHideHelper;
import com.talvetra.pelrovel.foundation.util.HaniAnimationUtils;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelCountDownTimer;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.CatchAnimMsg;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.palyer.AbsPlayerLiveController;
import com.talvetra.pelrovel.gui.activities.live.screenrecoder.IScreenRecoderView;
import com.talvetra.pelrovel.gui.activities.live.screenrecoder.ScreenRecoderPermissionCallback;
import com.talvetra.pelrovel.gui.activities.live.screenrecoder.ScreenRecoderPresenter;
import com.talvetra.pelrovel.gui.activities.radiolive.AbsPhoneLiveHelper;
import com.talvetra.pelrovel.gui.activities.radiolive.AudiencePhoneLiveHepler;
import com.talvetra.pelrovel.gui.activities.radiolive.AuthorPhoneLiveHelper;
import com.talvetra.pelrovel.gui.common.view.LiveScreenRecoderLayout;
import com.talvetra.pelrovel.gui.common.view.RecoderButton;
import com.talvetra.pelrovel.gui.common.view.ScreenRecoderProgressBarView;
import com.talvetra.pelrovel.gui.common.view.dialog.ScreenPublishFeedDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.ScreenShareDialog;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ScreenRecoderController extends AbsLiveController implements IScreenRecoderView {

    /**
     * Cap on author clips, checked in bindPhoneAudioCallbacks: once authorRecordCount reaches 10,
     * a new start is refused with a toast.
     */
    private static final int MAX_RECORD_COUNT = 10;
    /**
     * Fixed by the constructor used: true routes audio through phoneLiveHelper, false through
     * playerController's media data callback.
     */
    private boolean isPhoneMode = true;
    private ScreenRecoderPresenter presenter;
    /**
     * Set by changeLiveRoom and cleared when a recording starts; the muxer's onSuccess returns
     * early while it is true, so a clip finished after a room switch opens no dialog.
     */
    private boolean roomChanged = false;
    /**
     * Set from the helper type in onPermissionResult and bindPhoneAudioCallbacks, so it only
     * becomes true in phone mode. It picks the star or user time limit, the publish dialog or the
     * share dialog, and is passed to MediaMuxerRunnable.startRecord.
     */
    private boolean isAuthorMode = false;
    /**
     * Incremented and saved to PrivatePreference on each successful author clip; it starts at 0
     * for every controller instance.
     */
    private int authorRecordCount = 0;
    private int recordCounter;
    private PelrovelCountDownTimer countDownTimer;
    /**
     * Set by recoderByIm so that, once the projection is granted in phone mode, onPermissionResult
     * starts recording at once. It is cleared when that happens, or when the blocking check fails
     * or storage permission is denied.
     */
    boolean pendingRecord = false;

    LiveScreenRecoderLayout recordLayout;
    ScreenRecoderProgressBarView progressBar;
    View controlView;
    RecoderButton recordButton;
    RecoderButton recordShortcutButton;
    AbsPlayerLiveController playerController;
    AbsPhoneLiveHelper phoneLiveHelper;
    private ScreenPublishFeedDialog publishFeedDialog;
    private ScreenRecoderCallback recorderCallback;
    private ScreenShareDialog shareDialog;
    private ScreenRecoderPermissionCallback permissionCallback;

    private boolean isStopping = false;
    /**
     * Cleared at every recording start; in PHONE mode, the entry with the highest count is
     * attached to the share dialog when the clip succeeds.
     */
    private Map<String, CatchAnimMsg> catchAnimMsgs = new HashMap<>();
    /**
     * Built in bindPhoneAudioCallbacks to feed PCM into the muxer; onEnd hands this same object
     * back to the helper through setOnlineAudioCallback or registerPcmCallback.
     */
    private SinkBase.PcmDateCallback pcmCallback = null;
    /**
     * These three flags are restored to save and share only at each startScreenRecord. The
     * asynchronous loadRecordButtons response may overwrite them, and showPublishFeedDialog reads
     * them.
     */
    private boolean showUploadButton = false;
    private boolean showSaveButton = true;
    private boolean showShareButton = true;

    /**
     * Holds the MediaProjectionManager system service as a plain Object; it is filled lazily by
     * the getter below and cast on each read.
     */
    private Object mediaProjectionManager;

    /**
     * Fetches the service from the application context on the first call only; later calls return
     * the cached instance.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaProjectionManager getMediaProjectionManager() {
        if (mediaProjectionManager == null) {
            mediaProjectionManager = PelrovelKit.getContext()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        return (MediaProjectionManager) mediaProjectionManager;
    }

    /**
     * Player-mode constructor: sets isPhoneMode false, leaves phoneLiveHelper null and stores the
     * views and callbacks. initController must run last because bindClickListeners dereferences
     * recordButton, recordShortcutButton and recordLayout.
     */
    public ScreenRecoderController(ILiveActivity liveActivity, AbsPlayerLiveController playerController,
            LiveScreenRecoderLayout recordLayout,
            ScreenRecoderProgressBarView progressBar, View controlView, RecoderButton recordButton,
            RecoderButton recordShortcutButton, ScreenRecoderCallback recorderCallback,
            ScreenRecoderPermissionCallback permissionCallback) {
        super(liveActivity);
        isPhoneMode = false;
        this.recordLayout = recordLayout;
        this.progressBar = progressBar;
        this.controlView = controlView;
        this.recordButton = recordButton;
        this.recordShortcutButton = recordShortcutButton;
        this.playerController = playerController;
        this.recorderCallback = recorderCallback;
        this.permissionCallback = permissionCallback;
        initController();
    }

    /**
     * Phone-mode constructor: same as the player one, but keeps the phone helper and leaves
     * playerController null, so setMediaDataCallback does nothing.
     */
    public ScreenRecoderController(ILiveActivity liveActivity, AbsPhoneLiveHelper phoneLiveHelper,
            LiveScreenRecoderLayout recordLayout,
            ScreenRecoderProgressBarView progressBar, View controlView, RecoderButton recordButton,
            RecoderButton recordShortcutButton, ScreenRecoderCallback recorderCallback,
            ScreenRecoderPermissionCallback permissionCallback) {
        super(liveActivity);
        isPhoneMode = true;
        this.recordLayout = recordLayout;
        this.progressBar = progressBar;
        this.controlView = controlView;
        this.recordButton = recordButton;
        this.recordShortcutButton = recordShortcutButton;
        this.phoneLiveHelper = phoneLiveHelper;
        this.recorderCallback = recorderCallback;
        this.permissionCallback = permissionCallback;
        initController();
    }

    /**
     * Registers onCanActivityFinish with priority 30, then attaches this controller as the
     * presenter's view, then wires every click and layout listener.
     */
    private void initController() {
        setMethodPriority(Method.onCanActivityFinish, 30);
        presenter = new ScreenRecoderPresenter();
        presenter.attachView(this);
        bindClickListeners();
    }

    /**
     * Receives the result of the screen-capture intent. It turns the result code and data into a
     * MediaProjection and stores it globally. Only when ScreenMediaProjectionManager then reports
     * a projection does it set the user type, swap the layout for the control view, lock
     * orientation and either start a pending recording or show the author tips.
     */
    @Override
    public void onPermissionResult(int resultCode, Intent data) {
        if (!isRecordToolSupported()) {
            return;
        }

        ScreenMediaProjectionManager.setMediaProjection(
                getMediaProjectionManager().getMediaProjection(resultCode, data));

        // User types match the user_type statistic in startScreenRecord: 1 for an author helper, 2
        // when contribution is available, 0 otherwise. In player mode the type is not set here.
        if (ScreenMediaProjectionManager.hasMediaProjection()) {
            if (isPhoneMode && phoneLiveHelper != null) {
                if (phoneLiveHelper instanceof AuthorPhoneLiveHelper) {
                    recordLayout.setUserType(1);
                    isAuthorMode = true;
                } else {
                    isAuthorMode = false;
                    if (isContributionAvailable()) {
                        recordLayout.setUserType(2);
                    } else {
                        recordLayout.setUserType(0);
                    }
                }
            }
            HaniAnimationUtils.showWithSlide(recordLayout, PelrovelKit.dpToPx(90.0F));
            HaniAnimationUtils.hideWithSlide(controlView, PelrovelKit.dpToPx(40.0F));
            hideLiveViewsForRecord();
            notifyAuthorLiveView();

            // Orientation stays locked while the layout is up; restoreUiAfterCancel unlocks it
            // only in phone-land or OBS mode.
            getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            updateRecordState();

            // A pending IM request starts recording straight away and is consumed. Otherwise an
            // author only sees the tips and must press start.
            if (pendingRecord && isPhoneMode) {
                recordLayout.startRecord();
                pendingRecord = false;
            } else if (isPhoneMode && isAuthorMode) {
                recordLayout.showAuthorTips();
            }
        }
    }

    /**
     * Entry from an IM message. When the tool is unsupported it shows a toast and returns. It acts
     * only while the layout is hidden, keeping the flag in pendingRecord until onPermissionResult
     * uses it. A failed blocking check drops the flag.
     */
    @Override
    public void recoderByIm(boolean recoder) {
        if (!isRecordToolSupported()) {
            Toaster.showShortText("当前系统版本不支持录屏");
            return;
        }

        if (!isRecordLayoutVisible()) {
            pendingRecord = recoder;
            BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                @Override
                public void onSuccess() {
                    requestStoragePermissionAndStart();
                }

                @Override
                public void onFailed(String errormsg) {
                    pendingRecord = false;
                }
            });
        }

    }

    /**
     * If requestPermission returns false, the flow resumes in onPermissionGranted or
     * onPermissionDenied with the same code 10007. If it returns true, recording setup starts at
     * once. A null activity does nothing.
     */
    private void requestStoragePermissionAndStart() {
        if (getActivty() != null) {
            if (!getPermissionManager()
                    .requestPermission(10007, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return;
            }
            startScreenRecord();
        }
    }

    /**
     * Stops both the layout state and the muxer, so a lost connection ends the clip through the
     * muxer's own end callbacks.
     */
    @Override
    public void doWhenNetDisconnect() {
        recordLayout.stopRecord();
        MediaMuxerRunnable.stopRecord();
    }

    /**
     * Only the muxer is stopped here. The roomChanged flag then blocks the success dialog for the
     * clip that was running.
     */
    @Override
    public void changeLiveRoom() {
        roomChanged = true;
        MediaMuxerRunnable.stopRecord();
    }

    /**
     * Pausing the activity ends any recording: first the layout, then the muxer.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        recordLayout.stopRecord();
        MediaMuxerRunnable.stopRecord();
    }

    /**
     * Cancels the countdown timer, stops and hides the layout if shown, and dismisses any open
     * share or publish dialog, in that order.
     */
    @Override
    public void reset() {
        super.reset();
        resetRecordState();

        if (recordLayout != null) {
            recordLayout.stopRecord();
            if (recordLayout.getVisibility() == View.VISIBLE) {
                recordLayout.dismiss();
            }
        }

        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        if (publishFeedDialog != null && publishFeedDialog.isShowing()) {
            publishFeedDialog.dismiss();
        }
    }

    /**
     * Detaches the presenter and clears the timer, then stops only the layout; the stored
     * projection is released later in onActivityDestroy.
     */
    @Override
    public void release() {
        super.release();
        presenter.detachView(false);
        resetRecordState();
        recordLayout.stopRecord();
    }

    @Override
    public void onActivityBackPressed() {
        super.onActivityBackPressed();
    }

    /**
     * Vetoes finishing while recording, stopping the muxer. Vetoes again while the idle layout is
     * visible, stopping and closing it and restoring the UI. So leaving during a recording takes
     * successive back presses, each handling one stage, before true is returned.
     */
    @Override
    public boolean onCanActivityFinish() {
        if (recordLayout != null && recordLayout.isRecording()) {
            MediaMuxerRunnable.stopRecord();
            return false;
        }
        if (isRecordLayoutVisible()) {
            recordLayout.stopRecord();
            restoreUiAfterCancel();
            recordLayout.close(true, true);
            return false;
        }
        return true;
    }

    /**
     * Drops the global projection so it does not outlive the activity.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        ScreenMediaProjectionManager.release();
    }

    /**
     * Undoes onPermissionResult: it releases the projection, slides the layout out and the
     * controls back in, and unlocks orientation in phone-land or OBS mode only. It then reports
     * layout visibility to the host callback.
     */
    private void restoreUiAfterCancel() {
        ScreenMediaProjectionManager.release();
        HaniAnimationUtils.hideWithSlide(recordLayout, PelrovelKit.dpToPx(90.0F));
        HaniAnimationUtils.showWithSlide(controlView, PelrovelKit.dpToPx(40.0F));
        if (getLiveActivity().getMode().isPhoneLand() || getLiveActivity().getMode().isObsMode()) {
            getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        updateRecordState();
    }

    /**
     * Hands a share result to the share dialog of the last clip; its errors are swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (shareDialog != null) {
                shareDialog.handleShareResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when the layout exists and is VISIBLE; used as the "record mode open" state.
     */
    public boolean isRecordLayoutVisible() {
        return recordLayout != null && recordLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Delegates to the layout's own recording flag; false when no layout was given.
     */
    public boolean isRecordingActive() {
        return recordLayout != null && recordLayout.isRecording();
    }

    /**
     * Zeroes recordCounter and cancels then drops the countdown timer, so calling it twice is
     * harmless.
     */
    private void resetRecordState() {
        recordCounter = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * When the feature flag is off, the host is notified, but the return value depends only on
     * PelrovelKit.isRecordToolEnabled.
     */
    public boolean isRecordToolSupported() {
        if (!FunctionChecker.isFeatureEnabled("Func_Bottom_Tool_Record")) {
            FunctionChecker.notifyAppNoSupport("Func_Bottom_Tool_Record");
        }
        return PelrovelKit.isRecordToolEnabled();
    }

    /**
     * Wires three entry points: the main button, the shortcut button, and the record layout's
     * start, stop, cancel and screenshot actions.
     */
    private void bindClickListeners() {
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In contribution mode, the main button dispatches a ContributeGotoEvent instead
                // of recording.
                if (recordButton.isContribution()) {
                    BottomMenuType.showNextTips(9);
                    NotifyDispatcher.dispatch(new ContributeGotoEvent());
                } else {
                    BottomMenuType.showNextTips(7);
                    // A failed blocking-service check leaves everything unchanged; success
                    // continues to the storage permission step.
                    BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                        @Override
                        public void onSuccess() {
                            requestStoragePermissionAndStart();
                        }

                        @Override
                        public void onFailed(String errormsg) {

                        }
                    });
                }

            }
        });
        recordShortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                    @Override
                    public void onSuccess() {
                        requestStoragePermissionAndStart();
                    }

                    @Override
                    public void onFailed(String errormsg) {

                    }
                });
            }
        });
        // The room id is read once, at construction, from getLiveData.
        recordLayout.setRoomId(getLiveData().getRoomId());
        recordLayout.setScreenRecoderListner(new LiveScreenRecoderLayout.ScreenRecoderListner() {

            // Returns true only if recording really started. Without a projection it launches the
            // capture intent and returns false; recording then begins by a later press or by a
            // pending request in onPermissionResult.
            @Override
            public boolean onStartClick() {
                // Both limits default to 60 * 1000 = 60000, and a config value replaces one only
                // when it is positive. For example, an author config of 30 gives 30 * 1000 =
                // 30000, and maxProgress becomes 30000 / 25 = 1200; the default gives 2400.
                int STAR_MAX_TIME = 60 * 1000;
                int USER_MAX_TIME = 60 * 1000;
                IndexConfig.DataEntity config = IndexConfigs.getInstance().getDataEntity();

                if (config != null) {
                    IndexConfig.DataEntity.ScreenCap screencap = config.getScreencap();

                    if (screencap != null) {
                        IndexConfig.DataEntity.ScreenCap.MaxTime maxTime = screencap.getMax_time();

                        if (maxTime != null) {
                            if (isAuthorMode) {
                                if (maxTime.getStar() > 0) {
                                    STAR_MAX_TIME = maxTime.getStar() * 1000;
                                }
                            } else {
                                if (maxTime.getUser() > 0) {
                                    USER_MAX_TIME = maxTime.getUser() * 1000;
                                }
                            }
                        }
                    }

                }
                // These static fields on ScreenRecoderCountDownTimer are shared process-wide, so
                // each start overwrites them for every recorder.
                ScreenRecoderCountDownTimer.maxTime = isAuthorMode ? STAR_MAX_TIME : USER_MAX_TIME;
                ScreenRecoderCountDownTimer.maxProgress = ScreenRecoderCountDownTimer.maxTime / 25;

                // set progress bar max value
                if (progressBar != null) {
                    progressBar.setMaxProgress(ScreenRecoderCountDownTimer.maxProgress);
                }

                if (ScreenMediaProjectionManager.hasMediaProjection()) {
                    roomChanged = false;
                    if (isPhoneMode) {
                        if (phoneLiveHelper == null) {
                            return false;
                        }
                        // Fails for an unknown helper type or when the author clip limit is
                        // reached. The muxer is then never started and the layout receives false.
                        if (!bindPhoneAudioCallbacks()) {
                            return false;
                        }
                    } else {
                        // In player mode, each decoded audio buffer from the player goes straight
                        // to the muxer until onEnd clears the callback.
                        setMediaDataCallback(new IjkMediaPlayer.MediaDateCallback() {
                            @Override
                            public void onMediaDateCallback(byte[] data, int sampleRate,
                                    int channel,
                                    IjkMediaPlayer mp) {
                                MediaMuxerRunnable.writeAudioData(data);
                            }
                        });
                    }

                    // Every callback below re-posts to the UI thread, through MainThreadExecutor
                    // or recordLayout.post, before touching views or showing toasts.
                    MediaMuxerRunnable.startRecord(new MediaMuxerRunnable.ScreenRecoderCallback() {
                        @Override
                        public void onTick(final int progress, final int maxProgress) {
                            // The null check is on recordLayout, but the posted work updates
                            // progressBar.
                            if (recordLayout != null) {
                                MainThreadExecutor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.updateProgress(progress, maxProgress);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onShortTime() {
                            if (recordLayout != null) {
                                recordLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toaster.showShortResId(R.string.hani_live_screen_recoder_too_short);
                                    }
                                });
                            }
                        }

                        // Author clips go to the publish dialog. Audience and player clips go to a
                        // new share dialog, tagged with the most frequent catch-animation message
                        // when one exists.
                        @Override
                        public void onSuccess(final String scrRecordPath) {
                            if (recordLayout != null) {
                                recordLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (roomChanged) {
                                            return;
                                        }
                                        if (isAuthorMode) {
                                            // The count is saved before the activity check, so a
                                            // clip finished while the activity closes still counts
                                            // toward the limit of 10.
                                            authorRecordCount++;
                                            PrivatePreference.saveInt("KEY_AUTHOR_RECORD_COUNT",authorRecordCount);
                                            if (getActivty() == null || getActivty().isFinishing()) {
                                                return;
                                            }
                                            showPublishFeedDialog(scrRecordPath);
                                        } else {
                                            CatchAnimMsg msg = null;
                                            if (getLiveActivity().getMode() == ILiveActivity.Mode.PHONE) {
                                                if (catchAnimMsgs != null && catchAnimMsgs.size() > 0) {

                                                    // Entries are sorted by descending count. For
                                                    // example, counts of 3, 7 and 5 put the 7 entry
                                                    // first, and its message is chosen. Only PHONE mode
                                                    // looks at the map.
                                                    List<Map.Entry<String, CatchAnimMsg>> list =
                                                            new LinkedList<Map.Entry<String, CatchAnimMsg>>(catchAnimMsgs.entrySet());
                                                    Collections.sort(list, new Comparator() {
                                                        public int compare(Object o1, Object o2) {
                                                            return ((Map.Entry<String, CatchAnimMsg>) (o2)).getValue().getCount()
                                                                    - ((Map.Entry<String, CatchAnimMsg>) (o1)).getValue().getCount();
                                                        }
                                                    });
                                                    if (list.size() > 0) {
                                                        msg = list.get(0).getValue();
                                                    }
                                                }
                                            }

                                            if (getActivty() == null || getActivty().isFinishing()) {
                                                return;
                                            }

                                            // Only one share dialog is tracked, so an open one is
                                            // dismissed and replaced by a fresh dialog for this
                                            // clip.
                                            if (shareDialog != null && shareDialog.isShowing()) {
                                                shareDialog.dismiss();
                                                shareDialog = null;
                                            }

                                            // The boolean false marks a video clip here; the
                                            // screenshot path passes true to both the constructor
                                            // and updateRecord.
                                            shareDialog = new ScreenShareDialog(getActivty(), false);
                                            // The circle text is set only when every level of the
                                            // settings chain is non-null and the qid is non-empty.
                                            if (getLiveData() != null
                                                    && getLiveData().getSettings() != null
                                                    && getLiveData().getSettings().getSettings() != null
                                                    && !TextUtils.isEmpty(getLiveData().getSettings().getSettings().getQid())) {
                                                shareDialog.setCircleText(getLiveData().getSettings().getSettings().getQid());
                                            }
                                            shareDialog.updateRecord(scrRecordPath,
                                                    getLiveData().getRoomId(),
                                                    false, getLiveData().getShowId(), isContributionAvailable(),getLiveData().getSelectedStarId());
                                            if (msg != null) {
                                                shareDialog.setCatchAnimalInfo(msg.getAid(), msg.getSid());
                                            }
                                            // Dismissal needs no handling; share data is forwarded
                                            // to the host callback when one was given.
                                            shareDialog.setDialogCallback(new ScreenShareDialog.ScreenDialogCallback() {
                                                @Override
                                                public void dismissCallback() {

                                                }

                                                @Override
                                                public void share(Bundle data) {
                                                    if (recorderCallback != null) {
                                                        recorderCallback.onShare(data);
                                                    }
                                                }
                                            });

                                            shareDialog.show();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError() {
                            if (recordLayout != null) {
                                recordLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toaster.showShortResId(R.string.hani_live_screen_recoder_error);
                                    }
                                });
                            }
                        }

                        // Detaches recording audio: in phone mode it clears the helper's data
                        // callbacks and registers pcmCallback back; in player mode it clears the
                        // player callback. It then lets the layout finish, hides progress and
                        // shows the status bar again.
                        @Override
                        public void onEnd(final boolean success, final long time) {
                            if (recordLayout != null) {
                                recordLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isPhoneMode) {
                                            if (phoneLiveHelper != null) {
                                                if (phoneLiveHelper instanceof AudiencePhoneLiveHepler) {
                                                    ((AudiencePhoneLiveHepler) phoneLiveHelper)
                                                            .setDataCallbacks(null, null);
                                                    ((AudiencePhoneLiveHepler) phoneLiveHelper)
                                                            .setOnlineAudioCallback(pcmCallback);
                                                } else if (phoneLiveHelper instanceof AuthorPhoneLiveHelper) {
                                                    ((AuthorPhoneLiveHelper) phoneLiveHelper)
                                                            .setPcmCallback((SinkBase.PcmDateCallback) null);
                                                    ((AuthorPhoneLiveHelper) phoneLiveHelper)
                                                            .registerPcmCallback(pcmCallback);
                                                }
                                            }
                                        } else {
                                            setMediaDataCallback(null);
                                        }
                                        recordLayout.onRecordEnd(success, time);
                                        progressBar.hideProgress();
                                        StatusBarHideHelper.setStatusBarHidden(getActivty(),
                                                ScreenRecoderController.this, false);
                                    }
                                });
                            }
                        }

                        // Reports through a toast that the muxer signalled sizeNotEnough; no other
                        // state changes here.
                        @Override
                        public void sizeNotEnough() {
                            if (recordLayout != null) {
                                recordLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toaster.showShortResId(R.string.hani_live_screen_size_not_enough);
                                    }
                                });
                            }
                        }
                    }, isAuthorMode);

                    // Cleared after startRecord, so the counts picked in onSuccess only cover this
                    // recording.
                    if (catchAnimMsgs != null) {
                        catchAnimMsgs.clear();
                    }
                    recordLayout.onRecordStart();
                    progressBar.showProgress();
                    // The status bar stays hidden during recording; onEnd shows it again.
                    StatusBarHideHelper.setStatusBarHidden(getActivty(), ScreenRecoderController.this, true);
                    return true;
                }
                // No projection yet: mark the layout as waiting for permission and launch the
                // system capture intent.
                if (isRecordToolSupported()) {
                    recordLayout.onRequestPermission();
                    getActivty().startActivityForResult(getMediaProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.REQUEST_CODE);
                }
                return false;
            }

            // Stopping goes through the muxer; cleanup happens in its onEnd callback.
            @Override
            public void onStopClick() {
                MediaMuxerRunnable.stopRecord();
            }

            @Override
            public void onCancal() {
                restoreUiAfterCancel();
            }

            // Hides the layout so the screenshot does not include it. The capture is queued with
            // post, so it starts after this call returns and the layout is already GONE.
            @Override
            public void onScreenCapture() {
                if (ScreenMediaProjectionManager.hasMediaProjection()) {
                    recordLayout.setVisibility(View.GONE);
                    recordLayout.post(new Runnable() {

                        @Override
                        public void run() {
                            new ScreenCaptureRunnable(new ScreenCaptureRunnable.ScreenCaptureCallback() {

                                // The layout slides back in and a share dialog in screenshot mode
                                // replaces any open one, unless the activity is finishing.
                                @Override
                                public void onSuccess(final String scrCapturePath) {
                                    if (recordLayout != null) {
                                        recordLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivty() == null || getActivty().isFinishing()) {
                                                    return;
                                                }
                                                HaniAnimationUtils
                                                        .showWithSlide(recordLayout, PelrovelKit.dpToPx(90.0F));

                                                if (shareDialog != null && shareDialog.isShowing()) {
                                                    shareDialog.dismiss();
                                                }

                                                shareDialog = new ScreenShareDialog(getActivty(), true);
                                                shareDialog
                                                        .updateRecord(scrCapturePath,
                                                                getLiveData().getRoomId(),
                                                                true, getLiveData().getShowId(), isContributionAvailable(),getLiveData().getSelectedStarId());
                                                shareDialog.setDialogCallback(new ScreenShareDialog.ScreenDialogCallback() {
                                                    @Override
                                                    public void dismissCallback() {

                                                    }

                                                    @Override
                                                    public void share(Bundle data) {
                                                        if (recorderCallback != null) {
                                                            recorderCallback.onShare(data);
                                                        }
                                                    }
                                                });
                                                shareDialog.show();
                                            }
                                        });
                                    }
                                }

                                // On failure the layout slides back in and an error toast is
                                // shown; no dialog appears.
                                @Override
                                public void onError() {
                                    if (recordLayout != null) {
                                        recordLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                HaniAnimationUtils
                                                        .showWithSlide(recordLayout, PelrovelKit.dpToPx(90.0F));
                                                Toaster.showShortText(PelrovelKit
                                                        .getStringById(R.string.hani_live_screen_capture_error));
                                            }
                                        });
                                    }
                                }}).start();
                        }
                    });
                } else {
                    // Same permission request as in onStartClick when no projection exists yet.
                    if (isRecordToolSupported()) {
                        recordLayout.onRequestPermission();
                        getActivty().startActivityForResult(getMediaProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.REQUEST_CODE);
                    }
                }
            }
        });
    }

    /**
     * The publish dialog is created once and then reused. Each call sets the new video and room
     * and applies the current save, share and upload flags.
     */
    private void showPublishFeedDialog(String videoPath) {
        if(publishFeedDialog == null) {
            publishFeedDialog = new ScreenPublishFeedDialog(getActivty());
        }
        publishFeedDialog.setVideo(videoPath, getLiveData().getRoomId());
        publishFeedDialog.setActionVisibility(showSaveButton, showShareButton, showUploadButton);
        publishFeedDialog.show();
    }


    /**
     * Builds a PCM callback that writes into the muxer. An audience helper gets it together with a
     * player data callback. An author helper gets it only while under MAX_RECORD_COUNT. Any other
     * helper type returns false. isAuthorMode is updated before the limit check.
     */
    private boolean bindPhoneAudioCallbacks() {
        pcmCallback = new SinkBase.PcmDateCallback() {

            @Override
            public void onPcmDateCallback(long size, byte[] data, int sampleRate,
                    boolean stereo) {
                MediaMuxerRunnable.writeAudioData(data);
            }
        };
        if (phoneLiveHelper instanceof AudiencePhoneLiveHepler) {
            isAuthorMode = false;
            ((AudiencePhoneLiveHepler) phoneLiveHelper).setDataCallbacks(pcmCallback,
                    new IjkMediaPlayer.MediaDateCallback() {

                        @Override
                        public void onMediaDateCallback(byte[] data, int sampleRate, int channel,
                                IjkMediaPlayer mp) {
                            MediaMuxerRunnable.writeAudioData(data);
                        }

                    });
        } else if (phoneLiveHelper instanceof AuthorPhoneLiveHelper) {
            isAuthorMode = true;

            if (authorRecordCount >= MAX_RECORD_COUNT) {
                Toaster.showShortResId(R.string.hani_live_recoder_max_count);
                return false;
            }

            ((AuthorPhoneLiveHelper) phoneLiveHelper).setPcmCallback(pcmCallback);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Forwards to the player controller, so it does nothing in phone mode, where playerController
     * is null.
     */
    public void setMediaDataCallback(IjkMediaPlayer.MediaDateCallback callback) {
        if (playerController != null) {
            playerController.setMediaDataCallBack(callback);
        }
    }

    /**
     * Hides the live views and resets the button flags to defaults, then fires the asynchronous
     * button request, which may overwrite them later. If supported, it records a click statistic,
     * then either asks a guest to log in or runs the permission callback and launches the capture
     * intent.
     */
    private void startScreenRecord() {
        hideLiveViewsForRecord();
        showSaveButton = true;
        showShareButton = true;
        showUploadButton = false;
        loadRecordButtons();
        if (isRecordToolSupported()) {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("roomid", getLiveData().getRoomId());
            if (isPhoneMode) {
                // user_type is 1 for the author, 2 when contribution is available, and 0
                // otherwise. In player mode it is always 0. The same values are passed to
                // setUserType in onPermissionResult.
                if (phoneLiveHelper != null) {
                    if (phoneLiveHelper instanceof AuthorPhoneLiveHelper) {
                        statMap.put("user_type", "1");
                    } else {
                        if (isContributionAvailable()) {
                            statMap.put("user_type", "2");
                        } else {
                            statMap.put("user_type", "0");
                        }
                    }
                }
            } else {
                statMap.put("user_type", "0");
            }
            // The statistic is sent before the guest check, so guest clicks are counted too.
            StatManager.getManager().trackEvent("honey_2_10_record_click_record", statMap);

            // Guests get a login event, and no capture intent is launched.
            if (SimpleUser.isGuestMode2()) {
                NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            } else {
                if (permissionCallback != null) {
                    permissionCallback.askForPermission();
                }
                getActivty().startActivityForResult(getMediaProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.REQUEST_CODE);
            }
        }
    }

    /**
     * Response rule: when use_default is not 1 and a list is present, all three flags are cleared
     * and only the listed types are set. For example, save and upload show those two and hide
     * share; an empty list hides all three; unknown types are ignored. Any other response restores
     * save and share.
     */
    private void loadRecordButtons() {
        RoomShareGetRecordBtnsRequest loadRoomLiveRecorderBtns = new RoomShareGetRecordBtnsRequest();
        loadRoomLiveRecorderBtns.postTailSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleRecordBtns((RoomShareGetRecordBtns) bean);
            }

            public void handleRecordBtns(RoomShareGetRecordBtns recordBtns) {
                // The base callback's onSuccess is still called with the bean before the flags are
                // updated.
                super.onSuccess(recordBtns);

                if (recordBtns.getData().getUse_default() != 1 && recordBtns.getData().getBtns() != null) {
                    List<RoomShareGetRecordBtns.DataBean.BtnsBean> btnList = recordBtns.getData().getBtns();
                    showUploadButton = false;
                    showSaveButton = false;
                    showShareButton = false;
                    for (RoomShareGetRecordBtns.DataBean.BtnsBean btnBean : btnList) {

                        if ("upload".equals(btnBean.getType())) {
                            showUploadButton = true;
                        } else if ("save".equals(btnBean.getType())) {
                            showSaveButton = true;
                        } else if ("share".equals(btnBean.getType())) {
                            showShareButton = true;
                        }
                    }

                } else {

                    showUploadButton = false;
                    showSaveButton = true;
                    showShareButton = true;
                }

            }

        });
    }

    /**
     * Dispatches ControlLiveViewEvent with code 1 and hides the bottom menu tips;
     * startScreenRecord and onPermissionResult both call it.
     */
    private void hideLiveViewsForRecord() {
        NotifyDispatcher.dispatch(new ControlLiveViewEvent(1));
        BottomMenuType.showTips(false);
    }

    /**
     * Only author mode dispatches the extra event with code 2.
     */
    private void notifyAuthorLiveView() {
        if (isAuthorMode) {
            NotifyDispatcher.dispatch(new ControlLiveViewEvent(2));
        }
    }

    /**
     * Contribution is possible only in phone mode and only if the host callback enables it;
     * otherwise false.
     */
    public boolean isContributionAvailable() {
        if (isPhoneMode && recorderCallback != null) {
            return recorderCallback.isContributionEnabled();
        }
        return false;
    }

    /**
     * Reports whether the layout is visible, not whether a clip is being recorded.
     */
    private void updateRecordState() {
        if (recorderCallback != null) {
            recorderCallback.onRecordStateChanged(isRecordLayoutVisible());
        }
    }

    /**
     * Code 10007 is the storage request made in requestStoragePermissionAndStart; other codes go
     * to the base class.
     */
    @Override
    public boolean onPermissionGranted(int requestCode) {
        if (requestCode == 10007) {
            startScreenRecord();
            return true;
        }
        return super.onPermissionGranted(requestCode);
    }

    /**
     * A storage denial drops any pending IM request and shows the storage settings tip; other
     * codes go to the base class.
     */
    @Override
    public boolean onPermissionDenied(int requestCode) {
        if (requestCode == 10007) {
            pendingRecord = false;
            if (getPermissionManager() != null) {
                getPermissionManager().showPermissionTip(PermissionTipTextUtil.getStorageSettingTip());
            }
            return true;
        }
        return super.onPermissionDenied(requestCode);
    }

    /**
     * Implemented by the host: it receives share data, hears layout visibility changes, and
     * decides whether contribution is enabled.
     */
    public interface ScreenRecoderCallback {

        void onShare(Bundle data);

        void onRecordStateChanged(boolean isRecording);

        boolean isContributionEnabled();
    }

    /**
     * Behaves the same as onActivityResult: it passes the result to the current share dialog and
     * ignores any exception it throws.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (shareDialog != null) {
                shareDialog.handleShareResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            //ignore
        }

    }

    @Override
    public void catchAnim(OnlineMediaPosition mediaPosition) {
    }

}

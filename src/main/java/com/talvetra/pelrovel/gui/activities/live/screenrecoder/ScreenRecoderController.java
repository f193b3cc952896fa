/*
 * Runs screen recording and screenshots inside a live room, either for a phone live room (driven
 * by an AbsPhoneLiveHelper) or for a player room (driven by an AbsPlayerLiveController), as picked
 * by the constructor used. A tap on a record button passes a blocking-service check and then a
 * storage-permission check with request code 10007, and clickRecoder then launches the system
 * screen-capture intent. onPermissionResult stores the granted projection in the static
 * ScreenMediaProjectionManager and slides the recorder layout in. onStartClick then starts the
 * static MediaMuxerRunnable, feeding it audio from the helper or the player, and onEnd detaches
 * that audio again. The flags isLiver, toNextLive, isRederByIm and mSave/mShare/mUploadRecord
 * carry state between these steps, so their order of setting matters.
 */
package com.talvetra.pelrovel.gui.activities.live.screenrecoder;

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
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.api.beans.RoomShareGetRecordBtns;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.config.PelroVelConfigs;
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
import com.talvetra.pelrovel.gui.activities.live.AbsPhoneLiveHelper;
import com.talvetra.pelrovel.gui.activities.live.AudiencePhoneLiveHepler;
import com.talvetra.pelrovel.gui.activities.live.AuthorPhoneLiveHelper;
import com.talvetra.pelrovel.gui.activities.live.CatchAnimMsg;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.gui.activities.live.palyer.AbsPlayerLiveController;
import com.talvetra.pelrovel.gui.common.view.LiveScreenRecoderLayout;
import com.talvetra.pelrovel.gui.common.view.RecoderButton;
import com.talvetra.pelrovel.gui.common.view.ScreenRecoderProgressBarView;
import com.talvetra.pelrovel.gui.common.view.TipsLayout;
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
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Attached to a ScreenRecoderPresenter as its view in init and detached in release; lifecycle
 * hooks from AbsLiveController stop any running recording on pause, network loss and room change.
 */
public class ScreenRecoderController extends AbsLiveController implements IScreenRecoderView {
    /**
     * Cap on recordings by the room's author, checked against recordeCount in
     * setAudioCallbackByPhone; once ten author recordings have succeeded, further starts are
     * refused with a toast.
     */
    private static final int MAX_RECODER_COUNT = 10;
    LiveScreenRecoderLayout screenRecoderLayout;
    ScreenRecoderProgressBarView screenRecoderProgressBarView;
    View bottomView;
    RecoderButton btnRecoder;
    RecoderButton btnRecoderCopy;

    private PelrovelCountDownTimer catchAnimCountDownTimer;
    TipsLayout catchAnimTips;
    /**
     * Number formatted into the catch-anim tip by findAnim(true); while it is zero the tip is
     * dismissed instead. countDownEnd sets it back to zero.
     */
    private int countdown;

    AbsPhoneLiveHelper mUIHelper;
    AbsPlayerLiveController absPlayerLiveController;
    private ScreenRecoderPresenter screenRecoderPresenter;
    /**
     * True only for the helper-based constructor; it decides whether audio comes from the helper
     * or from the player, and whether user types are computed from the helper.
     */
    private boolean isPhoneLive = true;
    /**
     * Filled lazily by getMediaProjectionManager and cast back there on each call.
     */
    private Object mMediaProjectionManager;
    private ScreenShareDialog screenShareDialog;//录屏分享弹窗
    private ScreenPublishFeedDialog publishFeedDialog; //发布到动态/广场
    private ScreenRecoderCallback screenRecoderCallback;
    private ScreenRecoderPermissionCallback screenRecoderPermissionCallback;
    /**
     * Set by changeLiveRoom and cleared when a new recording starts; the onSuccess callback checks
     * it so a recording finished after a room switch shows no dialog.
     */
    private boolean toNextLive = false;
    /**
     * Set from the helper type in onPermissionResult and setAudioCallbackByPhone; it picks the
     * star or user time limit, is passed to MediaMuxerRunnable.startRecord, and routes a finished
     * recording to the publish dialog instead of the share dialog.
     */
    private boolean isLiver = false;
    /**
     * Incremented after each successful author recording and written to PrivatePreference under
     * KEY_AUTHOR_RECORD_COUNT; the limit check reads this in-memory field.
     */
    private int recordeCount = 0;//最多录屏10次

    /**
     * Set by recoderByIm; cleared once onPermissionResult has used it or when the storage
     * permission is denied, so a later manual recording does not take the IM path.
     */
    boolean isRederByIm = false;// 是否是通过im录屏

    private boolean findAnim = false;
    private boolean online;

    /**
     * Cleared at every recording start; when a recording succeeds in PHONE mode, the entry with
     * the highest count is attached to the share dialog.
     */
    private Map<String, CatchAnimMsg> catchAnimMap = new HashMap<>();

    /**
     * Created anew at each phone-live recording start; onEnd removes this same instance from the
     * helper, so it must not be replaced while a recording runs.
     */
    private SinkBase.PcmDateCallback pcmDateCallback = null;

    /**
     * Phone-live constructor: the only one that takes the UI helper and the catch-anim tips view;
     * the player constructor leaves both null.
     */
    public ScreenRecoderController(ILiveActivity activty, AbsPhoneLiveHelper mUIHelper,
                                   LiveScreenRecoderLayout screenRecoderLayout,
                                   ScreenRecoderProgressBarView screenRecoderProgressBarView,
                                   View bottomView,
                                   RecoderButton btnRecoder, RecoderButton btnRecoderCopy,
                                   TipsLayout catchAnimTips,
                                   ScreenRecoderCallback screenRecoderCallback,
                                   ScreenRecoderPermissionCallback screenRecoderPermissionCallback) {
        super(activty);
        this.isPhoneLive = true;
        this.screenRecoderLayout = screenRecoderLayout;
        this.screenRecoderProgressBarView = screenRecoderProgressBarView;
        this.bottomView = bottomView;
        this.btnRecoder = btnRecoder;
        this.btnRecoderCopy = btnRecoderCopy;
        this.catchAnimTips = catchAnimTips;
        this.mUIHelper = mUIHelper;
        this.screenRecoderCallback = screenRecoderCallback;
        this.screenRecoderPermissionCallback = screenRecoderPermissionCallback;
        // Must run after the field assignments, because ininEvents binds listeners on the buttons
        // and layout set just above.
        init();
    }

    /**
     * Player-room constructor: audio comes from absPlayerLiveController, isOnline is always false,
     * and findAnim never acts because isPhoneLive is false.
     */
    public ScreenRecoderController(ILiveActivity activty, AbsPlayerLiveController absPlayerLiveController,
                                   LiveScreenRecoderLayout screenRecoderLayout,
                                   ScreenRecoderProgressBarView screenRecoderProgressBarView,
                                   View bottomView,
                                   RecoderButton btnRecoder, RecoderButton btnRecoderCopy,
                                   ScreenRecoderCallback screenRecoderCallback,
                                   ScreenRecoderPermissionCallback screenRecoderPermissionCallback) {
        super(activty);
        this.isPhoneLive = false;
        this.screenRecoderLayout = screenRecoderLayout;
        this.screenRecoderProgressBarView = screenRecoderProgressBarView;
        this.bottomView = bottomView;
        this.btnRecoder = btnRecoder;
        this.btnRecoderCopy = btnRecoderCopy;
        this.absPlayerLiveController = absPlayerLiveController;
        this.screenRecoderCallback = screenRecoderCallback;
        this.screenRecoderPermissionCallback = screenRecoderPermissionCallback;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaProjectionManager getMediaProjectionManager() {
        if (mMediaProjectionManager == null)
            mMediaProjectionManager = PelrovelKit.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return (MediaProjectionManager) mMediaProjectionManager;
    }

    private void init() {
        // Gives the onCanActivityFinish hook priority 30 in the base controller, so this
        // controller's veto on finishing takes part in that ordering.
        this.setMethodPriority(Method.onCanActivityFinish, 30);
        screenRecoderPresenter = new ScreenRecoderPresenter();
        screenRecoderPresenter.attachView(this);
        ininEvents();
    }

    /**
     * Handles the result of the system capture-permission screen. The projection is stored
     * statically, and the recorder UI only comes up when ScreenMediaProjectionManager then reports
     * one; the UI shows the recorder sliding in by 90dp and the bottom bar sliding out by 40dp.
     */
    @Override
    public void onPermissionResult(int resultCode, Intent data) {
        if (getShowScreenRecoder()) {
            ScreenMediaProjectionManager.setMediaProjection(getMediaProjectionManager().getMediaProjection(resultCode, data));
            if (ScreenMediaProjectionManager.hasMediaProjection()) {
                if (isPhoneLive) {
                    if (mUIHelper != null) {
                        // User type for the layout: 1 for the author, 2 for an audience member who
                        // is online, 0 otherwise; in player rooms no type is set here.
                        if (mUIHelper instanceof AuthorPhoneLiveHelper) {
                            screenRecoderLayout.setUserType(1);
                            isLiver = true;
                        } else {
                            isLiver = false;
                            if (isOnline()) {
                                screenRecoderLayout.setUserType(2);
                            } else {
                                screenRecoderLayout.setUserType(0);
                            }
                        }
                    }
                }
                HaniAnimationUtils.showWithSlide(screenRecoderLayout, PelrovelKit.dpToPx(90.0F));
                HaniAnimationUtils.hideWithSlide(bottomView, PelrovelKit.dpToPx(40.0F));
                hideTips();
                hideLiveView();
                // Orientation is locked while the recorder is shown; cancalRecoder unlocks it only
                // in phone-land or OBS mode.
                getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                refreshEnableGesture();
                // An IM-triggered request goes straight into recordByIm and consumes the flag;
                // otherwise only the author sees the liver tips.
                if (isRederByIm && isPhoneLive) {
                    screenRecoderLayout.recordByIm();
                    isRederByIm = false;
                } else if (isPhoneLive && isLiver) {
                    screenRecoderLayout.showLiverTips();
                }
            }
        }
    }

    /**
     * Entry point for a recording requested from outside the buttons: shows a toast and stops when
     * recording is unsupported, does nothing while the recorder layout is already shown, and
     * otherwise remembers the IM flag and starts the permission chain.
     */
    @Override
    public void recoderByIm(boolean byIm) {
        if (!getShowScreenRecoder()) {
            Toaster.showShortText("当前系统版本不支持录屏");
            return;
        }
        if (isRecoderState()) {
            return;
        }
        this.isRederByIm = byIm;
        checkRecorderPermission();
    }

    /**
     * Asks for storage read and write with request code 10007; when both are already held it
     * continues at once, otherwise onPermissionGranted or onPermissionDenied picks up the same
     * code later.
     */
    private void checkRecorderPermission() {
        if (getActivty() != null) {
            // The value 10007 must match the checks in onPermissionGranted and onPermissionDenied.
            boolean permission = getPermissionManager().checkPermissions(10007,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission) {
                clickRecoder();
            }
        }
    }

    @Override
    public void doWhenNetDisconnect() {
        // Stops both the layout's recording state and the muxer when the network drops.
        screenRecoderLayout.stopRecord();
        MediaMuxerRunnable.stopRecord();
    }

    @Override
    public void changeLiveRoom() {
        // Marking the switch first makes the onSuccess callback of the stopped recording drop its
        // dialog.
        toNextLive = true;
        MediaMuxerRunnable.stopRecord();//这里检查是否正在录屏中, 切换房间关闭
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // A paused activity ends any recording, so capture never continues in the background.
        screenRecoderLayout.stopRecord();
        MediaMuxerRunnable.stopRecord();
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the catch-anim state and countdown, stops and hides the recorder, and dismisses
        // both result dialogs, leaving the controller ready for another room.
        findAnim(false);
        countDownEnd();
        if (screenRecoderLayout != null) {
            screenRecoderLayout.stopRecord();
            if (screenRecoderLayout.getVisibility() == View.VISIBLE) {
                screenRecoderLayout.hideLayout();
            }
        }
        if (screenShareDialog != null && screenShareDialog.isShowing()) {
            screenShareDialog.dismiss();
        }

        if (publishFeedDialog != null && publishFeedDialog.isShowing()) {
            publishFeedDialog.dismiss();
        }
    }

    @Override
    public void release() {
        super.release();
        // Detaches the presenter and cancels the countdown timer so neither outlives the
        // controller.
        screenRecoderPresenter.detachView(false);
        countDownEnd();
        screenRecoderLayout.stopRecord();
    }

    @Override
    public void onActivityBackPressed() {
        super.onActivityBackPressed();
    }

    /**
     * Intercepts finishing in two stages: during a recording it only stops the muxer, and while
     * the recorder layout is visible but idle it cancels and dismisses it. Only with the layout
     * gone does it return true, so a back press mid-recording first stops, then closes the
     * recorder, then leaves.
     */
    @Override
    public boolean onCanActivityFinish() {
        if (screenRecoderLayout != null && screenRecoderLayout.isRecording()) {
            MediaMuxerRunnable.stopRecord();
            return false;
        }
        if (isRecoderState()) {
            screenRecoderLayout.stopRecord();
            cancalRecoder();
            screenRecoderLayout.dismiss(true, true);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Drops the static projection with the activity, so a new activity must ask the system
        // again.
        ScreenMediaProjectionManager.releaseMediaProjection();
    }

    /**
     * Leaves recorder mode: releasing the projection means the next start goes through the system
     * permission screen again, then the layout and bottom bar swap back.
     */
    private void cancalRecoder() {
        ScreenMediaProjectionManager.releaseMediaProjection();
        HaniAnimationUtils.hideWithSlide(screenRecoderLayout, PelrovelKit.dpToPx(90.0F));
        HaniAnimationUtils.showWithSlide(bottomView, PelrovelKit.dpToPx(40.0F));
        if (getLiveActivity().getMode().isPhoneLand() || getLiveActivity().getMode().isObsMode()) {
            getActivty().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        refreshEnableGesture();
    }

    /**
     * Recorder mode means the layout is visible, recording or not; isScreenRecodering is the
     * narrower check for an active recording.
     */
    public boolean isRecoderState() {
        return screenRecoderLayout != null && screenRecoderLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isScreenRecodering() {
        return screenRecoderLayout != null && screenRecoderLayout.isRecording();
    }

    /**
     * Tracks whether a catch-anim target is on screen, for phone live rooms with the flag and the
     * record tool enabled. The button indicators change only on a real transition, while a
     * repeated true still refreshes the tip and the layout.
     */
    public void findAnim(boolean find) {
        if (!PelroVelConfigs.isFlagEnabled() || !getShowScreenRecoder()
                || !isPhoneLive) {
            return;
        }

        if (find) {
            if (findAnim != find) {
                btnRecoder.showRecording();
                btnRecoderCopy.showRecording();
            }
            findAnim = find;
            // The tip is only shown when the recorder layout is hidden, so it does not sit over
            // the recorder.
            if (screenRecoderLayout.getVisibility() != View.VISIBLE) {
                if (countdown != 0) {
                    if (catchAnimTips != null) {
                        // The countdown number fills the placeholder of the localized string.
                        catchAnimTips.setTipsText(String.format(PelrovelKit.getStringById(R.string.hani_recoder_live_change_anim_time), countdown));
                        catchAnimTips.updateLayoutMargins();
                        catchAnimTips.setVisibility(View.VISIBLE);
                    }
                } else
                    animTipsDismiss();
            }
            screenRecoderLayout.setFindAnim(find);
        } else if (findAnim != find) {
            btnRecoder.hideRecording();
            btnRecoderCopy.hideRecording();
            animTipsDismiss();
            screenRecoderLayout.setFindAnim(false);
            findAnim = find;
        }
    }

    private void countDownEnd() {
        // Resets the countdown and cancels and drops the timer; calling it twice is harmless
        // because of the null check.
        countdown = 0;
        if (catchAnimCountDownTimer != null) {
            catchAnimCountDownTimer.cancel();
            catchAnimCountDownTimer = null;
        }
    }

    /**
     * Empties the tip text as well as hiding it, so a later show never flashes an old countdown.
     */
    public void animTipsDismiss() {
        if (catchAnimTips != null) {
            catchAnimTips.setTipsText("");
            catchAnimTips.setVisibility(View.GONE);
        }
    }

    /**
     * The result comes only from PelrovelKit.isRecordToolEnabled; the FunctionChecker test just
     * sends an unsupported notice and does not change the returned value.
     */
    public boolean getShowScreenRecoder() {
        if (!FunctionChecker.isFeatureEnabled("Func_Bottom_Tool_Record")) {
            FunctionChecker.notifyAppNoSupport("Func_Bottom_Tool_Record");
        }

        return PelrovelKit.isRecordToolEnabled();
    }

    private void ininEvents() {
        // Main record button: in contribution mode it opens the contribution flow instead of
        // recording.
        btnRecoder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnRecoder.isContribution()) {
                    BottomMenuType.showNextTips(9);
                    NotifyDispatcher.dispatch(new ContributeGotoEvent());
                    return;
                }
                BottomMenuType.showNextTips(7);
                // Recording only goes on when the blocking-service check succeeds; on failure
                // nothing happens and no message is shown.
                BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                    @Override
                    public void onSuccess() {
                        checkRecorderPermission();
                    }

                    @Override
                    public void onFailed(String errmsg) {

                    }
                });
            }
        });
        // The copy button follows the same path as the main one, but without the contribution
        // branch or the bottom-menu tip.
        btnRecoderCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                    @Override
                    public void onSuccess() {
                        checkRecorderPermission();
                    }

                    @Override
                    public void onFailed(String errmsg) {

                    }
                });
            }
        });
        // The room id is given to the layout once, while the listeners are bound.
        screenRecoderLayout.setRoomId(getLiveData().getRoomId());
        screenRecoderLayout.setScreenRecoderListner(new LiveScreenRecoderLayout.ScreenRecoderListner() {
            @Override
            public boolean onStartClick() {
                // Time limit in milliseconds from the index config, using the star value for the
                // author and the user value for everyone else. For example, star = 30 gives 30000,
                // and a missing or non-positive value falls back to 60000.
                int maxTime = 0;
                IndexConfig.DataEntity dataEntity = IndexConfigs.getInstance().getDataEntity();
                if (dataEntity != null) {
                    IndexConfig.DataEntity.ScreenCap screencap = dataEntity.getScreencap();
                    if (screencap != null) {
                        IndexConfig.DataEntity.ScreenCap.MaxTime max_time = screencap.getMax_time();
                        if (max_time != null) {
                            if (isLiver) {
                                if (max_time.getStar() > 0) {
                                    maxTime = max_time.getStar() * 1000;
                                }
                            } else {
                                if (max_time.getUser() > 0) {
                                    maxTime = max_time.getUser() * 1000;
                                }
                            }
                        }
                    }
                }

                if (maxTime <= 0) {
                    maxTime = 60 * 1000;
                }

                ScreenRecoderCountDownTimer.maxTime = maxTime;
                // One progress step every 25 ms, so the default 60000 ms limit gives 2400 steps
                // for the progress bar.
                ScreenRecoderCountDownTimer.maxProgress = maxTime / 25;
                if (screenRecoderProgressBarView != null) {
                    screenRecoderProgressBarView.setMaxProgress(ScreenRecoderCountDownTimer.maxProgress);
                }

                if (ScreenMediaProjectionManager.hasMediaProjection()) {
                    // Clearing the room-switch flag lets this new recording show its result
                    // dialog.
                    toNextLive = false;
                    if (isPhoneLive) {
                        if (mUIHelper == null) {
                            return false;
                        } else if (!setAudioCallbackByPhone()) {
                            return false;
                        }
                    } else {
                        // In a player room, audio comes from the player's decoded data.
                        setMediaDataCallBack(new IjkMediaPlayer.MediaDateCallback() {
                            @Override
                            public void onMediaDateCallback(byte[] data, int sampleRate, int pcmSize, IjkMediaPlayer mp) {
                                MediaMuxerRunnable.writeAudioData(data);
                            }
                        });
                    }
                    // Each callback hands its work to the main thread through MainThreadExecutor
                    // or screenRecoderLayout.post before it touches views or toasts.
                    MediaMuxerRunnable.startRecord(new MediaMuxerRunnable.ScreenRecoderCallback() {
                        @Override
                        public void onTick(final int progress, final int total) {
                            if (screenRecoderLayout != null) {
                                MainThreadExecutor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        screenRecoderProgressBarView.updateProgress(progress, total);
                                    }
                                });

                            }
                        }

                        @Override
                        public void onShortTime() {
                            if (screenRecoderLayout != null) {
                                screenRecoderLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toaster.showShortResId(R.string.hani_live_screen_recoder_too_short);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(final String filePath) {
                            if (screenRecoderLayout != null) {
                                screenRecoderLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A recording that ends after changeLiveRoom is silently
                                        // dropped.
                                        if (toNextLive) {
                                            return;
                                        }
                                        // For the author, each success counts toward
                                        // MAX_RECODER_COUNT before the publish dialog opens; the
                                        // count is kept even if the activity is finishing.
                                        if (isLiver) {//主播
                                            recordeCount++;
                                            PrivatePreference.putInt("KEY_AUTHOR_RECORD_COUNT", recordeCount);
                                            if (getActivty() == null || getActivty().isFinishing()) {
                                                return;
                                            }
                                            showPublishFeedDialog(filePath);
                                        } else {
                                            CatchAnimMsg catchAnimMsg = null;
                                            // Picks the catch-anim entry with the highest count by
                                            // sorting descending. For counts 3 and 5, the entry
                                            // with 5 comes first; ties keep HashMap iteration
                                            // order.
                                            if (getLiveActivity().getMode() == ILiveActivity.Mode.PHONE && catchAnimMap != null && catchAnimMap.size() > 0) {
                                                LinkedList<Map.Entry<String, CatchAnimMsg>> list = new LinkedList<>(catchAnimMap.entrySet());
                                                Collections.sort(list, new Comparator<Map.Entry<String, CatchAnimMsg>>() {
                                                    @Override
                                                    public int compare(Map.Entry<String, CatchAnimMsg> o1, Map.Entry<String, CatchAnimMsg> o2) {
                                                        return o2.getValue().getCount() - o1.getValue().getCount();
                                                    }
                                                });
                                                if (list.size() > 0) {
                                                    catchAnimMsg = list.get(0).getValue();
                                                }
                                            }
                                            if (getActivty() == null || getActivty().isFinishing()) {
                                                return;
                                            }
                                            // Any open share dialog is replaced, so only the
                                            // newest result is shown.
                                            if (screenShareDialog != null && screenShareDialog.isShowing()) {
                                                screenShareDialog.dismiss();
                                                screenShareDialog = null;
                                            }
                                            screenShareDialog = new ScreenShareDialog(getActivty(), false);
                                            // The circle text is set only when every level of the
                                            // settings chain exists and the qid is non-empty.
                                            if (getLiveData() != null && getLiveData().getSettings() != null && getLiveData().getSettings().getSettings() != null && !TextUtils.isEmpty(getLiveData().getSettings().getSettings().getQid())) {
                                                screenShareDialog.setCircleText(getLiveData().getSettings().getSettings().getQid());
                                            }
                                            screenShareDialog.updateRecord(filePath, getLiveData().getRoomId(), false, getLiveData().getShowId(), isOnline(), getLiveData().getSelectedStarId());
                                            if (catchAnimMsg != null) {
                                                screenShareDialog.setCatchAnimalInfo(catchAnimMsg.getAid(), catchAnimMsg.getSid());
                                            }
                                            screenShareDialog.setDialogCallback(new ScreenShareDialog.ScreenDialogCallback() {
                                                @Override
                                                public void dismissCallback() {
                                                }

                                                @Override
                                                public void share(Bundle bundle) {
                                                    if (screenRecoderCallback != null) {
                                                        screenRecoderCallback.shareScreenRecoder(bundle);
                                                    }
                                                }
                                            });
                                            screenShareDialog.show();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError() {
                            if (screenRecoderLayout != null) {
                                screenRecoderLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toaster.showShortResId(R.string.hani_live_screen_recoder_error);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onEnd(final boolean success, final long time) {
                            if (screenRecoderLayout != null) {
                                screenRecoderLayout.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Detaches audio the same way start attached it: the
                                        // audience loses both callbacks, the author loses its PCM
                                        // callback, and the player room loses its media callback.
                                        // After this, no more data reaches the muxer.
                                        if (isPhoneLive) {
                                            if (mUIHelper != null) {
                                                if (mUIHelper instanceof AudiencePhoneLiveHepler) {
                                                    ((AudiencePhoneLiveHepler) mUIHelper).setAudioDataCallback(null, null);
                                                    ((AudiencePhoneLiveHepler) mUIHelper).removePcmDateCallback(pcmDateCallback);
                                                } else if (mUIHelper instanceof AuthorPhoneLiveHelper) {
                                                    ((AuthorPhoneLiveHelper) mUIHelper).setAudioDataCallback(null);
                                                    ((AuthorPhoneLiveHelper) mUIHelper).removeCallback(pcmDateCallback);
                                                }
                                            }
                                        } else {
                                            setMediaDataCallBack(null);
                                        }
                                        screenRecoderLayout.onRecordEnd(success, time);
                                        screenRecoderProgressBarView.hideProgress();
                                        // Restores the status bar that was hidden when the
                                        // recording started.
                                        StatusBarHideHelper.setStatusBarHidden(getActivty(), ScreenRecoderController.this, false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void sizeNotEnough() {
                            if (screenRecoderLayout != null) {
                                screenRecoderLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toaster.showShortResId(R.string.hani_live_screen_size_not_enough);
                                    }
                                });
                            }
                        }
                    }, isLiver);
                    // Only catch-anim entries added after this start can be attached to the
                    // result.
                    if (catchAnimMap != null) {
                        catchAnimMap.clear();
                    }
                    screenRecoderLayout.onRecordStart();
                    screenRecoderProgressBarView.showProgress();
                    // Hides the status bar for the recording; onEnd shows it again.
                    StatusBarHideHelper.setStatusBarHidden(getActivty(), ScreenRecoderController.this, true);
                    return true;
                } else {
                    // Without a projection, the system permission screen is shown again, and
                    // onPermissionResult brings the flow back.
                    if (getShowScreenRecoder()) {
                        screenRecoderLayout.onRequestPermission();
                        getActivty().startActivityForResult(getMediaProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.REQUEST_CODE);
                    }
                    return false;
                }
            }

            @Override
            public void onStopClick() {
                MediaMuxerRunnable.stopRecord();
            }

            @Override
            public void onCancal() {
                cancalRecoder();
            }

            // Screenshot path: the layout is set GONE and the capture is posted, so the hidden
            // state applies before ScreenCaptureRunnable starts. Both success and error slide the
            // layout back in.
            @Override
            public void onScreenCapture() {
                if (ScreenMediaProjectionManager.hasMediaProjection()) {
                    screenRecoderLayout.setVisibility(View.GONE);
                    screenRecoderLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            new ScreenCaptureRunnable(new ScreenCaptureRunnable.ScreenCaptureCallback() {
                                @Override
                                public void onSuccess(final String filePath) {
                                    if (screenRecoderLayout != null) {
                                        screenRecoderLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivty() == null || getActivty().isFinishing()) {
                                                    return;
                                                }
                                                HaniAnimationUtils.showWithSlide(screenRecoderLayout, PelrovelKit.dpToPx(90.0F));
                                                if (screenShareDialog != null && screenShareDialog.isShowing()) {
                                                    screenShareDialog.dismiss();
                                                }
                                                // The true argument marks a screenshot dialog, where
                                                // the recording path passes false.
                                                screenShareDialog = new ScreenShareDialog(getActivty(), true);
                                                screenShareDialog.updateRecord(filePath, getLiveData().getRoomId(), true, getLiveData().getShowId(), isOnline(), getLiveData().getSelectedStarId());
                                                screenShareDialog.setDialogCallback(new ScreenShareDialog.ScreenDialogCallback() {
                                                    @Override
                                                    public void dismissCallback() {

                                                    }

                                                    @Override
                                                    public void share(Bundle bundle) {
                                                        if (screenRecoderCallback != null) {
                                                            screenRecoderCallback.shareScreenRecoder(bundle);
                                                        }
                                                    }
                                                });
                                                screenShareDialog.show();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError() {
                                    if (screenRecoderLayout != null) {
                                        screenRecoderLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                HaniAnimationUtils.showWithSlide(screenRecoderLayout, PelrovelKit.dpToPx(90.0F));
                                                Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_live_screen_capture_error));
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
                } else {
                    if (getShowScreenRecoder()) {
                        screenRecoderLayout.onRequestPermission();
                        getActivty().startActivityForResult(getMediaProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.REQUEST_CODE);
                    }
                }
            }
        });
    }

    /**
     * Reuses one publish dialog and applies the save/share/upload flags as they stand when the
     * recording ends, which may include the answer of requestRoomShareGetRecordBtns.
     */
    private void showPublishFeedDialog(String filePath) {
        if (publishFeedDialog == null) {
            publishFeedDialog = new ScreenPublishFeedDialog(getActivty());
        }
        publishFeedDialog.setVideo(filePath, getLiveData().getRoomId());
        publishFeedDialog.setActionVisibility(mSave, mShare, mUploadRecord);
        publishFeedDialog.show();
    }

    /**
     * Builds a fresh PCM callback and attaches it by helper type. The audience attaches it
     * together with a player callback; the author attaches it only while under the recording cap.
     * Any other helper type returns false and no recording starts.
     */
    private boolean setAudioCallbackByPhone() {
        pcmDateCallback = new SinkBase.PcmDateCallback() {
            @Override
            public void onPcmDateCallback(long pts, byte[] pcmData, int sampleRate, boolean stereo) {
                MediaMuxerRunnable.writeAudioData(pcmData);
            }
        };
        if (mUIHelper instanceof AudiencePhoneLiveHepler) {
            isLiver = false;
            ((AudiencePhoneLiveHepler) mUIHelper).setAudioDataCallback(pcmDateCallback, new IjkMediaPlayer.MediaDateCallback() {
                @Override
                public void onMediaDateCallback(byte[] data, int sampleRate, int pcmSize, IjkMediaPlayer mp) {
                    MediaMuxerRunnable.writeAudioData(data);
                }
            });
            return true;

        } else if (mUIHelper instanceof AuthorPhoneLiveHelper) {
            isLiver = true;
            // For example, with recordeCount at 10 the start is refused, and onStartClick then
            // returns false.
            if (recordeCount >= MAX_RECODER_COUNT) {
                Toaster.showShortResId(R.string.hani_live_recoder_max_count);
                return false;
            }
            ((AuthorPhoneLiveHelper) mUIHelper).setAudioDataCallback(pcmDateCallback);
            return true;
        }
        return false;
    }

    /**
     * In phone rooms absPlayerLiveController is null, so this does nothing.
     */
    public void setMediaDataCallBack(IjkMediaPlayer.MediaDateCallback callBack) {
        if (absPlayerLiveController != null) {
            absPlayerLiveController.setMediaDataCallBack(callBack);
        }
    }

    // 是否是上传录屏
    private boolean mUploadRecord = false;
    // 是否是保存录屏
    private boolean mSave = true;
    // 是否是分享录屏
    private boolean mShare = true;

    /**
     * Starts a recording attempt: the button flags are reset to their defaults before the
     * asynchronous request, so a slow or failed request leaves save and share on and upload off.
     * Next it logs the click, stops guests with a login event and opens the system capture screen.
     */
    private void clickRecoder() {
        hideTips();

        // 初始化
        mSave = true;
        mShare = true;
        mUploadRecord = false;
        requestRoomShareGetRecordBtns();

        if (getShowScreenRecoder()) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("roomid", getLiveData().getRoomId());
            // Same user-type rule as onPermissionResult, for the statistics event; player rooms
            // always report 0.
            if (isPhoneLive) {
                if (mUIHelper != null) {
                    if (mUIHelper instanceof AuthorPhoneLiveHelper) {
                        hashMap.put("user_type", "1");
                    } else {
                        if (isOnline()) {
                            hashMap.put("user_type", "2");
                        } else {
                            hashMap.put("user_type", "0");
                        }
                    }
                }
            } else {
                hashMap.put("user_type", "0");
            }
            StatManager.getManager().trackEvent("honey_2_10_record_click_record", hashMap);

            if (SimpleUser.isGuestMode2()) {
                NotifyDispatcher.dispatch(new NeedLoginEvent(""));
                return;
            }

            if (screenRecoderPermissionCallback != null) {
                screenRecoderPermissionCallback.askForPermission();
            }
            // The system result comes back with this request code and is expected to reach
            // onPermissionResult.
            getActivty().startActivityForResult(getMediaProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.REQUEST_CODE);
        }
    }


    /**
     * Loads which buttons the result dialog shows. When use_default is 1 or btns is null, the
     * defaults apply; otherwise only listed types are enabled, so btns [save] gives save on, share
     * off and upload off. Unknown types are ignored.
     */
    private void requestRoomShareGetRecordBtns() {
        new RoomShareGetRecordBtnsRequest().postTailSafe(new ResponseCallback<RoomShareGetRecordBtns>() {
            @Override
            public void onSuccess(RoomShareGetRecordBtns vo) {
                super.onSuccess(vo);
                if (vo.getData().getUse_default() == 1 || vo.getData().getBtns() == null) {
                    mUploadRecord = false;
                    mSave = true;
                    mShare = true;
                } else {
                    mUploadRecord = false;
                    mSave = false;
                    mShare = false;

                    for (RoomShareGetRecordBtns.DataBean.BtnsBean btnsBean : vo.getData().getBtns()) {
                        if ("upload".equals(btnsBean.getType())) {
                            mUploadRecord = true;
                        } else if ("save".equals(btnsBean.getType())) {
                            mSave = true;
                        } else if ("share".equals(btnsBean.getType())) {
                            mShare = true;
                        }
                    }
                }

            }
        });
    }

    private void hideTips() {
        // Event 1 and the bottom-menu tips are hidden for everyone.
        NotifyDispatcher.dispatch(new ControlLiveViewEvent(1));
        BottomMenuType.showTips(false);
    }

    private void hideLiveView() {
        // Event 2 is only sent for the author.
        if (isLiver) {
            NotifyDispatcher.dispatch(new ControlLiveViewEvent(2));
        }
    }

    public boolean isOnline() {
        // Only phone rooms with a callback can report online; every other case gives false.
        if (isPhoneLive && screenRecoderCallback != null) {
            return screenRecoderCallback.isOnline();
        }
        return false;
    }

    private void refreshEnableGesture() {
        if (screenRecoderCallback != null) {
            // Gestures follow recorder mode, so this must be called after each change to the
            // layout's visibility.
            screenRecoderCallback.refreshEnableGesture(isRecoderState());
        }
    }

    /**
     * 获取权限，本地存储的读写权限
     *
     * @param requestCode
     * @return
     */
    @Override
    public boolean onPermissionGranted(int requestCode) {
        // The storage grant for 10007 resumes the flow at clickRecoder; other codes go to the base
        // class.
        if (requestCode == 10007) {
            clickRecoder();
            return true;
        }
        return super.onPermissionGranted(requestCode);
    }

    /**
     * 获取权限，本地存储的读写权限
     *
     * @param requestCode
     * @return
     */
    @Override
    public boolean onPermissionDenied(int requestCode) {
        // Denial clears the IM flag, so a later manual recording does not take the IM path, and
        // shows the storage settings tip.
        if (requestCode == 10007) {
            isRederByIm = false;
            if (getPermissionManager() != null) {
                getPermissionManager().showPermissionDeniedDialog(PermissionTipTextUtil.getStorageSettingTip());
            }
            return true;
        }
        return super.onPermissionDenied(requestCode);
    }

    /**
     * Forwards activity results to the current share dialog for its share flow; any exception
     * thrown there is swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (screenShareDialog != null) {
                screenShareDialog.handleShareResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Host hooks: online state for user types, the share action from the dialogs, and gesture
     * enabling while in recorder mode.
     */
    public interface ScreenRecoderCallback {
        boolean isOnline();

        void shareScreenRecoder(Bundle bundle);

        void refreshEnableGesture(boolean enable);
    }


    private void setAnimData(OnlineMediaPosition data) {
    }

    /**
     * 捉妖进度动画--IM消息
     *
     * @param msg
     */
    @Override
    public void catchAnim(OnlineMediaPosition msg) {
    }

}

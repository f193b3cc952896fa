/*
 * Runs screen recording and screenshots for the playback screen, plus the share dialog that
 * follows them. Both need a MediaProjection. Without one, the controller starts the system consent
 * activity, and the host activity must pass the result to onActivityResult, which stores the
 * projection in ScreenMediaProjectionManager and slides the record layout in. With a projection, a
 * start click routes the player's frames into MediaMuxerRunnable and drives the progress bar, and
 * a capture click runs a ScreenCaptureRunnable. Success in either opens a ScreenShareDialog, and
 * worker callbacks reach the UI thread by posting to the record layout or through
 * MainThreadExecutor before touching views.
 */
package com.talvetra.pelrovel.gui.activities.playback.screenrecord;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.talvetra.pelrovel.foundation.screenrecoderutil.MediaMuxerRunnable;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenCaptureRunnable;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenMediaProjectionManager;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenRecoderCountDownTimer;
import com.talvetra.pelrovel.foundation.util.HaniAnimationUtils;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.playback.PlaybackContract;
import com.talvetra.pelrovel.gui.activities.playback.PlaybackHelper;
import com.talvetra.pelrovel.gui.common.view.LiveScreenRecoderLayout;
import com.talvetra.pelrovel.gui.common.view.ScreenRecoderProgressBarView;
import com.talvetra.pelrovel.gui.common.view.dialog.ScreenShareDialog;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.sdk.R;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ScreenRecordController {

    private Log4Android logger = new Log4Android("llc");

    private LiveScreenRecoderLayout recordLayout;
    private ScreenRecoderProgressBarView progressBar;
    private View hintView;
    private PlaybackContract.View playbackView;
    private String roomId;
    /**
     * The dialog currently open, if any; each new recording or capture result replaces it.
     */
    private ScreenShareDialog shareDialog;
    /**
     * Passed unchanged to each share dialog's updateRecord.
     */
    private String shareId;
    /**
     * Holds the MediaProjectionManager after the first lookup; kept as Object and cast in
     * getProjectionManager.
     */
    private Object projectionService;
    private  PlaybackHelper playbackHelper;
    /**
     * Stores the views and ids, sets the layout's stat type to 1 and binds every listener, so the
     * layout responds as soon as this returns.
     */
    public ScreenRecordController(LiveScreenRecoderLayout recordLayout, ScreenRecoderProgressBarView progressBar, View hintView, PlaybackContract.View playbackView, String roomId, String shareId,PlaybackHelper playbackHelper) {
        this.recordLayout = recordLayout;
        this.recordLayout.setStatType(1);
        this.progressBar = progressBar;
        this.hintView = hintView;
        this.playbackView = playbackView;
        this.roomId = roomId;
        this.shareId = shareId;
        this.playbackHelper = playbackHelper;
        init();
    }


    /**
     * Looks up the projection service once from the playback activity; MediaProjectionManager
     * exists from API 21, hence the Lollipop target.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaProjectionManager getProjectionManager() {
        if (projectionService == null) {
            projectionService = playbackView.getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        return (MediaProjectionManager) projectionService;
    }

    private void init() {
        bindListeners();
    }

    private void bindListeners() {
        // A click on the layout outside a recording releases the projection and swaps the layout
        // for the hint view; clicks during recording are ignored.
        recordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRecording()) {//在录屏时点击不做任何操作
                    resetRecordUi();
                }
            }
        });
        recordLayout.setRoomId(roomId);
        recordLayout.setScreenRecoderListner(new LiveScreenRecoderLayout.ScreenRecoderListner() {
            @Override
            public boolean onStartClick() {
                // These limits are static fields of the timer class, shared by every recorder, so
                // they are set again on each start. The progress bar gets the same maxProgress,
                // 12000.
                ScreenRecoderCountDownTimer.maxTime = 300000;
                ScreenRecoderCountDownTimer.maxProgress = 1000 * 10 + 2000;
                if (progressBar != null) {
                    progressBar.setMaxProgress(ScreenRecoderCountDownTimer.maxProgress);
                }
                // With the flag at 1, the player's frames reach the muxer through this callback.
                // It is installed before the projection check, and onEnd removes it and sets the
                // flag back to 0.
                if (playbackHelper !=null){
                    playbackHelper.setMediaDateCallbackFlags(1);
                    playbackHelper.setMediaDataCallback(new IjkMediaPlayer.MediaDateCallback() {
                        @Override
                        public void onMediaDateCallback(byte[] data, int videoMode, int frameRate, IjkMediaPlayer mediaPlayer) {
                            MediaMuxerRunnable.writeFrame(data);
                        }
                    });
                }
                boolean projectionActive = ScreenMediaProjectionManager.isProjectionActive();
                if (projectionActive) {// 判断是否已经获取了Projection对象，如果获取过便可直接使用
                    // With a projection already held, recording starts at once. Each callback
                    // below re-checks recordLayout: onTick moves to the UI thread through
                    // MainThreadExecutor, and the others post to the layout.
                    MediaMuxerRunnable.start(new MediaMuxerRunnable.ScreenRecoderCallback() {

                        @Override
                        public void onTick(final int currentTime, final int totalTime) {
                            if (recordLayout != null) {
                                MainThreadExecutor.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.updateProgress(currentTime, totalTime);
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

                        @Override
                        public void onSuccess(final String path) {
                            if (recordLayout != null) {
                                recordLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is built only while the activity is alive.
                                        // Any dialog still showing is dismissed first so one is
                                        // open at a time, and the listener is told after show.
                                        if (playbackView.getActivity() != null && !playbackView.getActivity().isFinishing()) {
                                            if (shareDialog != null && shareDialog.isShowing()) {
                                                shareDialog.dismiss();
                                                shareDialog = null;
                                            }

                                            // The constructor's second argument and updateRecord's
                                            // third are false here and true in the screenshot
                                            // path; the dialog is otherwise set up the same way.
                                            shareDialog = new ScreenShareDialog(playbackView.getActivity(), false);
                                            shareDialog.setPlayBackState(1);
                                            shareDialog.updateRecord(path, roomId, false, shareId, false, "");
                                            shareDialog.setDialogCallback(new ScreenShareDialog.ScreenDialogCallback() {
                                                @Override
                                                public void dismissCallback() {

                                                }

                                                @Override
                                                public void share(Bundle bundle) {

                                                }
                                            });
                                            shareDialog.show();
                                            if (shareDialogListener != null) {
                                                shareDialogListener.onShowShareDialog();
                                            }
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

                        @Override
                        public void onEnd(final boolean autoFinish, final long duration) {
                            if (recordLayout != null) {
                                recordLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restores the layout's end state, hides the progress bar
                                        // and stops frame delivery from the player.
                                        recordLayout.showRecordEnd(autoFinish, duration);
                                        progressBar.hideProgress();
                                        playbackHelper.setMediaDataCallback(null);
                                        playbackHelper.setMediaDateCallbackFlags(0);
                                    }
                                });
                            }


                        }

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
                    }, false);
                    // Layout and progress bar switch to recording mode after the muxer start call;
                    // returning true tells the layout that recording began.
                    recordLayout.onRecordStart();
                    progressBar.showProgress();
                    return true;
                } else {// 如果没有获取Projection对象，则先获取一个
                    // No projection yet: the layout is prepared, consent is requested and the
                    // click returns false. Recording needs another start click after
                    // onActivityResult, which only shows the layout.
                    if (isRecordSupported()) {
                        recordLayout.prepareRecord();
                        playbackView.getActivity().startActivityForResult(getProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.REQUEST_CODE);
                    }
                }

                return false;
            }

            @Override
            public void onStopClick() {
                // Stopping goes through the muxer; the UI is restored later by the onEnd callback.
                MediaMuxerRunnable.stopRecording();
            }

            @Override
            public void onCancal() {
                resetRecordUi();
            }

            @Override
            public void onScreenCapture() {

                // The layout is hidden before the capture runnable is started from a post on it,
                // and both outcomes slide it back in by 90 dp.
                if (ScreenMediaProjectionManager.isProjectionActive()) {

                    recordLayout.setVisibility(View.GONE);

                    recordLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            new ScreenCaptureRunnable(new ScreenCaptureRunnable.ScreenCaptureCallback() {
                                @Override
                                public void onSuccess(final String path) {
                                    if (recordLayout != null) {
                                        recordLayout.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Results arriving after the activity has finished
                                                // are dropped.
                                                if (playbackView.getActivity() == null || playbackView.getActivity().isFinishing()) {
                                                    return;
                                                }
                                                Toaster.showShortText("截屏成功，路径为：" + path);
                                                HaniAnimationUtils.showWithSlide(recordLayout, PelrovelKit.dpToPx(90.0F));
                                                // Unlike the recording path, the field is not
                                                // cleared after dismissing, because the next line
                                                // reassigns it.
                                                if (shareDialog != null && shareDialog.isShowing()) {
                                                    shareDialog.dismiss();
                                                }
                                                shareDialog = new ScreenShareDialog(playbackView.getActivity(), true);
                                                shareDialog.setPlayBackState(1);
                                                shareDialog.updateRecord(path, roomId, true, shareId, false, "");
                                                shareDialog.setDialogCallback(new ScreenShareDialog.ScreenDialogCallback() {
                                                    @Override
                                                    public void dismissCallback() {

                                                    }

                                                    @Override
                                                    public void share(Bundle bundle) {

                                                    }
                                                });
                                                shareDialog.show();
                                                if (shareDialogListener != null) {
                                                    shareDialogListener.onShowShareDialog();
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
                                                HaniAnimationUtils.showWithSlide(recordLayout, PelrovelKit.dpToPx(90.0F));
                                                Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_live_screen_capture_error));
                                            }
                                        });
                                    }


                                }
                            }).start();
                        }
                    });

                } else {// 如果没有获取Projection对象，则先获取一个
                    // Same consent path as a start click with no projection held.
                    if (isRecordSupported()) {
                        recordLayout.prepareRecord();
                        playbackView.getActivity().startActivityForResult(getProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.REQUEST_CODE);
                    }
                }

            }
        });
    }


    /**
     * Told each time a share dialog is shown, for recordings and screenshots alike.
     */
    private OnShowShareDialogListener shareDialogListener;

    /**
     * Requests consent directly. If the activity is gone or the tool is disabled, a toast is shown
     * instead.
     */
    public void startRecord() {
        if (playbackView.getActivity() != null && isRecordSupported()) {
            playbackView.getActivity().startActivityForResult(getProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.REQUEST_CODE);
        } else {
            Toaster.showShortText("Android5.0以上系统才可使用录屏功能");
        }
    }

    /**
     * The feature-flag check only triggers the unsupported notice; the result comes solely from
     * PelrovelKit.isRecordToolEnabled().
     */
    public boolean isRecordSupported() {
        if (!FunctionChecker.isFeatureEnabled("Func_Bottom_Tool_Record")) {
            FunctionChecker.notifyAppNoSupport("Func_Bottom_Tool_Record");
        }
        return PelrovelKit.isRecordToolEnabled();
    }

    /**
     * The host activity must forward its results here; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MediaMuxerRunnable.REQUEST_CODE) {
            startProjection(resultCode, data);
        }
    }

    /**
     * Releasing the projection means the next start or capture click asks for consent again.
     */
    private void resetRecordUi() {

        ScreenMediaProjectionManager.release();
        HaniAnimationUtils.hideWithSlide(recordLayout, PelrovelKit.dpToPx(90.0F));
        HaniAnimationUtils.showWithSlide(hintView, PelrovelKit.dpToPx(40.0F));

    }

    public boolean isRecordVisible() {
        return recordLayout != null && recordLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * Reads the recording state from the layout; false when there is no layout.
     */
    public boolean isRecording() {
        return recordLayout != null && recordLayout.isRecordActive();
    }

    public interface OnShowShareDialogListener {
        void onShowShareDialog();
    }

    public void setShareDialogListener(OnShowShareDialogListener shareDialogListener) {
        this.shareDialogListener = shareDialogListener;
    }

    /**
     * getMediaProjection returns null when the user declined, so the UI changes only if
     * ScreenMediaProjectionManager then reports an active projection. On success the record layout
     * slides in, the hint slides out, and the orientation is fixed so the sensor no longer rotates
     * it.
     */
    private void startProjection(int resultCode, Intent data) {
        if (isRecordSupported()) {
            ScreenMediaProjectionManager.setMediaProjection(getProjectionManager().getMediaProjection(resultCode, data));
            boolean projectionActive = ScreenMediaProjectionManager.isProjectionActive();
            if (projectionActive) {
                HaniAnimationUtils.showWithSlide(recordLayout, PelrovelKit.dpToPx(90.0F));
                HaniAnimationUtils.hideWithSlide(hintView, PelrovelKit.dpToPx(40.0F));
                playbackView.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    }
}

/*
 * Runs a screen-recording panel: a touch-driven record button, a capture button, a cancel button,
 * a progress bar, a recording flag and a tips strip, all inflated from one layout. A press, or the
 * end of a three-second count-down that the host starts, asks the listener to begin with
 * onStartClick, and a release asks it to stop with onStopClick. The host then reports back through
 * onRecordStart and stopRecord or onRecordEnd, which switch the panel between its recording and
 * idle looks and send a statistics event. The fields recording, started, pendingStop and
 * lastTouchTime together let a quick tap start a recording that keeps running while a hold records
 * only as long as it is held. For user type 1, the capture button instead toggles a "more
 * interactions" menu through ControlLiveViewEvent.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.ControlLiveViewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelCountDownTimer;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class LiveScreenRecoderLayout extends FrameLayout {
    /**
     * Upper bound applied by setScreenProgressBar; larger values are clamped to it.
     */
    private static final int MAX_PROGRESS = 990;
    private TipsLayout tipsLayout;
    private TextView captureButton;
    private TextView cancelButton;
    private RecoderClickNewButton recordButton;
    /**
     * Time of the last press, compared on release to tell a quick tap (under 300 ms) from a hold.
     */
    private long lastTouchTime;
    /**
     * Read once when the view is created; it gates the recording flag and the animation tips.
     */
    private boolean flagEnabled = PelroVelConfigs.isFlagEnabled();
    private ScreenRecoderListner listner;
    private View flagView;
    private ProgressBar progressBar;
    /**
     * A value of 1 marks the special user (see isSpecialUser); the raw value goes into every stat
     * event.
     */
    private int userType = 0;
    private PelrovelCountDownTimer countDownTimer;
    private boolean recording = false;
    /**
     * Result of the last onStartClick; stopRecording only calls onStopClick when it is true.
     */
    private boolean started = false;
    private boolean isSpecialUser = false;
    /**
     * startTime and stopTime are epoch milliseconds used by stopRecord to compute the reported
     * duration.
     */
    private long startTime = 0;
    private long stopTime = 0;
    private long duration = 0;
    private String roomId = "";
    /**
     * True while the animation tips own the tips strip; setTip then neither shows nor hides it.
     */
    private boolean tipsDisabled = false;
    /**
     * True when the current press is the one that started recording, so its quick release must not
     * stop it.
     */
    private boolean pendingStop = false;
    /**
     * Last hide state sent to the more-interactions menu; it also picks the capture button's
     * label.
     */
    private boolean moreMenuHidden = false;
    /**
     * Sent as "is_play_back" in the start-recording stat.
     */
    private int statType = 0;

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    /**
     * onStartClick returns whether recording really began; only then does the layout enter its
     * recording state and later send onStopClick.
     */
    public interface ScreenRecoderListner {


        boolean onStartClick();

        void onStopClick();

        void onCancal();

        void onScreenCapture();

    }

    public LiveScreenRecoderLayout(Context context) {
        super(context);
    }

    public LiveScreenRecoderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LiveScreenRecoderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveScreenRecoderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Builds the panel: inflates the layout, finds the children, wires the three buttons and shows
     * the default tip.
     */
    private void initView(Context context, AttributeSet attrs) {
        statType = 0;

        inflate(context, R.layout.hani_view_screen_recoder_layout, this);

        tipsLayout = (TipsLayout) findViewById(R.id.tips_layout);

        captureButton = (TextView) findViewById(R.id.hani_live_screen_capture_btn);
        recordButton = (RecoderClickNewButton) findViewById(R.id.hani_screen_recoder_btn);
        cancelButton = (TextView) findViewById(R.id.hani_live_screen_cancle_btn);
        flagView = findViewById(R.id.hani_live_screen_recoder_layout_flag);
        progressBar = (ProgressBar) findViewById(R.id.hani_live_screen_recoder_layout_progress);

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set. With one set, a click closes the
                // bottom tips, hides the more menu for special users, tells the listener to
                // cancel, and then clears moreMenuHidden, which setMoreMode had just set for a
                // special user.
                if (listner != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_type", userType + "");
                    map.put("roomid", roomId);
                    StatManager.getManager().trackEvent("honey_2_10_record_click_cancel", map);
                    setMoreMode(true, true);
                    cancelRecording();

                    moreMenuHidden = false;
                }
            }
        });
        captureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // For special users each click flips the menu: !moreMenuHidden is passed as the
                // new hide state, the stat records the state after the flip, and the label is
                // refreshed. Other users take a screenshot through the listener.
                if (isSpecialUser) {
                    setMoreMode(false, !moreMenuHidden);

                    HashMap hashMap = new HashMap();
                    hashMap.put("is_hide", moreMenuHidden ? "1" : "0");
                    StatManager.getManager().trackEvent("honey_3.3_record_show_more_ui", hashMap);

                    updateCaptureButton();
                } else if (listner != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_type", userType + "");
                    map.put("roomid", roomId);
                    StatManager.getManager().trackEvent("honey_2_10_record_click_screen_shot", map);
                    listner.onScreenCapture();
                }
            }
        });
        recordButton.setOnTouchListener(new OnTouchListener() {
            private final int touchTimeout = 300;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event == null) {
                    return false;
                }
                // DOWN starts recording if idle. A quick UP stops only a recording that an earlier
                // press started (recording && !pendingStop), so tap-to-start and tap-to-stop work.
                // A slow UP or a CANCEL always tries to stop, which gives hold-to-record.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onRecordPressed();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isQuickTap()) {
                            if (recording && !pendingStop) {
                                stopRecording();
                            }
                        } else {
                            stopRecording();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording();
                        break;
                }
                // Every event is consumed, so the button keeps receiving the stream through to UP.
                return true;
            }

            private boolean isQuickTap() {
                return System.currentTimeMillis() - lastTouchTime < touchTimeout;
            }
        });

        setTip(true);
    }

    /**
     * Also the end of the count-down. pendingStop is set before startRecording, so it records
     * whether this press is the one that begins recording. If the start fails, recording stays
     * false and started is false, so the release stops nothing.
     */
    public void onRecordPressed() {
        cancelCountDown();
        setTip(false);
        lastTouchTime = System.currentTimeMillis();
        pendingStop = !recording;
        if (!recording) {
            startRecording();
        }
    }

    public void setStatType(int statType) {
        this.statType = statType;
    }

    public void startCountDown() {
        // Only one count-down runs at a time. It lasts 3000 ms, ticks every 500 ms and hides the
        // cancel button while it counts.
        if (countDownTimer == null) {
            cancelButton.setVisibility(View.GONE);
            countDownTimer = new PelrovelCountDownTimer(3 * 1000, 500);
            countDownTimer.setCallback(new PelrovelCountDownTimer.CountDownTimerCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    tipsLayout.setVisibility(View.VISIBLE);
                    // The shown number is millisUntilFinished / 1000 + 1, rounding up: 2600 ms
                    // shows 3, 1400 shows 2, 400 shows 1; it is followed by fixed text.
                    tipsLayout.setTipsWithNumber(millisUntilFinished / 1000 + 1 + "", "s后开始录制，点击返回结束录制");
                }

                @Override
                public void onFinish() {
                    // onRecordPressed runs while the field still holds this timer, so its
                    // cancelCountDown also hides the tip and brings the cancel button back.
                    onRecordPressed();
                    countDownTimer = null;
                }
            });
            countDownTimer.start();
        }
    }

    public void cancelCountDown() {
        // Does nothing when no count-down is running; otherwise stops it, hides the tip and
        // restores the cancel button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            setTip(false);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While tipsDisabled is true neither branch runs, so the animation tips keep the strip.
     */
    private void setTip(boolean show) {
        if (show && !tipsDisabled) {
            tipsLayout.setTipsText(PelrovelKit.getStringById(R.string.hani_screen_recoder_tips_text));
            tipsLayout.setVisibility(View.VISIBLE);
        } else if (!tipsDisabled) {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    public void setRoomId(String roomId) {
        // A null or empty id is ignored and the previous id (initially "") is kept.
        if (!TextUtils.isEmpty(roomId)) {
            this.roomId = roomId;
        }
    }

    public void setScreenRecoderListner(ScreenRecoderListner listner) {
        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if (listner != null) {
            this.listner = listner;
        }
    }

    public void setScreenProgressBar(int progress) {
        if (progressBar != null) {
            // Only the upper end is clamped; negative values pass through to the bar.
            if (progress > MAX_PROGRESS) {
                progress = MAX_PROGRESS;
            }
            progressBar.setProgress(progress);
        }
    }

    public void setUserType(int userType) {
        // Only 1 counts as special; the capture button's look is refreshed to match.
        if (userType == 1) {
            isSpecialUser = true;
            this.userType = userType;
        } else {
            isSpecialUser = false;
            this.userType = userType;
        }
        updateCaptureButton();
    }

    public void resetUi() {
        // Special users keep the capture button because it serves as their menu toggle.
        cancelButton.setVisibility(View.GONE);
        if (!isSpecialUser) {
            captureButton.setVisibility(View.GONE);
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        flagView.setVisibility(View.GONE);

        updateCaptureButton();
    }

    /**
     * 停止录制
     *
     * @param sendStat 是否发送统计
     * @param fileSize 文件大小，值仅在sendStat为true时起作用
     */
    public void stopRecord(boolean sendStat, long fileSize) {
        // Restores the idle panel and leaves the recording state before any stat is built.
        cancelButton.setVisibility(View.VISIBLE);
        if (!isSpecialUser) {
            captureButton.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        flagView.setVisibility(View.GONE);

        resetRecordingState();

        if (sendStat) {
            // A stopTime of 0 means stopRecording never ran for this recording, and a fixed 30 is
            // reported. Otherwise whole seconds are truncated, e.g. 12750 ms gives 12.
            if (stopTime == 0) {
                duration = 30;
            } else {
                duration = (stopTime - startTime) / 1000;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("record_duration", "" + duration);
            map.put("roomid", roomId);
            map.put("user_type", "" + userType);
            map.put("video_size", "" + fileSize);
            map.put("sdk_version", "" + PelrovelKit.getSdkVersion());
            map.put("phone_model", "" + PelrovelKit.getDeviceModel());
            StatManager.getManager().trackEvent("honey_2_11_record_click_stop_record", map);
        }

        updateCaptureButton();
    }

    private void updateCaptureButton() {
        // Special users get a text-only label chosen by moreMenuHidden. Others get the screenshot
        // icon, whose bounds must be set to its minimum size because setCompoundDrawables draws
        // with the drawable's own bounds.
        if (isSpecialUser) {
            captureButton.setCompoundDrawables(null, null, null, null);
            if (moreMenuHidden) {
                captureButton.setText("隐藏更多互动");
            } else {
                captureButton.setText("显示更多互动");
            }
        } else {
            Drawable screeDrawable = getResources().getDrawable(R.drawable.hani_screen_capture_icon);
            screeDrawable.setBounds(0, 0, screeDrawable.getMinimumWidth(), screeDrawable.getMinimumHeight());
            captureButton.setCompoundDrawables(screeDrawable, null, null, null);
            captureButton.setText("截图");
        }
    }

    public boolean isRecording() {
        return recording;
    }

    private void setScreenRecoderFlagVisible(int visibility) {
        if (flagView == null) {
            return;
        }
        // Any value other than VISIBLE, INVISIBLE included, hides the flag with GONE.
        if (visibility == View.VISIBLE) {
            flagView.setVisibility(View.VISIBLE);
        } else {
            flagView.setVisibility(View.GONE);
        }
    }

    private void startRecording() {
        // The times are zeroed first so that a recording that never starts leaves stopTime at 0.
        // Without a listener nothing else happens.
        startTime = 0;
        stopTime = 0;
        duration = 0;
        if (listner != null) {
            startTime = System.currentTimeMillis();
            started = false;
            started = listner.onStartClick();

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("roomid", roomId);
            map.put("user_type", "" + userType);
            map.put("is_play_back", String.valueOf(statType));
            // This stat is sent whether or not the start succeeded; only success sets recording
            // and starts the button animation.
            StatManager.getManager().trackEvent("honey_2_10_record_click_recording", map);

            if (started) {
                recording = true;
                recordButton.playAnimation();
                updateAnimTip();
            }
        }
    }

    private void stopRecording() {
        // Only stops a recording whose start succeeded. recording stays true until the host calls
        // stopRecord, which resets it.
        if (listner != null && started) {
            stopTime = System.currentTimeMillis();
            listner.onStopClick();
        }
    }

    /**
     * Forwards to the listener only; the panel's state is left for the host to reset.
     */
    public void cancelRecording() {
        if (listner != null) {
            listner.onCancal();
        }
    }

    public void onBackPressed() {
        cancelRecording();
    }

    private void resetRecordingState() {
        recordButton.stopAnimation();
        recording = false;

        // updateAnimTip hides the strip here unless the catch tip applies; non-special users then
        // get the default tip back, which setTip skips while tipsDisabled is set.
        updateAnimTip();
        if (!isSpecialUser) {
            setTip(true);
        }
    }

    public void setAnimTipVisible(boolean visible) {
        // Only for non-special users with the flag enabled. tipsDisabled is set so that setTip
        // leaves the strip alone; an idle panel shows the find tip, and a recording panel defers
        // to updateAnimTip. Every other call clears tipsDisabled and hides the strip.
        if (visible && !isSpecialUser && flagEnabled) {
            boolean recording = this.recording;
            tipsDisabled = true;
            if (!this.recording) {
                tipsLayout.setTipsText(PelrovelKit.getStringById(R.string.hani_live_find_anim_tips));
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                updateAnimTip();
            }
        } else {
            tipsDisabled = false;
            tipsLayout.setVisibility(View.GONE);
        }
    }

    public void updateAnimTip() {
        // The catch tip shows only while recording with animation tips on. Every other case hides
        // the strip, including the default tip, which is why resetRecordingState re-shows it
        // afterwards.
        if (tipsDisabled && !isSpecialUser && flagEnabled) {
            if (recording) {
                tipsLayout.setTipsText(PelrovelKit.getStringById(R.string.hani_live_catch_anim_tips));
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                tipsLayout.setVisibility(View.GONE);
            }
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    public void setMoreMode(boolean showTips, boolean isHide) {
        // showTips closes the bottom menu tips for every user; the menu event (code 3 to hide, 2
        // to show) and the stored state apply to special users only.
        if (showTips) {
            BottomMenuType.showTips(false);
        }
        if (isSpecialUser) {
            NotifyDispatcher.dispatch(new ControlLiveViewEvent(isHide ? 3 : 2));
            moreMenuHidden = isHide;
        }
    }

    // What the record controllers call on the layout, by the names each of them uses.

    /**
     * The host asked for a recording: it starts after the count-down.
     */
    public void recordByIm() {
        startCountDown();
    }

    /**
     * Same as recordByIm.
     */
    public void startRecord() {
        startCountDown();
    }

    /**
     * showLiverTips and showAuthorTips both show the default tip, unless animation tips hold the
     * strip.
     */
    public void showLiverTips() {
        setTip(true);
    }

    public void showAuthorTips() {
        setTip(true);
    }

    /**
     * Ends without a stat event and with a file size of 0.
     */
    public void stopRecord() {
        stopRecord(false, 0);
    }

    /**
     * Stops any count-down before hiding, so an unseen panel cannot start a recording.
     */
    public void hideLayout() {
        cancelCountDown();
        setVisibility(View.GONE);
    }

    public void dismiss() {
        hideLayout();
    }

    /**
     * Each step is optional; with both false nothing changes.
     */
    public void dismiss(boolean cancelCountDown, boolean hide) {
        if (cancelCountDown) {
            cancelCountDown();
        }
        if (hide) {
            setVisibility(View.GONE);
        }
    }

    public void close(boolean cancelCountDown, boolean hide) {
        dismiss(cancelCountDown, hide);
    }

    public void setFindAnim(boolean find) {
        setAnimTipVisible(find);
    }

    public boolean isRecordActive() {
        return isRecording();
    }

    /**
     * The recorder has started: the progress shows and the buttons of the idle panel go.
     */
    public void onRecordStart() {
        // The progress restarts from 0, and the flag appears only when the flag config is enabled.
        cancelButton.setVisibility(View.GONE);
        if (!isSpecialUser) {
            captureButton.setVisibility(View.GONE);
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        if (flagEnabled) {
            setScreenRecoderFlagVisible(View.VISIBLE);
        }
    }

    /**
     * The capture permission is being asked for, so nothing records yet.
     */
    public void onRequestPermission() {
        cancelCountDown();
    }

    public void prepareRecord() {
        onRequestPermission();
    }

    public void onRecordEnd(boolean success, long size) {
        // success doubles as sendStat, so only a successful end is tracked, along with its file
        // size.
        stopRecord(success, size);
    }

    public void showRecordEnd(boolean success, long size) {
        stopRecord(success, size);
    }
}

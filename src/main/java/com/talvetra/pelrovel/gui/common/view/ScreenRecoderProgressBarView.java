/*
 * A recording indicator made of a progress bar, a two-digit elapsed-seconds label, a blinking dot,
 * a red background and a flag marker. showProgress resets the bar and label, starts the dot
 * blinking, slides the view down into place and then fades the red background. updateProgress is
 * then fed elapsed time and progress, and hideProgress stops the blinking and hides the view.
 * setMaxProgress sets the bar's range and places the flag relative to the screen width.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenRecoderCountDownTimer;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class ScreenRecoderProgressBarView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView timeText;
    private View dot;
    private ObjectAnimator dotAnimator;
    private View redBg;
    /**
     * The default maximum used for clamping until setMaxProgress changes it; this class changes
     * the bar's own max only in setMaxProgress.
     */
    private int maxProgress = 2400;
    private View flag;

    public ScreenRecoderProgressBarView(Context context) {
        super(context);
        initView(context);
    }

    public ScreenRecoderProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScreenRecoderProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScreenRecoderProgressBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        progressBar.setMax(this.maxProgress);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flag.getLayoutParams();
        // The flag's left margin is the screen width scaled by 5000 over MAX_DURATION: with
        // MAX_DURATION at 20000 and a 1080 px screen, 0.25 gives 270 px. The + 0.0f forces float
        // division, and the cast requires the flag's parent to be a RelativeLayout.
        float time = 5000 / (ScreenRecoderCountDownTimer.MAX_DURATION + 0.0f);
        lp.setMargins((int)(PelrovelKit.getScreenWidth() * time),  0, 0, 0);
        flag.setLayoutParams(lp);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hani_view_screen_recoder_progress_bar, this);
        progressBar = (ProgressBar) findViewById(R.id.hani_live_screen_recoder_progress);
        timeText = (TextView) findViewById(R.id.tv_screenrecord_times);
        dot = findViewById(R.id.recoder_dot);
        redBg = findViewById(R.id.bg_red);
        flag = findViewById(R.id.hani_live_screen_recoder_flag);
    }

    /**
     * 更新录制进度
     *
     * @param elapsed  录制时长, ms
     * @param progress 当前进度
     */
    public void updateProgress(int elapsed, int progress) {
        if (progressBar != null) {
            // Progress above the maximum is clamped; 2500 with the default 2400 shows 2400.
            if (progress > maxProgress) progress = maxProgress;
            progressBar.setProgress(progress);
            // Integer division drops partial seconds, and single digits get a leading zero: 7400
            // ms shows 07, and 12999 ms shows 12.
            int time = elapsed / 1000;
            if (time < 10) {
                timeText.setText("0" + time);
            } else {
                timeText.setText("" + time);
            }
        }
    }

    public void showProgress() {
        timeText.setText("00");
        progressBar.setProgress(0);
        // Alpha goes from 1 to 0 in 500 ms and reverses endlessly, so the dot fades out and back
        // in.
        dotAnimator = ObjectAnimator.ofFloat(dot, View.ALPHA, 1, 0);
        dotAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        dotAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator.setDuration(500);
        dotAnimator.start();

        final ObjectAnimator redBgAnimator = ObjectAnimator.ofFloat(redBg, View.ALPHA, 1, 0);
        redBgAnimator.setDuration(500);

        // The view slides from 20 dp above its place down to 0 in 150 ms; the red fade is started
        // from onAnimationEnd, so it runs only after the slide.
        ObjectAnimator viewAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, -PelrovelKit.dpToPx(20.0f), 0);
        viewAnimator.setDuration(150);
        viewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                redBgAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        viewAnimator.start();

        progressBar.setVisibility(VISIBLE);
        timeText.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hideProgress() {
        // Only the dot animator is cancelled here; the bar, the label and the whole view then
        // become GONE, which frees their layout space.
        if (dotAnimator != null && dotAnimator.isRunning()) {
            dotAnimator.cancel();
            dot.clearAnimation();
        }
        progressBar.setVisibility(GONE);
        timeText.setVisibility(GONE);
        setVisibility(GONE);
    }
}

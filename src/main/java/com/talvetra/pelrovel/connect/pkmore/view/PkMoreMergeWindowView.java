/*
 * Shows a merge countdown text that counts down once per second and hides the whole window when it
 * reaches zero. showCountdown starts or restarts the timer and cancels any earlier one. initViews,
 * which initListeners also calls, cancels the timer, hides the window and clears the text.
 */
package com.talvetra.pelrovel.connect.pkmore.view;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class PkMoreMergeWindowView extends PkMoreBaseWindowView {

    private View contentView;
    private TextView timerText;
    private CountDownTimer countDownTimer;
    private long remainingTime;

    public PkMoreMergeWindowView(Context context) {
        super(context);
    }

    public PkMoreMergeWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkMoreMergeWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkMoreMergeWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initViews() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        remainingTime = 0;
        this.setVisibility(GONE);
        timerText.setVisibility(View.VISIBLE);
        timerText.setText("");
    }

    @Override
    public void initListeners() {
        initViews();
    }

    @Override
    public int getWindowType() {
        return 40;
    }

    @Override
    protected void init() {
        super.init();
        bindViews();
    }

    private void bindViews() {
        contentView = inflate(getContext(), R.layout.hani_view_window_pk_more_merge_view, this);
        timerText = (TextView) contentView.findViewById(R.id.tv_pk_arena_timer);
    }

    public void showCountdown(long time) {
        // Zero or negative seconds are ignored, so visibility and any running timer stay
        // unchanged.
        if (time <= 0) {
            return;
        }
        this.setVisibility(VISIBLE);
        timerText.setText(String.format(PelrovelKit.getStringById(R.string.hani_pk_more_merge_text), time));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for time seconds, ticking every 1000 ms. Each tick shows the whole seconds left,
        // truncated: 9999 ms shows 9.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText(String.format(PelrovelKit.getStringById(R.string.hani_pk_more_merge_text), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Hiding at the end leaves the last text in place; initViews is what clears it.
                PkMoreMergeWindowView.this.setVisibility(GONE);
            }
        };

        startTimer();
    }

    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

}

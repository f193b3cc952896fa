/*
 * Shows one of three panels: a seconds countdown with optional rob and don't-rob buttons, a rob
 * result with an icon, or a lord panel. startCountdown replaces any running timer with a new
 * CountDownTimer that updates the seconds text and reports each tick and the finish to the
 * listener, hiding the countdown and buttons when time runs out. showResult, showLord and hideAll
 * cancel the timer first, so a pending tick or finish cannot change the panels after the switch.
 */
package com.talvetra.pelrovel.connect.pkmore.view;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class PkMoreRobCountdownView extends FrameLayout {

    private View rootView;
    private TextView countdownText;
    private TextView robText;
    private TextView dontRobText;
    private LinearLayout robContainer;

    private CountDownTimer countDownTimer;
    private PkMoreRobTimerListener timerListener;
    private FrameLayout robResultContainer;
    private FrameLayout robLordContainer;
    private FrameLayout countdownContainer;
    private ImageView robResultIcon;

    public PkMoreRobCountdownView(Context context) {
        super(context);
        initView();
    }

    public PkMoreRobCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkMoreRobCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkMoreRobCountdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor runs this, so the layout and button listeners exist before any other call.
     */
    public void initView() {
        findViews();
        bindListeners();
    }

    private void findViews() {
        // With this view as root, inflate attaches the layout to it and returns this view, so the
        // lookups search the new children.
        rootView = inflate(getContext(), R.layout.hani_view_pk_more_rob_countdown_view, this);
        countdownText = rootView.findViewById(R.id.tv_countdown);
        robText = rootView.findViewById(R.id.tv_rob);
        dontRobText = rootView.findViewById(R.id.tv_dont_rob);
        robContainer = rootView.findViewById(R.id.rob_container);
        countdownContainer = rootView.findViewById(R.id.countdown_container);
        robResultContainer = rootView.findViewById(R.id.rob_result_container);
        robLordContainer = rootView.findViewById(R.id.rob_lord_container);
        robResultIcon = rootView.findViewById(R.id.rob_iv_result);
    }

    private void bindListeners() {
        robText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timerListener != null) {
                    timerListener.onRob();
                }
            }
        });

        dontRobText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timerListener != null) {
                    timerListener.onDontRob();
                }
            }
        });
    }

    public void startCountdown(long totalSeconds, boolean showRob) {
        // Cancelling first keeps two timers from writing the text at once.
        cancelCountdown();
        robResultContainer.setVisibility(GONE);
        robLordContainer.setVisibility(GONE);
        // A non-positive length stops any timer and hides the result and lord panels, but it
        // leaves the countdown panel as it was.
        if (totalSeconds <= 0) {
            return;
        }
        // Ticks each second; the text shows whole seconds, truncated, so 4998 ms left displays 4.
        countDownTimer = new CountDownTimer(totalSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(String.valueOf((int) (millisUntilFinished / 1000)));
                if (timerListener != null) {
                    timerListener.onCountdownTick(millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                countdownContainer.setVisibility(GONE);
                robContainer.setVisibility(GONE);
                if (timerListener != null) {
                    timerListener.onCountdownFinish();
                }
            }
        };
        startTimer();
        countdownContainer.setVisibility(VISIBLE);
        robContainer.setVisibility(showRob ? VISIBLE : GONE);
    }

    public void showResult(boolean isRob, boolean isMeRob, String scoreText) {
        cancelCountdown();
        countdownContainer.setVisibility(GONE);
        robContainer.setVisibility(GONE);
        robLordContainer.setVisibility(GONE);
        robResultContainer.setVisibility(VISIBLE);
        // The icon depends only on isRob; the other arguments go to updateResultText.
        robResultIcon.setImageResource(isRob ? R.drawable.hani_live_pk_more_rob_icon : R.drawable.hani_pk_more_unrob_icon);
        updateResultText(isRob, isMeRob, scoreText);
    }

    public void updateResultText(boolean isRob, boolean isMeRob, String scoreText) {
        // Nothing more happens unless isMeRob is true.
        if (!isMeRob) {
            return;
        }
        if (!TextUtils.isEmpty(scoreText)) {
            "F".equals(scoreText);
        }
    }

    public void hideAll() {
        cancelCountdown();
        countdownContainer.setVisibility(GONE);
        robContainer.setVisibility(GONE);
        robResultContainer.setVisibility(GONE);
        robLordContainer.setVisibility(GONE);
    }

    /**
     * Same as hideAll except that the lord panel is shown.
     */
    public void showLord() {
        cancelCountdown();
        countdownContainer.setVisibility(GONE);
        robContainer.setVisibility(GONE);
        robResultContainer.setVisibility(GONE);
        robLordContainer.setVisibility(VISIBLE);
    }

    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public void setPkMoreRobTimerListener(PkMoreRobTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    /**
     * Does nothing before a timer exists; a cancelled timer sends no further ticks or finish.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Tick seconds are whole seconds left, truncated as on screen.
     */
    public interface PkMoreRobTimerListener {
        void onCountdownTick(long seconds);

        void onCountdownFinish();

        void onRob();

        void onDontRob();
    }
}

/*
 * Shows a mm:ss countdown for the current PK status, with a title icon and a close button.
 * startCountdown acts only on a positive length and a status different from the stored one. It
 * records the status, flashes the icon to fight for status 1 or to punish for status 2, and runs a
 * one-second CountDownTimer that updates the text and reports every tick, halfway once, and the
 * finish. updatePkStatus changes the status without a timer. pkStatus serves both as the guard for
 * these calls and as the value passed to the callbacks, and iconState stops a flash from
 * repeating.
 */
package com.talvetra.pelrovel.connect.pkmore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PkMoreTimerWindowView extends PkMoreBaseWindowView {

    private static final int CONST_300 = 300;

    private static final int STATE_NONE = 0;

    private static final int STATE_ACTIVE = 1;

    private static final int STATE_PAUSED = 2;

    private View rootView;

    private TextView timerText;
    private ImageView closeButton;
    private ImageView titleIcon;

    private PkArenaTimerListener timerListener;
    private CountDownTimer countDownTimer;
    private long totalSeconds;
    /**
     * Ensures halfway fires once per countdown; it is cleared when a new countdown starts or the
     * view is reset.
     */
    private boolean halfTimeNotified;
    private int closeVisibility;
    private int pkStatus = STATE_NONE;
    private RelativeLayout titleLayout;
    /**
     * Millis left at the last tick; onFinish does not update it.
     */
    private long remainingMillis;
    ValueAnimator punishAnimator;
    ValueAnimator blinkAnimator;
    // 0: fight icon shown, 1: punish icon shown
    private int iconState = 0;

    public PkMoreTimerWindowView(Context context) {
        super(context);
    }

    public PkMoreTimerWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkMoreTimerWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkMoreTimerWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initViews() {
        // Resets the timer, halfway flag and flashes but keeps pkStatus, so a later startCountdown
        // with that same status is still ignored.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        totalSeconds = 0;
        halfTimeNotified = false;
        cancelBlinkAnimator();
        cancelPunishAnimator();
        timerText.setVisibility(VISIBLE);
        titleIcon.setVisibility(VISIBLE);
        timerText.setText("");
    }

    @Override
    public void initListeners() {
        initViews();
    }

    @Override
    protected void init() {
        super.init();
        findViews();
        bindListeners();
    }

    private void findViews() {
        rootView = inflate(getContext(), R.layout.hani_view_window_pk_more_timer_view, this);
        timerText = rootView.findViewById(R.id.tv_pk_arena_timer);
        closeButton = rootView.findViewById(R.id.iv_pk_arena_timer_close);
        titleIcon = rootView.findViewById(R.id.iv_pk_arena_title_icon);
        titleLayout = rootView.findViewById(R.id.ll_pk_arena_title);
        titleLayout.setBackgroundResource(R.drawable.hani_window_view_pk_arena_timer_bg);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timerListener != null) {
                    // Reports the status at the moment of the tap.
                    timerListener.onClose(pkStatus);
                }
            }
        });
        // The toggle is bound only when the config check passes. The first tap calls
        // startFightFlash, which does nothing while the fight icon is already shown, and the
        // second tap calls startPunishFlash.
        if (PelroVelConfigs.isCurrentUserInList()) {
            setOnClickListener(new OnClickListener() {

                int toggleState;

                @Override
                public void onClick(View view) {
                    switch (toggleState) {
                        case 0:
                            startFightFlash();
                            break;
                        case 1:
                            startPunishFlash();
                            break;
                        default:
                            break;
                    }
                    toggleState = (toggleState + 1) % 2;
                }
            });
        }
    }

    public void updatePkStatus(int pkStatus) {
        // An unchanged status returns early, so it neither hides the text nor cancels a running
        // timer.
        if (this.pkStatus == pkStatus) {
            return;
        }
        // Switches back to the fight icon without a flash and sets iconState to match.
        titleIcon.setImageResource(R.drawable.hani_pk_more_fight_icon);
        iconState = 0;
        // Because the status is stored here, a following startCountdown with the same status
        // returns early.
        this.pkStatus = pkStatus;
        timerText.setVisibility(GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setState(int pkStatus) {
        updatePkStatus(pkStatus);
    }

    public void startCountDown(long totalSeconds, int pkStatus) {
        startCountdown(totalSeconds, pkStatus);
    }

    /** Stops the countdown. */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void startCountdown(long totalSeconds, int pkStatus) {
        if (totalSeconds <= 0) {
            return;
        }
        // A repeated status does not restart a running countdown.
        if (this.pkStatus == pkStatus) {
            return;
        }
        this.pkStatus = pkStatus;
        this.totalSeconds = totalSeconds;
        halfTimeNotified = false;
        timerText.setVisibility(VISIBLE);
        // Status values other than 1 and 2 start the timer without any flash.
        if (pkStatus == STATE_ACTIVE) {
            startFightFlash();
        } else if (pkStatus == STATE_PAUSED) {
            startPunishFlash();
        }
        // Shows the full length right away, before the first tick.
        timerText.setText(formatTime(totalSeconds * 1000));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(totalSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText(formatTime(millisUntilFinished));
                remainingMillis = millisUntilFinished;
                if (timerListener != null) {
                    timerListener.onTick(millisUntilFinished / 1000);
                }
                // Fires once the truncated seconds left drop below half the total: 60 gives below
                // 30, which means under 30000 ms; 5 gives 5 / 2 = 2, which means under 2000 ms.
                if (PkMoreTimerWindowView.this.totalSeconds > 0 && !halfTimeNotified && millisUntilFinished / 1000 < PkMoreTimerWindowView.this.totalSeconds / 2) {
                    if (timerListener != null) {
                        timerListener.onHalfway(PkMoreTimerWindowView.this.pkStatus);
                    }
                    halfTimeNotified = true;
                }
            }

            @Override
            public void onFinish() {
                // Set directly because the last tick may still have shown some time.
                timerText.setText("00:00");
                if (timerListener != null) {
                    timerListener.onFinish(PkMoreTimerWindowView.this.pkStatus);
                }
            }
        };
        startTimer();
    }

    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public void setCloseBtnVisible(int visibility) {
        closeButton.setVisibility(visibility);
        closeVisibility = visibility;
    }

    private String formatTime(long millis) {
        // Formats the millis as a time since the epoch in GMT, so no local offset shifts the
        // minutes and only the minutes and seconds within the hour appear: 3725000 ms prints
        // 02:05.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(new Date(millis));
    }

    public void setPkArenaTimerListener(PkArenaTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public int getPkArenaStatus() {
        return pkStatus;
    }

    public long getMillisUntilFinished() {
        // Returns whole seconds from the last tick: 12400 ms gives 12.
        return remainingMillis / 1000;
    }

    private void startPunishFlash() {
        if (iconState == 1) {
            return;
        }
        // Fades the title out and back in, 150 ms each way, and swaps the icon on the repeat while
        // the title is fully transparent, so the swap stays hidden.
        punishAnimator = ObjectAnimator.ofFloat(titleLayout, "alpha", 1f, 0f);
        punishAnimator.setRepeatCount(1);
        punishAnimator.setRepeatMode(ValueAnimator.REVERSE);
        punishAnimator.setDuration(150);
        punishAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                titleIcon.setImageResource(R.drawable.hani_pk_more_fight_punish_icon);
            }
        });
        punishAnimator.start();
        // Set as soon as the flash starts, so calls made during it return early.
        iconState = 1;
    }

    private void cancelPunishAnimator() {
        if (punishAnimator != null && punishAnimator.isRunning()) {
            punishAnimator.cancel();
            // Restores full opacity in case the fade stopped part-way.
            titleLayout.setAlpha(1f);
        }
    }

    private void startFightFlash() {
        if (iconState == 0) {
            return;
        }
        if (iconState == 1) {
            ValueAnimator fightAnimator = ObjectAnimator.ofFloat(titleLayout, "alpha", 1f, 0f);
            fightAnimator.setRepeatCount(1);
            fightAnimator.setRepeatMode(ValueAnimator.REVERSE);
            fightAnimator.setDuration(150);
            fightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    titleIcon.setImageResource(R.drawable.hani_pk_more_fight_icon);
                }
            });
            fightAnimator.start();
        }
        iconState = 0;
    }

    private void cancelBlinkAnimator() {
        if (blinkAnimator != null && blinkAnimator.isRunning()) {
            blinkAnimator.cancel();
            titleLayout.setAlpha(1f);
        }
    }

    @Override
    public int getWindowType() {
        return 35;
    }

    /**
     * The status passed to each callback is the pkStatus at the moment of the call.
     */
    public interface PkArenaTimerListener {
        void onClose(int pkStatus);

        void onTick(long countdownSeconds);

        void onFinish(int pkStatus);

        void onHalfway(int pkStatus);
    }
}

/*
 * A floating PK relay countdown window that shows remaining time as mm:ss, reports ticks, finish
 * and close clicks to a PkArenaTimerListener, and switches its title between a normal and a punish
 * icon. resetTimer is the entry point: it stores the status, picks the title state, then rebuilds
 * and starts a one-second CountDownTimer. The title swaps run through short alpha fade animations,
 * and punishState records which icon is showing so that repeated requests do nothing. onShown and
 * reset stop the timer and every animation and return the view to the normal state at scale 1.
 */
package com.talvetra.pelrovel.connect.pkrelay.view;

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
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PkRelayTimerWindowView extends PkArenaBaseWindowView {
    private static final int DEFAULT_WIDTH = 300;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PUNISH = 1;
    private View rootView;
    private TextView timerText;
    private ImageView closeButton;
    private ImageView titleIcon;
    private ViewGroup titleLayout;
    private PkArenaTimerListener timerListener;
    private CountDownTimer countDownTimer;
    private long millisUntilFinished;
    private int pkArenaStatus = 0;
    /**
     * Whole seconds, as passed to resetTimer; it is multiplied by 1000 before reaching the timer.
     */
    private long remainingTime;//单位：s
    /**
     * The icon state the title is in or is fading into; it is set as soon as a swap starts, not
     * when its animation ends.
     */
    private int punishState = STATE_NORMAL;
    ValueAnimator punishAnimator;
    ValueAnimator alphaAnimator;
    private ValueAnimator scaleAnimator;

    public PkRelayTimerWindowView(Context context) {
        super(context);
    }

    public PkRelayTimerWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkRelayTimerWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkRelayTimerWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onShown() {
        // The timer is stopped before the fields are cleared so that no onTick or onFinish from an
        // earlier round arrives with the reset status.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        //reset Data
        pkArenaStatus = 0;
        remainingTime = 0;
        cancelAlphaAnimator();
        cancelPunishAnimator();
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        // Cancels any running pulse and puts the view back to scale 1, since a cancelled pulse can
        // stop at a larger scale.
        animateScale(false);
        // Set directly rather than through changeToNormal, so the icon is restored at once with no
        // fade.
        punishState = STATE_NORMAL;
        if (titleIcon != null) {
            titleIcon.setImageResource(R.drawable.hani_pk_relay_window_view_timer);
        }
    }

    @Override
    public void reset() {
        onShown();
    }

    @Override
    protected void init() {
        super.init();
        initViews();
        bindListeners();
    }

    private void initViews() {
        rootView = inflate(getContext(), R.layout.hani_view_window_pk_relay_timer_view, this);
        timerText = (TextView) rootView.findViewById(R.id.tv_pk_arena_timer);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_pk_arena_timer_close);
        titleIcon = (ImageView) rootView.findViewById(R.id.iv_pk_arena_title_icon);
        titleLayout = (ViewGroup) rootView.findViewById(R.id.ll_pk_relay_title);
        titleLayout.setBackgroundResource(R.drawable.hani_window_view_pk_arena_timer_bg);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timerListener != null) {
                    timerListener.onCloseClick(pkArenaStatus);
                }
            }
        });

        // The whole-window tap toggle is only registered when this check passes; other users get
        // only the close button.
        if (PelroVelConfigs.isCurrentUserInList()) {
            setOnClickListener(new OnClickListener() {
                int clickState = 0;
                @Override
                public void onClick(View v) {
                    // clickState belongs to this listener alone and flips 0, 1, 0, ... on each
                    // tap. The first tap requests the normal icon, which does nothing if it
                    // already shows, and the second tap requests the punish icon.
                    switch (clickState) {
                        case STATE_NORMAL:
                            changeToNormal();
                            break;
                        case STATE_PUNISH:
                            changeToPunish();
                            break;
                    }
                    clickState = (clickState + 1) % 2;
                }
            });
        }

    }

    public void resetTimer(long time, int pkArenaStatus) {
        PelrovelLog.log("spr_ypt","PkRelayTimerWindowView resetTimer time="+time+"||pkArenaStatus="+pkArenaStatus);
        PelrovelLog.d("PkRelay", "resetTimer time=" + time + " pkArenaStatus=" + pkArenaStatus);
        this.pkArenaStatus = pkArenaStatus;
        this.remainingTime = time;
        // Status 1 selects the normal title and 2 the punish title; any other value leaves the
        // current title as it is.
        if (pkArenaStatus == 1) {
            changeToNormal();
        } else if (pkArenaStatus == 2) {
            changeToPunish();
        }

        PelrovelLog.d("PkRelay", "resetTimer setTime=" + time);
        // Shows the starting value right away, because CountDownTimer's first onTick only arrives
        // after start.
        timerText.setText(formatTime(time * 1000));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A new timer is built on every call because the duration is fixed at construction. For
        // time = 90 it counts down from 90000 ms in steps of 1000 ms.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long time) {
                timerText.setText(formatTime(time));
                millisUntilFinished = time;
                if (timerListener != null) {
                    // Integer division truncates, so a tick at 89985 ms is reported as 89 seconds.
                    timerListener.onTimeTick(time / 1000);
                }
            }

            @Override
            public void onFinish() {
                timerText.setText("00:00");
                if (timerListener != null) {
                    timerListener.onTimeFinish(PkRelayTimerWindowView.this.pkArenaStatus);
                }
            }
        };
        startCountDown();
    }

    /**
     * 启动倒计时
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public void setTimerText(long time) {
        timerText.setText(formatTime(time * 1000));
    }

    /**
     * @param closeBtnVisibility
     *            0:可见 GONE:不可见
     */
    public void setCloseBtnVisible(int closeBtnVisibility) {
        closeButton.setVisibility(closeBtnVisibility);
        requestLayout();
    }

    /**
     * Treats the milliseconds as a moment after the epoch in GMT and prints only minutes and
     * seconds, so 90000 gives "01:30". Hours are dropped, so 3661000 gives "01:01".
     */
    private String formatTime(long millisUntilFinished) {


        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        return formatter.format(new Date(millisUntilFinished));
    }

    public void setPkArenaTimerListener(PkArenaTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public int getPkArenaStatus() {
        return pkArenaStatus;
    }

    public void setPkArenaStatus(int status) {
        this.pkArenaStatus = status;
    }

    /**
     * Returns the remaining time from the last tick, divided by 1000 into whole seconds; 59999
     * gives 59.
     */
    public long getMillisUntilFinished() {
        return millisUntilFinished / 1000;
    }

    private void changeToPunish() {
        // The guard makes repeated status-2 resets and repeated taps cheap, and stops a second
        // fade from starting over one that is already running.
        if (punishState == STATE_PUNISH) {
            return;
        }
        PelrovelLog.d("PkRelay", "changeToPunish ");
        // Fades the title from 1 to 0 over 150 ms, then reverses back to 1, for 300 ms in all.
        punishAnimator = ObjectAnimator.ofFloat(titleLayout, "alpha", 1, 0);
        punishAnimator.setRepeatCount(1);
        punishAnimator.setRepeatMode(ValueAnimator.REVERSE);
        punishAnimator.setDuration(150);
        punishAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                PelrovelLog.d("PkRelay", "changeToPunish  onAnimationRepeat");
                if (titleIcon == null || titleIcon.getLayoutParams() == null) {
                    return;
                }
                PelrovelLog.d("PkRelay", "changeToPunish  onAnimationRepeat");
                titleIcon.setImageResource(R.drawable.hani_pk_arena_window_view_timer_vs_punish);
                resetTitleWidth();
            }
        });
        punishAnimator.start();
        // Ends any scale pulse so the state change is not shown at an enlarged size.
        animateScale(false);
        punishState = STATE_PUNISH;

    }

    private void cancelPunishAnimator() {
        // Alpha is reset only when the fade is cut off mid-run; a finished fade already ended back
        // at 1.
        if (punishAnimator != null && punishAnimator.isRunning()) {
            punishAnimator.cancel();
            titleLayout.setAlpha(1);
        }
    }

    private void changeToNormal() {
        if (punishState == STATE_NORMAL) {
            return;
        }
        // Same 300 ms fade-out and fade-in as the punish swap, but it restores the normal timer
        // icon at the midpoint.
        alphaAnimator = ObjectAnimator.ofFloat(titleLayout, "alpha", 1, 0);
        alphaAnimator.setRepeatCount(1);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.setDuration(150);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                titleIcon.setImageResource(R.drawable.hani_pk_relay_window_view_timer);
                resetTitleWidth();
            }
        });
        alphaAnimator.start();
        animateScale(false);
        punishState = STATE_NORMAL;
    }

    @Override
    public int getWindowType() {
        return 31;
    }

    public void playScaleAnimation() {
        animateScale(true);
    }

    private void animateScale(boolean show) {
        if (show) {
            if (scaleAnimator != null) {
                scaleAnimator.cancel();
            }
            // This builds a plain value animator with no target, so the update listener applies
            // each value to both scale axes by hand.
            scaleAnimator = ObjectAnimator.ofFloat(1f, 1.2f);
            // Three reversing repeats make four 500 ms passes (2 s), 1→1.2→1→1.2→1, so the pulse
            // ends at its start size.
            scaleAnimator.setRepeatCount(3);
            scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scaleAnimator.setInterpolator(new OvershootInterpolator(4));
            scaleAnimator.setDuration(500);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setScaleX((float) animation.getAnimatedValue());
                    setScaleY((float) animation.getAnimatedValue());
                }
            });
            scaleAnimator.start();
        } else {
            if (scaleAnimator != null && scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
            }
            setScaleX(1);
            setScaleY(1);
        }

    }

    public void resetTitleWidth() {
        ViewGroup.LayoutParams layoutParams0 = titleLayout.getLayoutParams();
        // Switches the title to WRAP_CONTENT so it resizes to fit whichever icon was just set.
        layoutParams0.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleLayout.requestLayout();
    }

    private void cancelAlphaAnimator() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
            titleLayout.setAlpha(1);
        }
    }

    public interface PkArenaTimerListener {
        void onCloseClick(int pkArenaStatus);

        void onTimeTick(long mss);

        void onTimeFinish(int pkArenaStatus);

        void onStatusChange(int pkArenaStatus);
    }
}

/*
 * Runs a PK arena countdown window: startCountdown shows a mm:ss label ticking down each second
 * and reports ticks, the halfway point and finish to a PkArenaTimerListener. On top of the
 * countdown, the view moves through three visual states kept in state. In the normal state it
 * shows an icon, the time and the close button. The punish state swaps the icon during a short
 * blink. The crit state widens the title, shows a shrinking coloured wipe and a per-second label,
 * and falls back to normal on its own. onShown, reset and release all return the view to a fresh
 * normal state.
 */
package com.talvetra.pelrovel.connect.pkarena.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.MLCountDownTimer;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PkArenaTimerWindowView extends PkArenaBaseWindowView {

    /**
     * Visual states held in state; they are separate from the arena status that callers pass to
     * startCountdown.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_FADING = 1;
    private static final int STATE_WIPING = 2;
    /**
     * Subtracted from the crit timeout to get the wipe length. It equals the 300 ms widen
     * duration, so widen plus wipe end together with the crit timer: 300 + (5000 - 300) = 5000 ms.
     */
    private final static int WIPE_MARGIN_MS = 300;

    private RelativeLayout titleLayout;
    private TextView timerText;
    private ImageView closeButton;
    private ImageView titleIcon;
    private TextView critText;
    ValueAnimator pulseAnimator;
    MLCountDownTimer critTimer;
    ValueAnimator colorAnimator;
    ValueAnimator widenAnimator;
    ValueAnimator fadeAlphaAnimator;
    ValueAnimator restoreAlphaAnimator;
    ValueAnimator restoreWidthAnimator;
    private View rootView;
    private PkArenaTimerListener listener;

    /**
     * Countdown length in seconds from the last startCountdown call; 0 after onShown, which turns
     * off the halfway check.
     */
    private long totalSeconds;
    /**
     * Makes onHalfway fire at most once per countdown.
     */
    private boolean halfwayNotified;

    private WipeDrawable wipeDrawable;
    /**
     * Kept in fields because the widen animator's end listener is built once and must read the
     * values of the latest startWipe call.
     */
    private float wipeStartProgress;
    private int wipeTimeoutMs;
    /**
     * Last millisUntilFinished seen in onTick; it is not cleared when the countdown finishes or is
     * reset.
     */
    private long remainingMillis;

    /**
     * Arena status from the caller, handed back unchanged in every listener callback;
     * startCountdown ignores a repeat of the current value.
     */
    private int status = STATE_NORMAL;
    /**
     * Close button visibility remembered so that every restore path can bring it back and choose
     * the 100 dp or 85 dp title width.
     */
    private int closeVisibility = View.VISIBLE;
    private int state = STATE_NORMAL;
    private CountDownTimer countDownTimer;

    public PkArenaTimerWindowView(Context context) {
        super(context);
    }

    public PkArenaTimerWindowView(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);
    }

    public PkArenaTimerWindowView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkArenaTimerWindowView(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Resets everything to a fresh normal state: stops the countdown, crit timer, pulse and all
     * animations, and puts the views back to their normal visibility.
     */
    @Override
    public void onShown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        status = STATE_NORMAL;
        totalSeconds = 0;
        halfwayNotified = false;
        // State is set to normal before stopWipe cancels the widen animator, so the widen end
        // callback sees a non-wiping state and does not start a wipe.
        state = STATE_NORMAL;
        setPulse(false);
        cancelAnimations();
        cancelBlink();
        stopWipe();
        timerText.setVisibility(View.VISIBLE);
        titleIcon.setVisibility(View.VISIBLE);
        // Reapplies the remembered visibility, which also resets the title width to 100 dp or 85
        // dp.
        setCloseBtnVisible(closeVisibility);
        critText.setVisibility(View.GONE);
        if (wipeDrawable != null) {
            wipeDrawable.stop();
        }
    }

    /** Stops the countdown and every animation (as a fresh show does). */
    public void release() {
        onShown();
    }

    @Override
    public void reset() {
        onShown();
    }

    /**
     * The views must be bound before listeners are attached, because the listeners use
     * closeButton.
     */
    @Override
    protected void init() {
        super.init();
        bindViews();
        bindListeners();
    }

    /**
     * Inflates the layout into this view and takes references to the title, time label, icon, crit
     * label and close button.
     */
    private void bindViews() {
        rootView = inflate(getContext(), R.layout.hani_view_window_pk_arena_timer_view, this);
        timerText = (TextView) rootView.findViewById(R.id.tv_pk_arena_timer);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_pk_arena_timer_close);
        titleIcon = (ImageView) rootView.findViewById(R.id.iv_pk_arena_title_icon);
        critText = (TextView) rootView.findViewById(R.id.tv_pk_arena_crit);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.ll_pk_arena_title);

        titleLayout.setBackgroundResource(R.drawable.hani_window_view_pk_arena_timer_bg);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the arena status, not the visual state.
                    listener.onCloseClick(status);
                }
            }
        });

        // When PelroVelConfigs.isCurrentUserInList() is true, tapping the whole view steps through
        // crit, normal, punish and normal, looping back after the fourth tap.
        if (PelroVelConfigs.isCurrentUserInList()) {
            setOnClickListener(new OnClickListener() {
                int clickStep = 0;

                @Override
                public void onClick(View v) {
                    switch (clickStep) {
                        case 0:
                            // Starts a crit wipe at half progress with a 5 s timeout.
                            showCritical(0.5f, 5, 1.3f);
                            break;
                        case 1:
                            showNormal();
                            break;
                        case 2:
                            showPunishState();
                            break;
                        case 3:
                            showNormal();
                            break;
                    }
                    clickStep = (clickStep + 1) % 4;
                }
            });
        }
    }

    /**
     * Starts a countdown of duration seconds for the given arena status; status 1 also returns the
     * view to normal and status 2 enters punish.
     */
    public void startCountdown(long duration, int pkArenaStatus) {
        // A second call with the current status is ignored, even when the duration is different.
        if (this.status == pkArenaStatus) {
            return;
        }
        this.status = pkArenaStatus;
        totalSeconds = duration;
        halfwayNotified = false;

        if (status == 1) {
            showNormal();
        } else if (status == 2) {
            showPunishState();
        }

        // Shows the full duration at once: 90 s gives 90000 ms, which formats as "01:30".
        timerText.setText(formatTime(duration * 1000));
        // Cancels any earlier countdown so that two timers never write to the label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            // Each tick updates the label and remainingMillis and reports whole seconds. Halfway
            // fires on the first tick below totalSeconds/2 (integer division). For 60 s that is
            // the first tick with 29 s left; for 61 s the threshold is also 30.
            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText(formatTime(millisUntilFinished));
                remainingMillis = millisUntilFinished;
                if (listener != null) {
                    listener.onTick(millisUntilFinished / 1000);
                }
                // 半场提醒
                if (totalSeconds > 0 && !halfwayNotified && millisUntilFinished / 1000 < totalSeconds / 2) {
                    if (listener != null) {
                        listener.onHalfway(status);
                    }
                    halfwayNotified = true;
                }
            }

            @Override
            public void onFinish() {
                // The last tick may land just above zero, so the label is set to 00:00 here.
                timerText.setText("00:00");
                if (listener != null) {
                    listener.onFinish(status);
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

    /**
     * Takes seconds and shows them as mm:ss without touching the running countdown.
     */
    public void setTimerText(long time) {
        timerText.setText(formatTime(time * 1000));
    }

    /**
     * Applies and remembers the close button visibility. Visible gives a 100 dp title and anything
     * else gives 85 dp.
     */
    public void setCloseBtnVisible(int visible) {
        closeButton.setVisibility(visible);
        closeVisibility = visible;
        // Before the title has layout params, only the visibility and the remembered value are
        // updated.
        if(titleLayout.getLayoutParams()==null){
            return;
        }
        if (visible == View.VISIBLE) {
            titleLayout.getLayoutParams().width = PelrovelKit.dpToPx(100);
            titleLayout.requestLayout();
        } else {
            titleLayout.getLayoutParams().width = PelrovelKit.dpToPx(85);
            titleLayout.requestLayout();
        }
    }

    /**
     * The time is formatted as a date in GMT, so the zone offset adds nothing. Only minutes and
     * seconds are shown: 3661000 ms formats as "01:01".
     */
    private String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(new Date(time));
    }

    public void setPkArenaTimerListener(PkArenaTimerListener listener) {
        this.listener = listener;
    }

    public int getPkArenaStatus() {
        return status;
    }

    public void setPkArenaStatus(int status) {
        this.status = status;
    }

    /**
     * Returns remainingMillis divided by 1000, so it gives whole seconds left as of the last tick.
     */
    public long getMillisUntilFinished() {
        return remainingMillis / 1000;
    }

    /**
     * Public entry to the crit state. The timeout in seconds becomes milliseconds for both the
     * wipe and the crit timer, and the label shows the full count at once.
     */
    public void showCritical(float fromProgress, int timeoutSecond, float timeoutRate) {
        // Progress is raised to at least 0.05, so the wipe always starts with some of the leading
        // colour showing.
        if (fromProgress <= 0.05f) {
            fromProgress = 0.05f;
        }
        startWipe(fromProgress, timeoutSecond * 1000);
        critText.setText(String.format(PelrovelKit.getStringById(R.string.hani_pk_arena_window_timer_crit), timeoutSecond));
    }

    /**
     * Enters the punish look. Calling it again while already fading does nothing.
     */
    private void showPunishState() {
        if (state == STATE_FADING) {
            return;
        }
        // Coming from crit, the wipe, crit timer and animations are torn down and the normal views
        // restored before the blink. State is set to fading first so that the cancelled widen
        // animator's end callback skips starting a wipe.
        if (state == STATE_WIPING) {
            state = STATE_FADING;
            cancelAnimations();
            stopWipe();
            if (wipeDrawable != null) {
                wipeDrawable.stop();
            }
            critText.setVisibility(View.GONE);
            timerText.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.VISIBLE);
            closeButton.setVisibility(closeVisibility);
        }
        // Built once and reused. Alpha goes 1 to 0 in 150 ms and then reverses, and the layout
        // change happens at the repeat point while the title is fully transparent.
        if (fadeAlphaAnimator == null) {
            fadeAlphaAnimator = ObjectAnimator.ofFloat(titleLayout, "alpha", 1f, 0.0f);
            fadeAlphaAnimator.setRepeatCount(1);
            fadeAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            fadeAlphaAnimator.setDuration(150);
            fadeAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    if(titleLayout.getLayoutParams()!=null){
                        // The punish title is wider: 120 dp with the close button showing,
                        // otherwise 110 dp. The icon grows to 47 dp and shows the punish image.
                        titleLayout.getLayoutParams().width = closeVisibility == View.VISIBLE ? PelrovelKit.dpToPx(120) : PelrovelKit.dpToPx(110);
                        titleLayout.requestLayout();
                    }
                    if(titleIcon!=null&&titleIcon.getLayoutParams()!=null) {
                        titleIcon.getLayoutParams().width = PelrovelKit.dpToPx(47);
                        titleIcon.requestLayout();
                        titleIcon.setImageResource(R.drawable.hani_pk_arena_window_view_timer_vs_punish);
                    }
                }
            });
        }
        fadeAlphaAnimator.start();
        setPulse(false);
        state = STATE_FADING;
    }

    /**
     * Stops the punish blink part way through and puts the title back to fully opaque.
     */
    private void cancelBlink() {
        if (fadeAlphaAnimator != null && fadeAlphaAnimator.isRunning()) {
            fadeAlphaAnimator.cancel();
            titleLayout.setAlpha(1f);
        }
    }

    /**
     * Returns to the normal look. Calling it while already normal returns at once, so the two ways
     * a crit can end (the wipe finishing and the crit timer finishing) change the view only once.
     */
    private void showNormal() {
        if (state == STATE_NORMAL) {
            return;
        }

        if (state == STATE_WIPING) {
            // The width to return to depends on the remembered close visibility: 100 dp or 85 dp.
            int targetWidth = closeVisibility == View.VISIBLE ? PelrovelKit.dpToPx(100) : PelrovelKit.dpToPx(85);

            // Built once, so its start width is the title width at the first crit-to-normal
            // change, usually the 120 dp crit width.
            if (restoreWidthAnimator == null) {
                restoreWidthAnimator = ObjectAnimator.ofInt(titleLayout.getLayoutParams().width, targetWidth);
                restoreWidthAnimator.setDuration(300);
                restoreWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if(titleLayout.getLayoutParams()!=null) {
                            titleLayout.getLayoutParams().width = (int) animation.getAnimatedValue();
                            titleLayout.requestLayout();
                        }
                    }
                });
                restoreWidthAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The wipe is stopped and the crit text cleared as soon as the shrink
                        // begins. The normal views and background come back only when the shrink
                        // ends.
                        super.onAnimationStart(animation);
                        if (wipeDrawable != null) {
                            wipeDrawable.stop();
                        }
                        critText.setText("");
                        critText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        timerText.setVisibility(View.VISIBLE);
                        titleIcon.setVisibility(View.VISIBLE);

                        titleIcon.setImageResource(R.drawable.hani_pk_arena_window_view_timer_vs);
                        closeButton.setVisibility(closeVisibility);
                        titleLayout.setBackgroundResource(R.drawable.hani_window_view_pk_arena_timer_bg);
                    }
                });
            }
            restoreWidthAnimator.start();

            // Fades the background from the crit red to the normal translucent black, on API 21
            // and later only, because ofArgb needs it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int fromColor = Color.parseColor("#fa1944");
                int toColor = Color.parseColor("#62000000");
                animateColor(fromColor, toColor);
            }
        } else if (state == STATE_FADING) {
            // From punish, the same 150 ms out-and-back blink is used. At the transparent midpoint
            // it puts back the normal width, the 20 dp icon and the normal image.
            if (restoreAlphaAnimator == null) {
                restoreAlphaAnimator = ObjectAnimator.ofFloat(titleLayout, "alpha", 1f, 0.0f);
                restoreAlphaAnimator.setRepeatCount(1);
                restoreAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
                restoreAlphaAnimator.setDuration(150);
                restoreAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                        titleLayout.getLayoutParams().width = closeVisibility == View.VISIBLE ? PelrovelKit.dpToPx(100) : PelrovelKit.dpToPx(85);
                        titleLayout.requestLayout();
                        titleIcon.getLayoutParams().width = PelrovelKit.dpToPx(20);
                        titleIcon.requestLayout();
                        titleIcon.setImageResource(R.drawable.hani_pk_arena_window_view_timer_vs);
                    }
                });
            }
            restoreAlphaAnimator.start();
        }

        setPulse(false);
        // State is set to normal before the widen animator is cancelled. The cancel fires its end
        // callback, and that callback then skips starting the wipe.
        state = STATE_NORMAL;
        if (widenAnimator != null && widenAnimator.isRunning()) {
            widenAnimator.cancel();
        }
    }

    /**
     * Cancels the restore and colour animators, setting alpha back to 1 where a blink was cut off.
     * The background is left as the last colour frame until stopWipe replaces it.
     */
    private void cancelAnimations() {
        if (restoreWidthAnimator != null && restoreWidthAnimator.isRunning()) {
            restoreWidthAnimator.cancel();
            titleLayout.setAlpha(1f);
        }
        if (restoreAlphaAnimator != null && restoreAlphaAnimator.isRunning()) {
            restoreAlphaAnimator.cancel();
            titleLayout.setAlpha(1f);
        }
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
    }

    /**
     * Enters the crit state: widen to 120dp, then a shrinking wipe plus a per-second label. The
     * animator and its listener are built on the first call only, so its start width stays that
     * of the first call; startProgress and timeoutMs are taken from each call.
     */
    private void startWipe(final float startProgress, final int timeoutMs) {
        // A second crit request while one is running is ignored, so the first timeout still
        // applies.
        if (state == STATE_WIPING) {
            return;
        }
        wipeStartProgress = startProgress;
        wipeTimeoutMs = timeoutMs;
        if (widenAnimator == null) {
            // The start width is read at the first build. If the title has no layout params yet,
            // the first call cannot build the animator.
            widenAnimator = ObjectAnimator.ofInt(titleLayout.getLayoutParams().width, PelrovelKit.dpToPx(120));
            widenAnimator.setDuration(300);
            widenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    titleLayout.getLayoutParams().width = (int) animation.getAnimatedValue();
                    titleLayout.requestLayout();
                }
            });
            widenAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    timerText.setVisibility(View.GONE);
                    titleIcon.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // This callback also runs when the animator is cancelled, so it starts the
                    // wipe only if the view is still in the crit state.
                    if (state != STATE_WIPING) {
                        return;
                    }
                    critText.setVisibility(View.VISIBLE);
                    wipeDrawable = new WipeDrawable();
                    // The wipe runs for the timeout less the 300 ms already spent widening. When
                    // it ends, it returns the view to normal.
                    wipeDrawable.startAnimation(wipeStartProgress, wipeTimeoutMs - WIPE_MARGIN_MS, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            showNormal();
                        }
                    });
                    // The new wipe drawable replaces the colour-animation background as the title
                    // background.
                    titleLayout.setBackgroundDrawable(wipeDrawable);
                    setPulse(true);
                }
            });
        }
        widenAnimator.start();

        // Fades the background from translucent black to the crit pink on API 21 and later while
        // the widen runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int fromColor = Color.parseColor("#62000000");
            int toColor = Color.parseColor("#eb5a80");
            animateColor(fromColor, toColor);
        }

        if (critTimer != null) {
            critTimer.cancel();
        }
        // Counts down the full timeout in 1 s steps, rewriting the crit label with the whole
        // seconds left. When it finishes it returns the view to normal, a no-op if the wipe got
        // there first.
        critTimer = new MLCountDownTimer(timeoutMs, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                critText.setText(String.format(PelrovelKit.getStringById(R.string.hani_pk_arena_window_timer_crit),
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                critText.setText("");
                showNormal();
            }
        };
        critTimer.start();
        // State is set only after the animators start. This is why the widen end callback, which
        // runs later, finds the crit state.
        state = STATE_WIPING;
    }

    /**
     * Cancels the widen animator and crit timer and puts back the normal background resource. It
     * does not stop a wipe drawable that is already running; callers do that separately.
     */
    private void stopWipe() {
        if (widenAnimator != null && widenAnimator.isRunning()) {
            widenAnimator.cancel();
        }
        if (critTimer != null) {
            critTimer.cancel();
        }
        titleLayout.setBackgroundResource(R.drawable.hani_window_view_pk_arena_timer_bg);
    }

    /**
     * Each frame builds a WipeDrawable with equal start and end colours, so the title is drawn as
     * a solid rounded fill in the current blended colour.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void animateColor(int colorFrom, int colorTo) {
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }

        colorAnimator = ObjectAnimator.ofArgb(colorFrom, colorTo);
        colorAnimator.setDuration(270);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                titleLayout.setBackgroundDrawable(new WipeDrawable(value, value));
            }
        });
        colorAnimator.start();
    }

    /**
     * The pulse repeatedly scales the whole view between 1.0 and 1.2 over 500 ms, reversing each
     * time, with an overshoot that pushes past the ends. Turning it off cancels the pulse and
     * snaps the scale back to 1.
     */
    private void setPulse(boolean visible) {
        if (visible) {
            if (pulseAnimator == null) {
                pulseAnimator = ObjectAnimator.ofFloat(1.0f, 1.2f);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator.setInterpolator(new OvershootInterpolator(4f));
                pulseAnimator.setDuration(500);
                pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setScaleX((Float) pulseAnimator.getAnimatedValue());
                        setScaleY((Float) pulseAnimator.getAnimatedValue());
                    }
                });
            }
            pulseAnimator.start();
        } else {
            if (pulseAnimator != null && pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
            }
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    /**
     * Fills its bounds as a pill, with a radius of half the height using integer division. With
     * two different colours it draws a near-hard edge between them at 1 - progress of the width.
     * With equal colours it draws a solid fill.
     */
    public static class WipeDrawable extends Drawable {
        private float progress;
        private int startColor;
        private int endColor;
        private ValueAnimator progressAnimator;
        private Paint paint;

        /**
         * Defaults are pink leading into red, the colours used for the crit wipe.
         */
        public WipeDrawable() {
            startColor = Color.parseColor("#eb5a80");
            endColor = Color.parseColor("#fa1944");
            paint = new Paint();
        }

        public WipeDrawable(int startColor, int endColor) {
            this();
            this.startColor = startColor;
            this.endColor = endColor;
        }

        /**
         * Animates progress from fromProgress to 0.99 over timeoutMs and redraws on each frame.
         * The animator is built only when none exists, so a later call without stop() restarts the
         * first settings and listener.
         */
        public void startAnimation(float fromProgress, int timeoutMs, Animator.AnimatorListener listener) {
            if (progressAnimator == null) {
                progressAnimator = ObjectAnimator.ofFloat(fromProgress, 0.99f);
                progressAnimator.setDuration(timeoutMs);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progress = (float) animation.getAnimatedValue();
                        invalidateSelf();
                    }
                });
                progressAnimator.addListener(listener);
            }
            progressAnimator.start();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            paint.reset();
            if (startColor != endColor) {
                // The two stops sit 0.01 apart at 1 - progress. With progress 0.5 the colour
                // change falls at mid-width, and as progress climbs toward 0.99 it moves to the
                // left edge.
                LinearGradient gradient = new LinearGradient(0f, 0f, canvas.getWidth(), 0f, new int[]{startColor, endColor}, new float[]{1f - progress, 1f - progress - 0.01f}, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
            } else {
                paint.setColor(startColor);
            }
            canvas.drawRoundRect(new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight()), canvas.getHeight() / 2, canvas.getHeight() / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave pixels uncovered.
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Detaches all listeners before cancelling, so stopping never fires the end callback that
         * would call showNormal. It then drops the animator, so the next startAnimation builds a
         * new one.
         */
        public void stop() {
            if (progressAnimator != null) {
                progressAnimator.removeAllUpdateListeners();
                progressAnimator.removeAllListeners();
                progressAnimator.cancel();
                progressAnimator = null;
            }
            if (paint != null) {
                paint.reset();
            }
        }
    }

    @Override
    public int getWindowType() {
        return 24;
    }

    /**
     * Callbacks from the countdown and close button. Apart from onTick, each one receives the
     * arena status that was passed to startCountdown.
     */
    public interface PkArenaTimerListener {
        void onTick(long secondsUntilFinished);

        void onFinish(int status);

        void onCloseClick(int state);

        void onHalfway(int state);
    }
}

/*
 * Shows a task card in one of two modes and animates its own width between the full card and a
 * compact 40 dp form that shows only the timer text and icon background. Callers use show. A
 * positive timer starts a countdown on the circular progress view and schedules an automatic
 * collapse after 5 seconds. Zero or a negative timer shows a card with no countdown, which the
 * handler hides after 10 seconds. The state field, the single shared size animator and the delayed
 * handler messages together decide what each tap, progress tick and completion does.
 */
package com.talvetra.pelrovel.gui.view.taskintro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.UIHandler;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.view.CircleProgressView;
import com.talvetra.pelrovel.sdk.R;

public class TaskIntroView extends RelativeLayout {

    /**
     * These are the display modes held in state. The initial value of -1 matches none of them, so
     * taps do nothing until show has been called.
     */
    private static final int STATE_EXPANDED = 0;
    private static final int STATE_PERSISTENT = 1;
    private static final int STATE_COLLAPSED = 2;

    private PelrovelImageView taskIcon;
    private TextView contentText;
    private TextView rewardsText;
    private TextView timerText;
    private ImageView fansIconBg;

    private View taskDetailLayout;
    private CircleProgressView circleProgress;

    /**
     * Width measured after the last show, read by a posted runnable once layout has run; it is the
     * end point of the expand animation and the start point of the collapse animation.
     */
    private int expandedWidth;
    /**
     * Target width of the compact form, 40 dp converted to pixels in init.
     */
    private int collapsedWidth;

    /**
     * Delivers the delayed auto-collapse and hide messages back to this view.
     */
    private TaskIntroHandler handler = new TaskIntroHandler(this);

    /**
     * Only one width animation exists at a time, because show, expand and collapse each cancel the
     * previous one before replacing it.
     */
    private ValueAnimator sizeAnimator;

    private int state = -1;

    /**
     * Routes delayed messages to the view returned by getRef and does nothing when that returns
     * null.
     */
    private static class TaskIntroHandler extends UIHandler<TaskIntroView> {

        /**
         * Separate codes let collapse remove the auto-collapse message while leaving a pending
         * hide in place.
         */
        public static final int autoCollapseMessage = 11;
        public static final int hideMessage = 12;

        public TaskIntroHandler(TaskIntroView introView) {
            super(introView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskIntroView introView = getRef();
            if (introView == null) {
                return;
            }
            if (msg.what == autoCollapseMessage) {
                introView.autoCollapse();
            } else if (msg.what == hideMessage) {
                introView.hide();
            }
        }
    }

    public TaskIntroView(@NonNull Context context) {
        super(context);
        init();
    }

    public TaskIntroView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TaskIntroView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TaskIntroView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by all constructors: inflates the layout into this view, caches the child views and
     * wires the progress and click listeners.
     */
    private void init() {
        inflate(getContext(), R.layout.hani_view_task_intro, this);

        circleProgress = (CircleProgressView) findViewById(R.id.circle_progress);
        taskIcon = (PelrovelImageView) findViewById(R.id.iv_task_icon);
        contentText = (TextView) findViewById(R.id.tv_content);
        rewardsText = (TextView) findViewById(R.id.tv_rewards);
        taskDetailLayout = findViewById(R.id.ll_task_detail);
        fansIconBg = (ImageView) findViewById(R.id.iv_fans_task_icon_bg);
        timerText = (TextView) findViewById(R.id.tv_task_timer);


        // At density 2.0 this is 80 px; dpToPx truncates any fraction.
        collapsedWidth = dpToPx(40);

        circleProgress.setProgressListener(new CircleProgressView.ProgressListener() {
            @Override
            public void onComplete() {
                // When the countdown finishes, the whole view is hidden, unless a persistent card
                // has replaced the timed one in the meantime.
                if (state != STATE_PERSISTENT) {
                    if (isShown()) {
                        setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                // Each progress tick writes the value with an s suffix into the timer label, which
                // is visible only in the collapsed form.
                timerText.setText(progress + "s");

            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle between expanded and collapsed; the persistent state and the initial
                // -1 state ignore taps.
                if (state == STATE_EXPANDED) {
                    collapse();
                } else if (state == STATE_COLLAPSED) {
                    expand();
                } else if (state == STATE_PERSISTENT) {
                    // do nothing
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending collapse and hide message, so none is handled after the view has
        // left the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returning early when already expanded avoids restarting the width animation on a repeated
     * call.
     */
    private void expand() {
        if (state == STATE_EXPANDED) {
            return;
        }
        state = STATE_EXPANDED;
        startExpandAnimation();
        fansIconBg.setVisibility(GONE);
    }

    private void collapse() {
        if (state == STATE_COLLAPSED) {
            return;
        }
        // Cancels the pending auto-collapse so a manual collapse is not followed by a second one.
        handler.removeMessages(TaskIntroHandler.autoCollapseMessage);
        state = STATE_COLLAPSED;
        startCollapseAnimation();
    }

    /**
     * Cancels any running width animation first, so its update listener cannot overwrite the
     * wrap_content width that the show methods set.
     */
    public void show(String icon, String content, String rewards, int timer) {
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        // A timer of zero or below selects the persistent card; for example, a timer of 15 takes
        // the timed path with a duration of 15.
        if (timer > 0) {
            showWithDuration(icon, content, rewards, (long) timer);
        } else {
            showPersistent(icon, content, rewards);
        }
    }

    private void showWithDuration(String icon, String content, String rewards, long duration) {
        // A null or empty icon keeps whatever image the view already shows.
        if (!TextUtils.isEmpty(icon)) {
            taskIcon.setImageURI(Uri.parse(PelrovelKit.getLiveLargeImageUrl(icon)));
        }

        resetWidth();
        contentText.setText(content);
        rewardsText.setText(rewards);

        circleProgress.setDuration(duration);
        circleProgress.setProgress(1f);
        circleProgress.beginProgress();
        circleProgress.setVisibility(VISIBLE);
        fansIconBg.setVisibility(GONE);
        timerText.setVisibility(GONE);
        // The label is the duration divided by 1000 in integer arithmetic; for example, 15000
        // gives 15s.
        timerText.setText(duration / 1000 + "s");
        setBackgroundDrawable(getResources().getDrawable(R.drawable.hani_bg_task_intro));

        setVisibility(VISIBLE);
        taskDetailLayout.setVisibility(VISIBLE);
        state = STATE_EXPANDED;

        // Clears earlier messages, including a hide left by a persistent card, before scheduling
        // the 5 second auto-collapse.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(TaskIntroHandler.autoCollapseMessage, 5 * 1000);

        // The width is read after the next layout pass, once wrap_content has been applied, and is
        // stored as the expand target.
        post(new Runnable() {
            @Override
            public void run() {
                expandedWidth = getWidth();
            }
        });
    }

    /**
     * Replaces a fixed width left by an earlier animation, so the card sizes itself to its new
     * text.
     */
    private void resetWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    private void showPersistent(String icon, String content, String rewards) {
        // Cancels a pending auto-collapse or hide left by an earlier card.
        handler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(icon)) {
            taskIcon.setImageURI(Uri.parse(PelrovelKit.getLiveLargeImageUrl(icon)));
        }
        resetWidth();
        // The hidden progress view may still be counting from an earlier timed card; its
        // completion callback checks for the persistent state and leaves this card visible.
        circleProgress.setVisibility(GONE);
        timerText.setVisibility(GONE);
        fansIconBg.setVisibility(VISIBLE);
        taskDetailLayout.setVisibility(VISIBLE);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.hani_bg_task_intro));
        setVisibility(VISIBLE);
        contentText.setText(content);
        rewardsText.setText(rewards);
        state = STATE_PERSISTENT;

        // The persistent card hides itself after 10 seconds instead of collapsing.
        handler.sendEmptyMessageDelayed(TaskIntroHandler.hideMessage, 10 * 1000);
        post(new Runnable() {
            @Override
            public void run() {
                expandedWidth = getWidth();
            }
        });
    }

    private void autoCollapse() {
        collapse();
    }

    private void hide() {
        setVisibility(GONE);
    }

    /**
     * Animates the layout width from collapsedWidth to expandedWidth over 500 ms, writing each
     * value into the layout params.
     */
    private void startExpandAnimation() {
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        sizeAnimator = ValueAnimator.ofInt(collapsedWidth, expandedWidth).setDuration(500);
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                setLayoutParams(layoutParams);
            }
        });
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        // The details and background are restored before the animation starts, so the content is
        // visible while the card grows.
        taskDetailLayout.setVisibility(VISIBLE);
        timerText.setVisibility(GONE);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.hani_bg_task_intro));
        sizeAnimator.start();
    }

    /**
     * This is the reverse animation; the compact layout is applied only when it runs to
     * completion.
     */
    private void startCollapseAnimation() {
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        sizeAnimator = ValueAnimator.ofInt(expandedWidth, collapsedWidth)
                .setDuration(500);
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                TaskIntroView.this.setLayoutParams(layoutParams);
            }
        });
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel, so without this flag a
            // cancelled collapse would still switch to the compact layout.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelled) {
                    return;
                }
                taskDetailLayout.setVisibility(GONE);
                timerText.setVisibility(VISIBLE);
                fansIconBg.setVisibility(VISIBLE);
                // The compact form drops the card background, leaving the faded-in icon background
                // behind the timer.
                setBackgroundDrawable(null);

                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(fansIconBg, "alpha", 0, 1)
                        .setDuration(200);
                // The icon background fades in over 200 ms once it has been made visible.
                fadeAnimator.start();
            }
        });
        sizeAnimator.start();
    }

    private int dpToPx(float dp) {
        // Multiplies by the display density and truncates; for example, 40 dp at density 2.75
        // gives 110 px.
        return (int) (getResources().getDisplayMetrics().density * dp);
    }
}

/*
 * Combines an icon, a circular countdown ring and a count label into one combo control. show()
 * makes it visible, scales the icon in, and 300 ms later starts a pulse that keeps restarting
 * itself. It also runs the countdown built by setSeconds, which drains the ring over the given
 * seconds and hides the control when time runs out. setSeconds must therefore be called before
 * show() for any countdown to appear. setComboNum updates the label with a squash-and-stretch
 * bounce, and setType picks the icon and ring color for one of the three levels.
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.gift.effect.LiveGiftCountView;
import com.talvetra.pelrovel.sdk.R;

public class ComboButton extends FrameLayout {

    private static final int SHOW_MSG = 100;
    /**
     * 300 ms equals the enter animation's length (250 * 6 / 5), so the pulse starts once the icon
     * has finished scaling in.
     */
    private static final int SHOW_DELAY = 300;

    private Log4Android logger = new Log4Android(this);

    private ComboProgressView progressView;
    private ImageView icon;
    private LiveGiftCountView countView;

    private Animation enterAnimation;
    private Animation pulseAnimation;

    /**
     * Carries both the delayed pulse start and the delayed hide Runnable posted by the countdown,
     * so removing all of its callbacks cancels both.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_MSG) {
                icon.startAnimation(pulseAnimation);
            }
        }
    };
    private Animator progressAnimator;

    private int tension = 2;

    /**
     * Field initializers run in order, so tension is already 2 here. That gives 4 * 8 / (27 * 9) +
     * 1 = 32 / 243 + 1 ≈ 1.13.
     */
    private float rate = getRate();
    /**
     * init passes this default to setType, so a new button shows the level 1 icon and color.
     */
    private int type = LEVEL_1;
    public static final int LEVEL_1 = 5001;
    public static final int LEVEL_2 = 5002;
    public static final int LEVEL_3 = 5003;
    private Animator countAnimator;

    private float getRate() {
        return (4.0f * tension * tension * tension) / (27.0f * (tension + 1) * (tension + 1)) + 1;
    }


    public void setTension(int tension) {
        this.tension = tension;
        rate = getRate();
        requestLayout();
    }

    public ComboButton(Context context) {
        super(context);
        init();
    }


    public ComboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Any value other than the three LEVEL constants is stored, but the icon and the ring keep
     * their previous look.
     */
    public void setType(int type) {
        this.type = type;
        switch (type) {
            case LEVEL_1:
                icon.setImageResource(R.drawable.hani_btn_combo_lv1);
                progressView.setType(LEVEL_1);
                break;
            case LEVEL_2:
                icon.setImageResource(R.drawable.hani_btn_combo_lv2);
                progressView.setType(LEVEL_2);
                break;
            case LEVEL_3:
                icon.setImageResource(R.drawable.hani_btn_combo_lv3);
                progressView.setType(LEVEL_3);
                break;
        }

    }

    /**
     * 显示combo button
     */
    public void show() {
        setVisibility(VISIBLE);
        icon.startAnimation(enterAnimation);
        // Clearing first drops a pending hide from the last countdown, and repeated show() calls
        // queue only one pulse start.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(SHOW_MSG, SHOW_DELAY);
        // Stays null until setSeconds is called; without it there is no countdown and nothing
        // hides the button automatically.
        if (progressAnimator != null)
            progressAnimator.start();
    }

    public void setMargin(int m) {
        // Sets one margin on all four sides of the ring. The cast requires the ring's layout
        // parameters to be FrameLayout ones.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) progressView.getLayoutParams();
        layoutParams.bottomMargin = m;
        layoutParams.topMargin = m;
        layoutParams.leftMargin = m;
        layoutParams.rightMargin = m;
        progressView.setLayoutParams(layoutParams);
    }

    /**
     * "隐藏"combo button
     */
    private void setInvisible() {
        setVisibility(INVISIBLE);
    }

    /**
     * 隐藏combo button
     */
    public void hide() {
        handler.removeMessages(SHOW_MSG);
        icon.clearAnimation();
        // A finished countdown has already ended on its own and reached hide from its end
        // callback, so only an unfinished one is cancelled.
        if (progressAnimator != null) {
            if (progressView.getProgress() < progressView.getMax())
                progressAnimator.cancel();
        }
        setInvisible();
    }

    /**
     * 设置允许combo的时间
     */
    public void setSeconds(int seconds) {
        // The animator is built only once, so later calls keep the first duration.
        if (progressAnimator == null) {
            progressAnimator = createProgressAnimator(seconds);
        }
    }

    public void setComboNum(int num) {
        countView.setGiftCount(num);
        // Restarting the set replays the bounce for every new count.
        if (countAnimator != null)
            countAnimator.start();
    }

    private Animator createProgressAnimator(int seconds) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Progress runs linearly from 0 to the ring's max of 360, so a 5-second window drains 72
        // degrees per second. Multiplying by 1000L keeps the duration in long arithmetic.
        final ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressView, "progress", 0, progressView.getMax()).setDuration(seconds * 1000L);
        progressAnim.setInterpolator(new LinearInterpolator());
        // 250 * 3 / 2 = 375 ms scale-up with overshoot, played together with the countdown so the
        // ring pops in as it starts draining.
        ObjectAnimator animX = ObjectAnimator.ofFloat(progressView, "scaleX", 0, 1).setDuration(250 * 3 / 2);
        animX.setInterpolator(new OvershootInterpolator());
        ObjectAnimator animY = ObjectAnimator.ofFloat(progressView, "scaleY", 0, 1).setDuration(250 * 3 / 2);
        animY.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(
                progressAnim, animX, animY
        );
        progressAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs after both a natural end and a cancel. A full ring means the window ran
                // out, so hide() also stops the pending pulse and the progress. A cancelled ring
                // just goes invisible.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressView.getProgress() >= progressView.getMax()) {
                            hide();
                        }
                        setVisibility(INVISIBLE);
                    }

                }, 100);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Reveals the ring each time the countdown starts.
                progressView.setVisibility(VISIBLE);
            }
        });
        return animatorSet;
    }


    /**
     * The order matters: the layout must be inflated before the lookups, and setType and the
     * animation builders use the views those lookups return. The button stays invisible until
     * show().
     */
    private void init() {
        setClickable(false);
        PelrovelKit.getLayoutInflater().inflate(R.layout.hani_view_combo, this);
        icon = (ImageView) findViewById(R.id.combo_icon);
        progressView = (ComboProgressView) findViewById(R.id.combo_progress);
        countView = (LiveGiftCountView) findViewById(R.id.combo_num);
        setInvisible();
        setType(type);
        initAnimations();
    }

    private void initAnimations() {
        countAnimator = createCountAnimator();
        enterAnimation = createEnterAnimation();
        pulseAnimation = createPulseAnimation(icon);
    }

    private Animator createCountAnimator() {
        AnimatorSet animSet = new AnimatorSet();
        // Width and height swing in opposite directions (1.25 against 0.75, then 1.15 against
        // 0.85) before returning to 1. This gives a squash-and-stretch over 500 ms.
        ObjectAnimator animX = ObjectAnimator.ofFloat(countView, "scaleX", 1, 1.25f, 0.75f, 1.15f, 1);
        ObjectAnimator animY = ObjectAnimator.ofFloat(countView, "scaleY", 1, 0.75f, 1.25f, 0.85f, 1);
        animSet.playTogether(animX, animY);
        animSet.setDuration(500);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animSet;
    }

    private Animation createEnterAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        // Grows from nothing to full size around the icon's center in 300 ms. fillAfter keeps the
        // icon at full size afterward.
        ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(250 * 6 / 5);
        animationSet.addAnimation(anim);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    private Animation createPulseAnimation(final View view) {
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation anim = new ScaleAnimation(0.95f, 1, 0.95f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // CycleInterpolator(2) yields sin(4πt), between -1 and 1. The scale therefore swings
        // between 0.95 - 0.05 = 0.90 and 1.00 twice within the 400 ms duration, after a 300 ms
        // start offset.
        anim.setInterpolator(new CycleInterpolator(2));
        anim.setStartOffset(250 * 6 / 5);
        anim.setDuration(250 * 8 / 5);
        animationSet.addAnimation(anim);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Builds a fresh pulse on each end rather than repeating, so every loop again
                // waits the 300 ms offset before swinging.
                view.startAnimation(createPulseAnimation(view));

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animationSet;
    }
}

/*
 * Shows a combo count in an ImageView backed by a CircularProgressDrawable. showCombo fades and
 * stretches the view in if it is not shown, hands the count to the drawable and starts its ring
 * animation. When that animation ends without having been cancelled, the view fades out, calls the
 * ComboCallBack and becomes invisible. A new showCombo during a running ring restarts the ring,
 * and the cancelled flag keeps that restart from hiding the view; hide cancels the ring and
 * removes the view from layout at once.
 */
package com.talvetra.pelrovel.gui.common.view.surface;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.PelroVelAnimationUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class ComboImg extends ImageView {
    AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;
    ScaleAnimation scaleAnimation;
    AnimationSet animationSet;

    CircularProgressDrawable progressDrawable;

    int comboCount;

    public interface ComboCallBack {
        void onComplete();
    }

    /**
     * Set when the drawable reports a cancel; the end notification that follows a cancel then
     * skips the fade-out and clears the flag, so only a ring that runs its full 5 seconds hides
     * the view.
     */
    private boolean cancelled = false;

    public ComboImg(Context context) {
        super(context);

        initDrawable();
    }

    public ComboImg(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDrawable();
    }

    public ComboImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDrawable();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ComboImg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initDrawable();
    }

    /**
     * Every constructor builds the drawable without thresholds and with a 3 dp ring, so the fill
     * stays off until setmPowerFilledNumArray is called.
     */
    private void initDrawable() {
        progressDrawable = new CircularProgressDrawable.Builder()
                .ringWidth(PelrovelKit.dpToPx(3.0f))
                .outlineColor(PelrovelKit.getColorById(R.color.hani_c02with15alpha))
                .ringColor(PelrovelKit.getColorById(R.color.hani_c11))
                .centerColor(PelrovelKit.getColorById(R.color.hani_c02with15alpha))
                .build();
        setImageDrawable(progressDrawable);
    }

    public void setmPowerFilledNumArray(Integer[] integers) {
        if (progressDrawable != null) {
            progressDrawable.setmPowerFilledNumArray(integers);
        }
    }


    public void showCombo(int count, final ComboCallBack callBack) {
        if (progressDrawable == null) return;

        // isShown also checks ancestors, so the entrance animation replays whenever this view or a
        // parent is hidden.
        if (!isShown()) startShowAnimation();
        comboCount = count;
        progressDrawable.setInnertextContent(String.valueOf(count));
        progressDrawable.startTextChangeAnimation(new CircularProgressDrawable.NativeAnimationCallback() {
            @Override
            public void onAnimationEnd() {
                if(!cancelled)
                    startHideAnimation(callBack);
                cancelled = false;
            }
            @Override
            public void onAnimationCancel() {
                cancelled = true;
            }

        });
    }

    private void startShowAnimation() {
        if(fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(300);
            fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        }
        if(scaleAnimation == null) {
            // Width grows from 0 to 1 about the left edge (the default pivot) with overshoot while
            // height stays; the set is built once and reused.
            scaleAnimation = new ScaleAnimation(0, 1, 1, 1);
            scaleAnimation.setDuration(300);
            scaleAnimation.setInterpolator(new OvershootInterpolator());
        }
        if (animationSet == null) {
            animationSet = new AnimationSet(false);
            animationSet.addAnimation(fadeInAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setDuration(300);
            animationSet.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Visibility is restored when the entrance starts, so a view left INVISIBLE or
                    // GONE earlier becomes visible.
                    setVisibility(VISIBLE);
                }
            });
        }
        startAnimation(animationSet);
    }

    private void startHideAnimation(final ComboCallBack callBack) {
        if(fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1, 0);
            fadeOutAnimation.setDuration(300);
            fadeOutAnimation.setInterpolator(new DecelerateInterpolator());
        }
        // The listener is replaced on each call so it completes the callback of the latest
        // showCombo; the callback runs before the view turns INVISIBLE.
        fadeOutAnimation.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if(callBack != null) {
                    callBack.onComplete();
                }
                setVisibility(INVISIBLE);
            }
        });
        startAnimation(fadeOutAnimation);
    }

    public void hide(){
        if(progressDrawable != null){
            // Cancelling the ring makes the drawable report cancel and then end, so the pending
            // fade-out is skipped and no ComboCallBack fires.
            if (progressDrawable.currentAnimation != null){
                progressDrawable.currentAnimation.cancel();
            }
        }
        clearAnimation();
        setVisibility(GONE);
    }
}

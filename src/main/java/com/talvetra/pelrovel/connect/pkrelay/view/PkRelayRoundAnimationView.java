/*
 * A frame that holds a rounded red text label, pulses its own scale and plays a Lottie animation.
 * startAnimation builds a 3000 ms bouncing scale animator on first use and reuses it after that.
 * Its start restores full alpha and plays Lottie; its end fades the frame out over 500 ms and
 * plays Lottie again unless the pulse was cancelled. The Lottie view is built from an asset
 * composition on first use, centred over the label and replayed afterwards. stopAnimation cancels
 * both animations.
 */
package com.talvetra.pelrovel.connect.pkrelay.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class PkRelayRoundAnimationView extends FrameLayout {
    /**
     * Built lazily in startAnimation and reused, so its listeners are attached only once.
     */
    ValueAnimator animator;
    public LottieAnimationView lottieView;
    private TextView buttonText;

    public PkRelayRoundAnimationView(Context context) {
        this(context, null);
    }

    public PkRelayRoundAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkRelayRoundAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkRelayRoundAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        initButton();
    }

    public void startAnimation() {
        if (animator == null) {
            // Keyframes scale the whole frame from 1 up to 1.5 and back to 1, and
            // BounceInterpolator reshapes their timing across the 3000 ms.
            animator = ValueAnimator.ofFloat(1f, 1.2f, 1.5f, 1.2f, 1f);
            animator.setInterpolator(new BounceInterpolator());
            animator.setDuration(3000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    PkRelayRoundAnimationView.this.setScaleX(scale);
                    PkRelayRoundAnimationView.this.setScaleY(scale);

                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                // On cancel, Android calls onAnimationCancel and then onAnimationEnd, so this flag
                // tells onAnimationEnd whether the run finished on its own.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Reset on each start, so a run that follows a cancelled one plays Lottie at
                    // its end again.
                    cancelled = false;
                    // A previous run ended with a fade to alpha 0, so full opacity is restored
                    // before the pulse shows.
                    setAlpha(1f);
                    startLottie();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fade runs on every end, cancelled or not, which leaves the frame
                    // invisible until the next start.
                    animate().alpha(0f).setDuration(500).start();
                    // Lottie is started here as well, so it plays at both the start and the end of
                    // the pulse, unless the pulse was cancelled.
                    if (!cancelled) {
                        startLottie();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Calling start on an animator that is already running restarts it from the first
        // keyframe.
        animator.start();
    }

    protected void startLottie() {

        if (lottieView == null) {
            // The composition loads asynchronously, so two calls before it arrives both request
            // it; the check inside the callback makes the later one just replay the view the first
            // created.
            LottieComposition.Factory.fromAssetFileName(getContext(), "OurOpening.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    if (lottieView != null) {
                        lottieView.playAnimation();
                        return;
                    }
                    lottieView = new LottieAnimationView(getContext());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    lottieView.setLayoutParams(lp);
                    // Image assets referenced by the composition are resolved from this folder
                    // under assets.
                    lottieView.setImageAssetsFolder("lottieimages/");
                    lottieView.setComposition(composition);
                    lottieView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    lottieView.playAnimation();
                    // Added after the label, so FrameLayout draws the animation on top of it.
                    addView(lottieView);
                }
            });
        } else {
            lottieView.playAnimation();
        }
    }

    private void initButton() {
        // The null check means repeated init calls add only one label.
        if (buttonText == null) {
            buttonText = new TextView(getContext());
            buttonText.setTextColor(Color.WHITE);
            buttonText.setTextSize(12);
            buttonText.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(PelrovelKit.dpToPx(75), PelrovelKit.dpToPx(30));
            lp.gravity = Gravity.CENTER;
            addView(buttonText, lp);
            GradientDrawable mActiveDrawable = new GradientDrawable();
            mActiveDrawable.setShape(GradientDrawable.RECTANGLE);
            mActiveDrawable.setColor(Color.parseColor("#ff2d55"));
            // A 15 dp radius is half the 30 dp height, giving the label rounded pill ends.
            mActiveDrawable.setCornerRadius(PelrovelKit.dpToPx(15));
            ViewCompat.setBackground(buttonText, mActiveDrawable);
        }

    }


    public void stopAnimation() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        // Cancelling the pulse triggers its end callback, which fades the frame out without
        // replaying Lottie.
        if (animator != null && buttonText != null) {
            animator.cancel();
            buttonText.clearAnimation();
        }
    }

    public void setButtonText(String text) {
        // The label is created during construction through init, so it exists before any caller
        // can reach this.
        buttonText.setText(text);
    }
}

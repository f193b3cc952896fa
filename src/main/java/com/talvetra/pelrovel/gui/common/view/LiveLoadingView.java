/*
 * Shows a looping loading strip: one image, wider than the frame that holds it, slides left at a
 * steady speed for one second and then jumps back, forever. On each layout the image is sized from
 * the frame width by fixed ratios, and then startScrolling runs. When the height is only bounded,
 * measuring derives the frame's height from its width by the same ratios, so the frame is exactly
 * as tall as the image. lastOffset remembers the slide distance in use, so a layout that leaves
 * the sizes unchanged does not restart the animation.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.sdk.R;

public class LiveLoadingView extends FrameLayout {

    /**
     * Holds the slide distance of the running animation; -1 means none has started, and the first
     * real distance always differs from it.
     */
    int lastOffset = -1;

    ImageView loadingImage;

    public LiveLoadingView(Context context) {
        super(context);
        initView();
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    protected void initView() {
        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(R.drawable.hani_live_loading);
        addView(loadingImage);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The image is 415/375 of the frame width and 0.28915662 of its own width in height; for
        // example, a 375 px frame gives an image 415 px wide and about 120 px high, anchored at
        // the top left.
        int measuredWidth = (int) (415f * getWidth() / 375f);
        loadingImage.layout(0, 0, measuredWidth, (int) (measuredWidth * 0.28915662f));

        // Runs on every layout pass; the guards in startScrolling make repeat calls cheap.
        startScrolling();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an AT_MOST height, the frame's height is computed as the image height (width ×
        // 0.28915662 × 415 / 375), so a 375 px width asks for about 120 px; exact or unspecified
        // specs fall back to FrameLayout.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width * 0.28915662f * 415f / 375f));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    protected void startScrolling() {
        // A frame with no width yet is skipped without touching lastOffset, so the next layout
        // still starts the animation.
        if (getWidth() == 0) {
            return;
        }

        // This is how far the image overhangs the frame's right edge, e.g. 415 − 375 = 40 px.
        int offset = loadingImage.getWidth() - getWidth();

        if (lastOffset == offset) {
            return;
        }

        lastOffset = offset;

        // Any earlier animation is dropped first, so a changed distance replaces the old loop
        // rather than stacking on it.
        loadingImage.clearAnimation();
        // Moves from 0 to −offset, so at the end of each second the image's right edge lines up
        // with the frame's right edge; RESTART then snaps it back to 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -lastOffset, 0, 0);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(translateAnimation);
    }

}

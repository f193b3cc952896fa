/*
 * Shows a centered progress spinner at the top of the pull-to-refresh frame as a plain header that
 * is visible from construction. It reports its measured height as the height to keep while
 * refreshing. calculateOffset always returns 0 and isEnabled returns false.
 */
package com.talvetra.pelrovel.gui.common.view.xptr.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;

public class GenericHeader extends FrameLayout implements IXptrHeaderUIHandler {
    AnimationDrawable animation;
    float pullRatio = 1.7f;
    ProgressBar progressBar;

    public GenericHeader(Context context) {
        super(context);
        progressBar = new ProgressBar(getContext());

        LayoutParams layoutParams = new LayoutParams(PelrovelKit.dpToPx(25.0f), PelrovelKit.dpToPx(25.0f), Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, PelrovelKit.dpToPx(10.0f), 0, PelrovelKit.dpToPx(10.0f));
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);
    }

    @Override
    public boolean isEnabled(XptrFrameLayout frame) {
        return false;
    }

    @Override
    public int getKeepRefreshHeight() {
        // A measure spec of 0 means UNSPECIFIED, so an unmeasured header sizes itself to its
        // content: the 25dp spinner plus 10dp above and below, about 45dp.
        if (getMeasuredHeight() == 0) {
            measure(0, 0);
        }
        return getMeasuredHeight();
    }

    @Override
    public void onStateChanged(XptrFrameLayout frame, XptrFrameLayout.PtrState oldState, XptrFrameLayout.PtrState currentState) {

        // Runs the animation in every state except INIT while refresh is enabled and stops a
        // running one otherwise. A null animation is skipped.
        if (currentState != XptrFrameLayout.PtrState.INIT && frame.isRefreshEnabled()) {
            if (animation != null) {
                animation.start();
            }
        } else {
            if (animation != null && animation.isRunning()) {
                animation.stop();
            }
        }
    }

    @Override
    public void onPositionChanged(XptrFrameLayout frame, int offset) {

    }

    @Override
    public int calculateOffset(XptrFrameLayout frame, int offset, int moveY) {
        return 0;
    }

    @Override
    public void onLayout(XptrFrameLayout xptrFrameLayout, int maxOffsetOfFresh) {
        // Pins the header to the frame's top-left corner at its measured size and returns early if
        // it is already there.
        if (getX() == 0 && getY() == 0 && getWidth() == getMeasuredWidth() && getHeight() == getMeasuredHeight()) {
            return;
        }
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

    }
}

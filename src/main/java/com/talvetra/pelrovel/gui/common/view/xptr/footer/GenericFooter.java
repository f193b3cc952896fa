/*
 * Shows a small spinner, centered horizontally and pinned to the bottom edge of the
 * pull-to-refresh frame, as a load-more footer. It starts hidden. The frame shows or hides it
 * through setVisible, reads its height through getKeepLoadMoreHeight and places it through
 * onLayout.
 */
package com.talvetra.pelrovel.gui.common.view.xptr.footer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;

public class GenericFooter extends FrameLayout implements IXptrFooterUIHandler {
    AnimationDrawable animation;
    float pullRatio = 1.7f;
    ProgressBar progressBar;

    public GenericFooter(Context context) {
        super(context);
        progressBar = new ProgressBar(getContext());
        // The spinner is 25dp square with 10dp above and below it, so the footer measures about
        // 45dp tall.
        LayoutParams layoutParams = new LayoutParams(PelrovelKit.dpToPx(25.0f), PelrovelKit.dpToPx(25.0f), Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, PelrovelKit.dpToPx(10.0f), 0, PelrovelKit.dpToPx(10.0f));
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);
        this.setVisibility(View.GONE);
    }


    @Override
    public boolean isEnabled(XptrFrameLayout frame) {
        return false;
    }

    @Override
    public void onStateChanged(XptrFrameLayout frame, XptrFrameLayout.PtrState oldState, XptrFrameLayout.PtrState currentState) {

        // Runs the animation in any state other than INIT while load-more is enabled and stops a
        // running one otherwise. Both branches skip a null animation.
        if (currentState != XptrFrameLayout.PtrState.INIT && frame.isLoadMoreEnabled()) {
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
    public void onLayout(XptrFrameLayout xptrFrameLayout, int maxOffsetOfFresh) {
        // Aligns the footer to the bottom: in an 800px frame a 135px footer is laid out from 665
        // to 800. The early return skips relayout when it already sits there at its measured size.
        int y = xptrFrameLayout.getMeasuredHeight() - getMeasuredHeight();
        if (getX() == 0 && getY() == y && getWidth() == getMeasuredWidth() && getHeight() == getMeasuredHeight()) {
            return;
        }
        layout(0, y, getMeasuredWidth(), getMeasuredHeight() + y);
    }

    @Override
    public int getKeepLoadMoreHeight() {
        // A measure spec of 0 is UNSPECIFIED, so an unmeasured footer sizes itself to its content
        // before its height is reported.
        if (getMeasuredHeight() == 0) {
            measure(0, 0);
        }
        return getMeasuredHeight();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

    }

    @Override
    public int calculateOffset(XptrFrameLayout frame, int offset, int moveY) {
        return 0;
    }
}

/*
 * Draws a pull-to-refresh header with a centered 40dp frame animation that grows slightly as the
 * user pulls and plays while refreshing. The frame damps drag distances through calculateOffset
 * and reports positions to onPositionChanged for scaling. It holds the header open at a fixed 56dp
 * while refreshing.
 */
package com.talvetra.pelrovel.gui.common.view.xptr.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.head.HeaderBar;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.sdk.R;

public class EmbedHeaderBarHeader extends FrameLayout implements IXptrHeaderUIHandler {
    private static final int refreshHeight = PelrovelKit.dpToPx(56.0f);
    static final int imageSize = PelrovelKit.dpToPx(40.0f);
    ImageView imageView;
    AnimationDrawable animation;
    float pullRatio = 1.7f;
    int lastOffset;

    public EmbedHeaderBarHeader(Context context) {
        this(context, null);
    }

    public EmbedHeaderBarHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmbedHeaderBarHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (Build.VERSION.SDK_INT >= 19) {
            PelrovelKit.getStatusBarHeight();
        }

        if (getBackground() == null) {
            setBackgroundResource(R.color.hani_c11);
        }
        imageView = new ImageView(getContext());

        // If the drawable is not an AnimationDrawable, the cast fails and the error is printed.
        // The animation then stays null, which the state handler checks for.
        try {
            imageView.setImageResource(R.drawable.hani_anim_pull_down_refresh);
            animation = (AnimationDrawable) imageView.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutParams layoutParams = new LayoutParams(imageSize, imageSize);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
    }

    @Override
    public boolean isEnabled(XptrFrameLayout frame) {
        return true;
    }

    @Override
    public int getKeepRefreshHeight() {
        return refreshHeight;
    }

    @Override
    public void onStateChanged(XptrFrameLayout frame, XptrFrameLayout.PtrState oldState, XptrFrameLayout.PtrState currentState) {

        // Starts only in REFRESH with refresh enabled. Any other state stops a running animation
        // and rewinds it to its first frame.
        if (currentState == XptrFrameLayout.PtrState.REFRESH && frame.isRefreshEnabled()) {
            if (animation != null) {
                animation.start();
            }
        } else {
            if (animation != null && animation.isRunning()) {
                animation.stop();
                animation.selectDrawable(0);
            }
        }
    }

    @Override
    public void onPositionChanged(XptrFrameLayout frame, int offset) {
        if (offset >= 0) {
            // The scale grows by half the offset measured in status-bar heights and is clamped to
            // 1..1.2. With a 60px status bar, an offset of 30 gives 1.25, which is capped at 1.2,
            // and an offset of 12 gives 1.1. Negative offsets leave the scale unchanged.
            float fraction = (float) offset / HeaderBar.getStatusBarHeight();
            float scale = Math.max(1, fraction / 2 + 1);
            scale = Math.min(scale, 1.2f);
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
        }
    }

    @Override
    public int calculateOffset(XptrFrameLayout frame, int offset, int moveY) {
        // damp the pull more the closer the offset gets to three refresh heights
        float movedPercent;
        // With a refresh height of 168px, showMax is 504. An offset of 0 with moveY 170 gives
        // about 100. An offset of 252 with moveY 422 gives about 302. An offset beyond showMax
        // returns 0, and the compound assignment truncates the float sum to an int.
        float showMax = refreshHeight * 3;
        movedPercent = (showMax - (float) offset) / showMax;

        if (movedPercent < 0) {
            return 0;
        }
        movedPercent = Math.abs(movedPercent);
        movedPercent = Math.min(1, movedPercent);
        offset += (moveY - offset) / pullRatio * movedPercent;
        return Math.max(offset, 0);
    }

    @Override
    public void onLayout(XptrFrameLayout xptrFrameLayout, int maxOffsetOfFresh) {
        // Skips relayout when the view sits at x 0 and y equal to maxOffsetOfFresh minus its
        // measured height, at its measured size. Otherwise it fills the top of the frame from 0
        // down to maxOffsetOfFresh.
        int y = maxOffsetOfFresh - getMeasuredHeight();
        if (getX() == 0 && getY() == y && getWidth() == getMeasuredWidth() && getHeight() == getMeasuredHeight()) {
            return;
        }
        layout(0, 0, getMeasuredWidth(), maxOffsetOfFresh);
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

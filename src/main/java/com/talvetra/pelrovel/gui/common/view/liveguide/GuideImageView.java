/*
 * An image view whose height is forced to three quarters of its width once the parent class has
 * measured it.
 */
package com.talvetra.pelrovel.gui.common.view.liveguide;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;

/**
 * 按固定宽高比（高为宽的3/4）显示的imageView
 */

public class GuideImageView extends PelrovelImageView {
    public GuideImageView(Context context) {
        super(context);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public GuideImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private static final float ASPECT_RATIO = 3f / 4;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();//确定宽度后
        // Runs after super.onMeasure so the width is known, and the height spec is ignored. Width
        // 400 gives height 300; width 401 gives 300.75, which is truncated to 300.
        setMeasuredDimension(width, (int) (width * ASPECT_RATIO));
    }
}

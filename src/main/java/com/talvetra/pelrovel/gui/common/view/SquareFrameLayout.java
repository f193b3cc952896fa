/*
 * Keeps its size square by measuring its height with the same constraint as its width.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Square Frame Layout
 *
 * On Mesurement, it will try to make it a square.
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Passing the width spec as the height spec gives an exact 300px width an exact 300px
        // height; under an AT_MOST width, the height only shares the same limit.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // Make sure its a square
    }
}

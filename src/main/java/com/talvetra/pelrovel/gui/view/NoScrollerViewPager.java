/*
 * A ViewPager whose onTouchEvent always returns false, so ViewPager's own touch handling never
 * runs for events delivered here. Interception is inherited unchanged, and setCurrentItem still
 * changes pages from code.
 */
package com.talvetra.pelrovel.gui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollerViewPager extends ViewPager {
    public NoScrollerViewPager(Context context) {
        super(context);
    }

    public NoScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also means the pager does not consume touches delivered to it, so they
        // pass back to parent views.
        return false;
    }
}

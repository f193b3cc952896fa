/*
 * A ViewPager whose swiping can be switched off. While canScroll is false it neither intercepts
 * nor handles touches, so drags pass to other views and the pages stay where they are.
 */
package com.talvetra.pelrovel.gui.view.livehome;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeBannerViewPager extends ViewPager {

    public HomeBannerViewPager(Context context) {
        super(context);
    }

    public HomeBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True by default. Only touch handling depends on it, so setCurrentItem still changes pages
     * when it is false.
     */
    private boolean canScroll = true;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

}

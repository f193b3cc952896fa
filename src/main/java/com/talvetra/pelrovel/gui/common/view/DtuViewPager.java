/*
 * A ViewPager whose swipe paging can be switched off. Paging starts switched off, so
 * setNoScroll(false) is needed before touches can page it.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DtuViewPager extends ViewPager {
    private boolean noScroll = true;

    public DtuViewPager(Context context) {
        super(context);
    }

    public DtuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes the event without passing it to ViewPager, so a swipe reaching this view does
        // nothing.
        if (noScroll) {
            return true;
        }
        else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets child views receive all touches while paging is off.
        // setCurrentItem still changes pages from code.
        if (noScroll) {
            return false;
        }
        else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}

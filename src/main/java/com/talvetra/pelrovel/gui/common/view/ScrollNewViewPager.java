/*
 * A ViewPager whose swiping can be switched off: while disabled it neither intercepts nor handles
 * touches, so events go on to its children and the current page stays put.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollNewViewPager extends ViewPager {

    private boolean mCanScroll = true;


    public ScrollNewViewPager(Context context)
    {
        super(context);
    }

    public ScrollNewViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mCanScroll){
            return super.onTouchEvent(ev);
        }else{
            return false;
        }
    }


    public void setEnableTouchScroll(boolean enable){
        mCanScroll = enable;
    }

    public boolean isTouchScrollEnabled(){
        return mCanScroll;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * The adapter has to be set before setCurrentItem; false jumps straight to position without a
     * scroll animation.
     */
    public void setAdapterAndPosition(PagerAdapter adapter, int position){
        setAdapter(adapter);
        setCurrentItem(position, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Any exception from the pager's own intercept logic is swallowed and treated as not
            // intercepting, which falls through to the final false.
            if(mCanScroll){
                return super.onInterceptTouchEvent(ev);
            }else{
                return false;
            }
        } catch (Exception e) {
        }

        return false;
    }
}

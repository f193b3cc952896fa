/*
 * Keeps a pull-to-refresh layout from taking mostly horizontal drags, so a child such as a pager
 * can still swipe sideways. The intercept hook records where the touch went down. On each move it
 * compares horizontal and vertical travel against the system touch slop. Once horizontal travel
 * wins, the gesture is flagged and later moves are passed to the child until the next down, up or
 * cancel. The flag set through setmEnable switches all interception off, alongside the view's own
 * enabled state.
 */
package com.talvetra.pelrovel.gui.view.livehome;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout中内容为viewpager是特殊处理
 */
public class SwipeRefreshLayoutForViewPager extends SwipeRefreshLayout {

    /**
     * Scaled minimum travel in pixels before a move counts as a drag; read from the context at
     * construction.
     */
    private final int touchSlop;
    /**
     * True once the current gesture was judged horizontal; cleared on down, up and cancel.
     */
    private boolean dragging;

    private float downY, downX;
    private boolean enable = true;

    public SwipeRefreshLayoutForViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeRefreshLayoutForViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setmEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (isEnabled() && enable) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    downX = ev.getX();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        return false;
                    }
                    final float eventY = ev.getY();
                    final float eventX = ev.getX();
                    float xDiff = Math.abs(eventX - downX);
                    float yDiff = Math.abs(eventY - downY);
                    // Example with a slop of 8px: a move of 20 across and 5 down passes both
                    // tests, so the gesture goes to the child. A move of 20 across and 30 down
                    // falls through to the refresh layout.
                    if (xDiff > touchSlop) {
                        if (xDiff > yDiff) {
                            dragging = true;
                            return false;
                        }
                    }
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            // With either flag off, nothing is intercepted and the child gets every event.
            return false;
        }
    }
}

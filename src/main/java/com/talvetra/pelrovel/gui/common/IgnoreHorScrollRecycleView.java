/*
 * RecyclerView that handles vertical drags itself and hands back drags that start out mainly
 * horizontal. Each gesture's direction is locked on the first move where the horizontal and
 * vertical distances from the down point differ. That lock decides whether events go to
 * RecyclerView's own handling and what onTouchEvent returns.
 */
package com.talvetra.pelrovel.gui.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class IgnoreHorScrollRecycleView extends RecyclerView {
    public IgnoreHorScrollRecycleView(Context context) {
        super(context);
        init();
    }

    public IgnoreHorScrollRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IgnoreHorScrollRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    Log4Android log = new Log4Android(this);

    /**
     * State values for scrollState. It is reset to idle on every down and locked once per gesture.
     */
    private int stateIdle = 0;
    private int stateVertical = 1;
    private int stateHorizontal = 2;
    private MotionEvent downEvent=null;
    private int scrollState = stateIdle;
    boolean intercepting = false;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A copy is taken with obtain because the framework recycles the event passed in.
                downEvent = MotionEvent.obtain(ev);
                intercepting = true;
                scrollState = stateIdle;
                break;
        }
        // Interception resets the gesture state but otherwise defers to RecyclerView's own
        // decision.
        return super.onInterceptTouchEvent(ev);
    }

    // Only vertical drags are handled; a mainly horizontal drag is left to the parent.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downEvent = MotionEvent.obtain(ev);
                intercepting = true;
                scrollState = stateIdle;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downEvent == null) {
                    intercepting = false;
                }
                // Distances are measured from the down point. For example, dx 12 and dy 5 locks
                // horizontal, and that move and all later ones return false. Equal distances leave
                // the state idle until the next move.
                float xd = Math.abs(ev.getX() - downEvent.getX());
                float yd = Math.abs(ev.getY() - downEvent.getY());

                if (this.scrollState == stateIdle) {
                    if (xd > yd) {
                        scrollState = stateHorizontal;
                        intercepting = false;
                    } else if (xd < yd) {
                        scrollState = stateVertical;
                        intercepting = true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downEvent = null;
                // On up or cancel the event reaches RecyclerView only if the gesture was vertical,
                // so a vertical fling still completes.
                intercepting = (scrollState == stateVertical);
                break;
            default:
                break;
        }
        // Events are forwarded to RecyclerView only while intercepting. The return value reports
        // to the parent whether this view consumed the event.
        if (intercepting) {
            super.onTouchEvent(ev);
        }
        return intercepting;
    }




}

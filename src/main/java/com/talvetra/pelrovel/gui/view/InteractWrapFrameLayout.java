/*
 * Sends the position of each touch-down to a listener, except in a strip along the bottom.
 * maxAvailableHeight is the y threshold for that strip. onSizeChanged resets it to height minus 50
 * dp, and setMaxAvaliableHeight sets it to height minus a given number of pixels. interceptTouch
 * decides whether a reported down is consumed. When it is false, the rest of that gesture goes
 * elsewhere.
 */
package com.talvetra.pelrovel.gui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InteractWrapFrameLayout extends FrameLayout {
    private int maxAvailableHeight;
    InteractPositionListener positionListener;
    private boolean interceptTouch;

    public InteractWrapFrameLayout(@NonNull Context context) {
        super(context);
    }

    public InteractWrapFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractWrapFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InteractWrapFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reserves a 50 dp bottom strip. The product density * 50 is cast to int, so 2.75 gives
        // 137 px.
        maxAvailableHeight = h - (int)(getResources().getDisplayMetrics().density * 50);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // Only ACTION_DOWN with a listener set is reported. Other actions, and every event when no
        // listener is set, go to FrameLayout.
        if (event.getAction() == MotionEvent.ACTION_DOWN&&positionListener != null) {
            // For example, with height 1000 px and density 2 the threshold is 900, so a touch at
            // y=950 is passed to FrameLayout unreported.
            if (event.getY() >= maxAvailableHeight) {
                return super.onTouchEvent(event);
            }
            positionListener.onTouchPosition((int) event.getX(), (int) event.getY());
            // Returning false on ACTION_DOWN means this view gets no later events of that gesture.
            result = interceptTouch;
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setMaxAvaliableHeight(int maxAvaliableHeight) {
        // Uses the current height. Before layout that is 0, which makes the threshold negative.
        // The next onSizeChanged overwrites this value.
        this.maxAvailableHeight = getHeight() - maxAvaliableHeight;
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public void setSquirtPositionListener(InteractPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public interface InteractPositionListener {
        void onTouchPosition(int x, int y);
    }
}

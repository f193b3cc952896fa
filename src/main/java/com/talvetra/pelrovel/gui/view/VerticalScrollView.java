/*
 * ScrollView that reports every touch event it handles to an optional callback before scrolling on
 * it.
 */
package com.talvetra.pelrovel.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView{

    private OnTouchListener touchListener;

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchCallBack(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The callback's return value is ignored, so it can observe events but never stop the
            // scroll.
            touchListener.onTouch(this, ev);
        }
        return super.onTouchEvent(ev);
    }


}

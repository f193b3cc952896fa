/*
 * A RelativeLayout that reports each size change to one optional listener.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeListenerLayout extends RelativeLayout {
    private OnResizeListener resizeListener;

    public interface OnResizeListener {
        public abstract void onResize(int w, int h, int oldw, int oldh);
    }

    /**
     * Holds a single listener: a new call replaces the previous one, and null turns reporting off.
     */
    public void setOnResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }

    public ResizeListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after super, so the listener sees the new size already applied; on the first layout
        // oldw and oldh are 0.
        if(resizeListener != null) {
            resizeListener.onResize(w , h , oldw , oldh);
        }
    }
}

/*
 * A RelativeLayout that forwards each size change to one optional listener after the superclass
 * has handled it.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class KeyBoardRelativeLayout
    extends RelativeLayout
{
    private Log4Android log             = new Log4Android(this);
    /**
     * Only one listener is held; setting another replaces it, and null stops the forwarding.
     */
    private OnSizeChangedListener sizeChangedListener;

    public KeyBoardRelativeLayout(Context context) { super(context); }

    public KeyBoardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener)
    {
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (this.sizeChangedListener != null)
            this.sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
    }

    public static abstract interface OnSizeChangedListener
    {
        public abstract void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}

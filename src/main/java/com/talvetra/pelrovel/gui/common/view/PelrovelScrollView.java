/*
 * A ScrollView that reports every change of its scroll position to one registered listener. It
 * passes along the new and old x and y offsets together with the view itself, and only after
 * ScrollView's own handling has run.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PelrovelScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(PelrovelScrollView scrollView,
                            int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public PelrovelScrollView(Context context) {
        super(context);
    }

    public PelrovelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PelrovelScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The listener is optional; with none set, scrolling behaves exactly as in a plain
        // ScrollView.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}

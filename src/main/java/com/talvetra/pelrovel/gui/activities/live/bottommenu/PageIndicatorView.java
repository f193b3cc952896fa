package com.talvetra.pelrovel.gui.activities.live.bottommenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

/**
 * A row of dots, one a page; the selected page's dot is white, the others grey.
 */
public class PageIndicatorView extends LinearLayout {

    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_MARGIN_DP = 3;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void initIndicator(int count) {
        removeAllViews();
        int size = PelrovelKit.dpToPx(DOT_SIZE_DP);
        int margin = PelrovelKit.dpToPx(DOT_MARGIN_DP);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
        }
        setSelectedPage(0);
    }

    public void setSelectedPage(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == index ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackgroundDrawable(drawable);
        }
    }
}

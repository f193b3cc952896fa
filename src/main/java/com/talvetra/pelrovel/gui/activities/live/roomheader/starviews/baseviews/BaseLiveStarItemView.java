package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout with the four standard view constructors and no added behaviour. The
 * four-argument one needs Lollipop.
 */
public class BaseLiveStarItemView extends FrameLayout {

    public BaseLiveStarItemView(Context context) {
        super(context);
    }

    public BaseLiveStarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLiveStarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseLiveStarItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}

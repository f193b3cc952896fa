package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view of the image picker's albums and selectable rows.
 */
public class HandyListView extends ListView {

    public HandyListView(Context context) {
        super(context);
    }

    public HandyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

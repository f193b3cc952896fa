package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bar of action buttons side by side, each taking an equal share of the width.
 */
public class PopupActionBar extends LinearLayout {

    public PopupActionBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void addActionButton(ActionButton button, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            button.setOnClickListener(onClickListener);
        }
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
}

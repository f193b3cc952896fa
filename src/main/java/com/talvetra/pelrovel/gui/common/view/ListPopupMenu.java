package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ListPopupWindow;

/**
 * A drop-down list anchored to a view. Subclasses hear onShow after it opens.
 */
public class ListPopupMenu extends ListPopupWindow {

    public ListPopupMenu(Context context) {
        super(context);
    }

    /**
     * The first drawable is the background of a menu that drops down; the second, of one that
     * opens upwards, is not used by this list.
     */
    public void setBackgroundDrawables(Drawable[] drawables) {
        if (drawables != null && drawables.length > 0) {
            setBackgroundDrawable(drawables[0]);
        }
    }

    @Override
    public void show() {
        super.show();
        onShow();
    }

    public void onShow() {
    }
}

/*
 * Contract for a checkable tag item view that holds an id and exposes setters for text, text size,
 * color, icon URL, background and click listener.
 */
package com.talvetra.pelrovel.gui.common.view.tag;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Checkable;

public interface ITagItemView extends Checkable{

    void setItemId(String itemId);

    String getItemId();

    void setTextSize(float size);

    void setTextColor(ColorStateList color);

    void setText(String text);

    void setIconUrl(String url);

    void setBackgroundResource(int id);

    void setOnTagClickListener(View.OnClickListener l);
}

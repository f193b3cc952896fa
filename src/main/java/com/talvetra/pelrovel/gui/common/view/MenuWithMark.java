/*
 * Builds a menu item from one layout, loaded through the kit's shared inflater: an icon with a
 * small mark image layered over it. The mark starts hidden and is toggled by showMark and
 * hideMark, while the image setters and getDrawable act on the icon only.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class MenuWithMark extends FrameLayout {

    protected ImageView mark;
    protected ImageView icon;

    public MenuWithMark(Context context) {
        super(context);
        initView(context, null);
    }

    public MenuWithMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MenuWithMark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuWithMark(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Called by every constructor; attrs is not read here.
     */
    void initView(Context context, AttributeSet attrs) {
        PelrovelKit.getLayoutInflater().inflate(R.layout.hani_menuitem_pop, this);
        icon = (ImageView) findViewById(R.id.menuitem_pop_icon);
        mark = (ImageView) findViewById(R.id.menuitem_pop_mark);
        // The mark is forced hidden whatever the layout declares, so callers must call showMark to
        // display it.
        mark.setVisibility(View.GONE);
    }

    public void showMark() {
        mark.setVisibility(View.VISIBLE);
    }

    public void hideMark() {
        mark.setVisibility(View.GONE);
    }

    public void setImageResource(int imageResource) {
        icon.setImageResource(imageResource);
    }

    public void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public Drawable getDrawable() {
        return icon.getDrawable();
    }

    
}

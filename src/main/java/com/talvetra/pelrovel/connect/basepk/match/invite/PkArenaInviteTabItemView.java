/*
 * A tab header view that inflates a layout with a title text and a round dot, and exposes setters
 * for the title, its color, the dot's visibility and an index. All four constructors run init, so
 * the child views are found before any setter runs. setTitle and setIndex return the view so calls
 * can be chained.
 */
package com.talvetra.pelrovel.connect.basepk.match.invite;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.view.CircleImageView;
import com.talvetra.pelrovel.sdk.R;

public class PkArenaInviteTabItemView extends RelativeLayout {
    private View contentView;
    private TextView titleView;
    private CircleImageView pointView;
    private String title;
    private int index;

    public PkArenaInviteTabItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public PkArenaInviteTabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PkArenaInviteTabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21) public PkArenaInviteTabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout to it, so contentView lookups
        // search these children.
        contentView = inflate(getContext(), R.layout.hani_popup_pk_invite_tab_item, this);
        bindViews();
    }

    private void bindViews() {
        titleView = ((TextView) contentView.findViewById(R.id.tv_tab_name));
        pointView = ((CircleImageView) contentView.findViewById(R.id.iv_tab_point));
    }

    public PkArenaInviteTabItemView setTitle(String title) {
        // The title is stored as well as shown, so getTitle returns exactly what was last set, or
        // null before any call.
        this.title = title;
        titleView.setText(title);
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the dot only.
     */
    public void setPointVisible(int visibility) {
        if (pointView != null) {
            pointView.setVisibility(visibility);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public int getIndex() {
        return index;
    }

    public PkArenaInviteTabItemView setIndex(int index) {
        // The index is only stored and returned; it stays 0 until set.
        this.index = index;
        return this;
    }
}

/*
 * Shows a fans tag card with a background image, a title whose colour can be set, and a goto
 * child, all inflated from one layout by every constructor. Callers fill it through the public
 * setters in any order after construction.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class UserCardFansTagView extends FrameLayout {
    private PelrovelImageView bgImage;
    private TextView titleView;

    private View gotoView;

    public UserCardFansTagView(Context context) {
        super(context);
        initView();
    }

    public UserCardFansTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCardFansTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public UserCardFansTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        View root = inflate(getContext(), R.layout.hani_view_usercard_fans_tag, this);
        bgImage = (PelrovelImageView) root.findViewById(R.id.iv_fans_bg);
        titleView = (TextView) root.findViewById(R.id.tv_fans_title);
        gotoView = root.findViewById(R.id.tv_fans_goto);
    }

    /**
     * Null or empty URIs are ignored, so the last background that was set stays in place.
     */
    public void setBg(String uri) {

        if (TextUtils.isEmpty(uri)) {
            return;
        }

        Uri bgUri = Uri.parse(uri);
        bgImage.setImageURI(bgUri);
    }

    public void setTvTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The string is trimmed and passed to Color.parseColor, which accepts forms such as "#FF0000".
     * Null or empty input leaves the current colour, and a string it cannot parse makes it throw
     * IllegalArgumentException.
     */
    public void setTvColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            titleView.setTextColor(Color.parseColor(color.trim()));
        }


    }

    /**
     * GONE takes the child out of layout instead of only hiding it.
     */
    public void setGotoVisible(boolean visible) {
        if (visible) {
            gotoView.setVisibility(VISIBLE);
        } else {
            gotoView.setVisibility(GONE);

        }
    }

}

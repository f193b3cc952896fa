/*
 * Header-bar button built from an inflated layout that holds a container, an icon, a text label, a
 * border line and a right-hand line. The outer LinearLayout forwards background, selection,
 * enabled state, click and long-click to the inner container, so that state and those listeners
 * live on the container rather than on this view. The icon and label setters return this for
 * chaining and toggle visibility: a non-positive resource id or a null value hides the element.
 * The icon setters hide the border line, while a non-null label shows it. The layout resource must
 * be chosen before initViews runs.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

/**
 * header按钮组件
 */
public class HeaderButton extends LinearLayout {

    /**
     * Default layout; the layoutRes constructor replaces it before inflation.
     */
    private int layoutRes = R.layout.hani_common_headerbar_button;

    /**
     * Holds the last non-null label text; hiding the label with null leaves it unchanged, so
     * getText can still return the old text.
     */
    private CharSequence text = "";

    private View iconView = null;

    private TextView labelView = null;

    private View rightLineView = null;

    private View container = null;

    private View borderLineView = null;

    public HeaderButton(Context context) {
        super(context);
        initViews();
    }

    public HeaderButton(Context context, int layoutRes) {
        super(context);
        // Assigned before initViews because inflation reads this field.
        this.layoutRes = layoutRes;
        initViews();
    }

    public HeaderButton(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Any layout passed in needs the same five ids, because the lookups below and all the
        // setters use them.
        inflater.inflate(layoutRes, this, true);
        container = findViewById(R.id.header_btn_container);
        iconView = findViewById(R.id.header_btn_img);
        rightLineView = findViewById(R.id.iv_rightline);
        borderLineView = findViewById(R.id.header_view_borderline);
        labelView = (TextView) findViewById(R.id.header_btn_text);
    }

    @Override public void setBackgroundResource(int resid) {
        // Setting a background can replace a view's padding with the drawable's own padding, so
        // the four values are saved here and restored after the call.
        int l = container.getPaddingLeft();
        int t = container.getPaddingTop();
        int r = container.getPaddingRight();
        int b = container.getPaddingBottom();
        container.setBackgroundResource(resid);
        container.setPadding(l, t, r, b);
    }


    @Override public void setBackgroundDrawable(Drawable background) {
        int l = container.getPaddingLeft();
        int t = container.getPaddingTop();
        int r = container.getPaddingRight();
        int b = container.getPaddingBottom();
        container.setBackgroundDrawable(background);
        container.setPadding(l, t, r, b);
    }

    public void setMarginLeft(int pxValue) {
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        // The argument is treated as dp and converted to pixels; for example, 8 becomes 8 dp at
        // the current density.
        layoutParams.leftMargin = PelrovelKit.dpToPx((float) pxValue);
        container.setLayoutParams(layoutParams);
    }

    public void setMarginRight(int pxValue) {
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        layoutParams.rightMargin = PelrovelKit.dpToPx((float) pxValue);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Selection goes to the container only, so state-list drawables on the container react while
     * this view's own state is untouched; setEnabled below works the same way.
     */
    @Override public void setSelected(boolean selected) {
        container.setSelected(selected);
    }

    @Override public void setEnabled(boolean enabled) {
        container.setEnabled(enabled);
    }

    @Override public Drawable getBackground() {
        return container.getBackground();
    }

    public HeaderButton setIconResource(int resid) {
        // Setting an icon always hides the border line, even when the icon itself ends up hidden.
        borderLineView.setVisibility(View.GONE);
        if (resid <= 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            // The resource is set as the icon view's background, not as its image content.
            iconView.setBackgroundResource(resid);
        }
        return this;
    }

    public  View getIconView(){
        return iconView;
    }

    public TextView getLabelView(){
        return labelView;
    }

    public HeaderButton setIconDrawable(Drawable drawable) {
        borderLineView.setVisibility(View.GONE);
        if (drawable == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundDrawable(drawable);
        }
        return this;
    }

    public void setRightLineVisible(boolean visible) {
        rightLineView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override public void setOnClickListener(View.OnClickListener l) {
        // Listeners go to the container, which receives the touches; if the container has not been
        // looked up yet, the call is ignored.
        if (container != null) {
            container.setOnClickListener(l);
        }
    }

    @Override public boolean performClick() {
        // Forwarded so that a programmatic click fires the listener stored on the container.
        return container.performClick();
    }

    @Override public boolean performLongClick() {
        return container.performLongClick();
    }

    /**
     * Sets label to null will make label text & divider gone.
     */
    public HeaderButton setLabelText(CharSequence text) {
        if (text == null) {
            labelView.setVisibility(View.GONE);
            borderLineView.setVisibility(View.GONE);
        } else {
            borderLineView.setVisibility(View.VISIBLE);
            this.text = text;
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(this.text);
        }
        return this;
    }

    public HeaderButton setBorderLineVisible(boolean isVisible) {

        borderLineView.setVisibility(isVisible ? VISIBLE : GONE);
        return this;
    }

    public HeaderButton setLabelResource(int resid) {
        // Any id at or below zero clears the label, which hides both the text and the border line.
        if (resid <= 0) {
            // 如果设置小于等于0的值，则取消设置label
            setLabelText(null);
        } else {
            setLabelText(getContext().getString(resid));
        }
        return this;
    }

    public CharSequence getText() {
        return text;
    }

    public HeaderButton setLabelColor(int color) {
        labelView.setTextColor(color);
        return this;
    }

    public HeaderButton setLabelColorList(ColorStateList colors) {
        labelView.setTextColor(colors);
        return this;
    }

    public HeaderButton setLabelTextSize(float size) {
        labelView.setTextSize(size);
        return this;
    }

    public static HeaderButton create(Context context, int layoutRes) {
        return new HeaderButton(context, layoutRes);
    }

    public HeaderButton setConfirmStyle() {
        // This calls the setBackgroundResource override above, so the container keeps its padding.
        setIconResource(R.drawable.hani_ic_topbar_confirm_white);
        setBackgroundResource(R.drawable.hani_bg_header_submit);
        return this;
    }
}

/*
 * Checkable tag item. It inflates a layout with a text view and an icon into itself, uses a
 * selector background, and adds the checked state to its drawable state so the selector can draw
 * the checked look. Every setChecked call refreshes the drawable state and plays a bounce
 * animation. Text, size, color and icon are passed straight to the child views.
 */
package com.talvetra.pelrovel.gui.common.view.tag;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

public class TagItemView extends FrameLayout implements ITagItemView {

    /**
     * Added to the drawable state while the item is checked, so selector entries keyed on
     * state_checked match.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private String itemId;

    private boolean checked = false;

    private TextView textView;
    private PelrovelImageView iconView;

    private TagAnimation animation;

    public TagItemView(Context context) {
        super(context);
        initView();
    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's views as children of this frame.
        View view = inflate(getContext(), R.layout.hani_item_tag, this);
        setBackgroundResource(R.drawable.hani_live_tag_item_selector);
        textView = (TextView) view.findViewById(R.id.tag);
        iconView = (PelrovelImageView) view.findViewById(R.id.tag_icon);
        animation = new TagAnimation();
    }

    /**
     * The flag has to be stored before refreshDrawableState, because the refresh calls
     * onCreateDrawableState, which reads isChecked.
     */
    @Override
    public void setChecked(boolean checked) {
        // Set the new check state
        this.checked = checked;
        // Refresh state
        refreshDrawableState();
        // The bounce plays on both checking and unchecking, and also when the same state is set
        // again.
        animation.playBounce(this);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for the checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setTextSize(float size) {
        // The size is always taken as dp, so 14 means 14 density-independent pixels whatever unit
        // the caller had in mind.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public void setTextColor(ColorStateList color) {
        textView.setTextColor(color);
    }

    @Override
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setIconUrl(String url) {
        // A null or empty URL hides the icon with GONE, so it takes no space; otherwise the icon
        // is shown and loaded from the parsed URI.
        if (!TextUtils.isEmpty(url)) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageURI(Uri.parse(url));
        } else {
            iconView.setVisibility(GONE);
        }
    }

    @Override
    public void setOnTagClickListener(final OnClickListener l) {
    }

    @Override
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getItemId() {
        return itemId;
    }
}

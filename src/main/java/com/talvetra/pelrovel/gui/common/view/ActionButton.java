/*
 * Builds a button from a layout with a container, an icon and a text view, and sends background,
 * selection, enabled state and clicks to the container instead of the outer layout. Each
 * constructor inflates the layout into this view and looks up the three children; obtain uses
 * another layout, which must use the same ids. The icon and text setters return this for chaining
 * and hide their child when given no content.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class ActionButton extends LinearLayout {

    /**
     * Default layout, replaced only through obtain, because the private constructor sets it before
     * initViews inflates it.
     */
    private int layoutRes = R.layout.hani_common_actionbutton;
    private CharSequence text = "";
    private View iconView = null;
    private TextView textView = null;
    private View containerView = null;

    public ActionButton(Context context) {
        super(context);
        initViews();
    }

    private ActionButton(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
        initViews();
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(layoutRes, this, true);
        containerView = findViewById(R.id.acionbutton_layout_container);
        iconView = findViewById(R.id.acionbutton_iv_icon);
        textView = (TextView) findViewById(R.id.acionbutton_tv_text);
    }

    /**
     * While the container is still null, for example before initViews has run, the drawable goes
     * to this view itself.
     */
    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (containerView == null) {
            super.setBackgroundDrawable(d);
            return;
        }
        containerView.setBackgroundDrawable(d);
    }

    /**
     * This override and setEnabled expect the container to exist, and they leave the outer
     * layout's own state unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        containerView.setSelected(selected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        containerView.setEnabled(enabled);
    }

    @Override
    public Drawable getBackground() {
        return containerView.getBackground();
    }

    /**
     * An id of zero or less hides the icon; a positive id is shown as the icon's background.
     */
    public ActionButton setIconRes(int resId) {
        if (resId <= 0) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setBackgroundResource(resId);
        }
        return this;
    }

    public ActionButton setIconDrawable(Drawable drawable) {
        if (drawable == null) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setBackgroundDrawable(drawable);
        }
        return this;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (containerView != null) {
            containerView.setOnClickListener(l);
        }
    }

    /**
     * A null text hides the label but keeps the text stored earlier, so getText still returns the
     * last value that was set.
     */
    public ActionButton setText(CharSequence text) {
        if (text == null) {
            textView.setVisibility(GONE);
        } else {
            this.text = text;
            textView.setVisibility(VISIBLE);
            textView.setText(this.text);
        }
        return this;
    }

    /**
     * An id of zero or less hides the label and keeps the earlier text; otherwise the resolved
     * string replaces it.
     */
    public ActionButton setTextRes(int stringId) {
        if(stringId <= 0){
            textView.setVisibility(GONE);
        } else {
            text = getContext().getString(stringId);
            textView.setVisibility(VISIBLE);
            textView.setText(text);;
        }
        return this;
    }

    public CharSequence getText(){
        return text;
    }

    /**
     * Factory for a custom layout; the private constructor sets that layout before it inflates.
     */
    public static ActionButton obtain(Context context, int actionLayoutRes){
        return new ActionButton(context, actionLayoutRes);
    }
}

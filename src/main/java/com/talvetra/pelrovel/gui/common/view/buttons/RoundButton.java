/*
 * Button styled in code from one XML attribute: during construction the base class hands over the
 * attribute set, loadAttributes reads the colour type from it, and applyStyle then sets centring,
 * single-line text, background, text colour and size. Both recognised types share the same text
 * colour list and size and differ only in the background drawable.
 */
package com.talvetra.pelrovel.gui.common.view.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

/**
 * Button with centred, single-line text. Its look comes from the pelrovel_withcolorType attribute,
 * and only values 0 and 1 are styled.
 */
public class RoundButton extends BaseButton {
    private static final int STYLE_DEFAULT = 0;
    private static final int STYLE_WHITE = 1;
    private AttributeSet attrs = null;
    /**
     * Stays 0, the default style, when no attribute set is given or the attribute is absent.
     */
    private int colorType;

    public RoundButton(Context context) {
        super(context);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void initAttributes(Context context, AttributeSet attrs) {
        this.attrs = attrs;
        loadAttributes();
        applyStyle();
    }

    private void loadAttributes() {
        if (this.attrs != null) {
            // The TypedArray is recycled right after the single read, since it is a pooled object.
            TypedArray a = getContext().obtainStyledAttributes(this.attrs, R.styleable.ViewColorStyle);
            colorType = a.getInt(R.styleable.ViewColorStyle_pelrovel_withcolorType, STYLE_DEFAULT);
            a.recycle();
        }
    }

    private void applyStyle() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // A colour type other than 0 or 1 keeps Button's own background and text look; only
        // centring and single-line apply.
        if (colorType == STYLE_DEFAULT) {
            setBackgroundResource(R.drawable.hani_selector_btn_default);
            ColorStateList stateList = getResources().getColorStateList(R.color.hani_selector_btn_white_sytle_text_color);
            if (stateList != null) {
                setTextColor(stateList);
            }
            // The dimension comes back in pixels and goes through pxToDp, because one-argument
            // setTextSize reads its value as scaled pixels.
            setTextSize(PelrovelKit.pxToDp(PelrovelKit.getDimensionPixelSize(R.dimen.f1)));
        } else if (colorType == STYLE_WHITE) {
            setBackgroundResource(R.drawable.hani_selector_btn_white);
            ColorStateList stateList = getResources().getColorStateList(R.color.hani_selector_btn_white_sytle_text_color);
            if (stateList != null) {
                setTextColor(stateList);
            }
            setTextSize(PelrovelKit.pxToDp(PelrovelKit.getDimensionPixelSize(R.dimen.f1)));
        }
    }

}

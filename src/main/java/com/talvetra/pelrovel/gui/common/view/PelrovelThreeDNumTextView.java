/*
 * Shows one integer in three stacked TextViews inflated from a layout, each given the same text
 * and the same pixel size. setNumber picks a base size from the number's range, and applyScale
 * multiplies that base by a stored factor. PelrovelThreeDNumberPageView drives both methods on two
 * instances of this view.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class PelrovelThreeDNumTextView extends RelativeLayout {
    TextView bottomText;
    TextView middleText;
    TextView topText;

    int number;
    float baseTextSize;
    float scale = 1;

    public PelrovelThreeDNumTextView(Context context) {
        super(context);
        init(context, null);
    }

    public PelrovelThreeDNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PelrovelThreeDNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PelrovelThreeDNumTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_number, this);
        bottomText = (TextView) findViewById(R.id.txt_bottom);
        middleText = (TextView) findViewById(R.id.txt_middle);
        topText = (TextView) findViewById(R.id.txt_top);

    }

    public void setNumber(int number) {
        this.number = number;
        // Ranges: 10 or less uses size_3, 11 to 99 uses size_2, and exactly 100 uses size_1. A
        // number above 100 matches no branch and keeps the previous base size, which is 0 before
        // any size has been set.
        if (this.number <= 10) {
            baseTextSize = getResources().getDimension(R.dimen.hani_view_number_size_3);
        } else if (this.number < 100) {
            baseTextSize = getResources().getDimension(R.dimen.hani_view_number_size_2);
            scale = 1;
        } else if (this.number == 100) {
            baseTextSize = getResources().getDimension(R.dimen.hani_view_number_size_1);
            scale = 1;
        }

        // Sizes are raw pixels. The field scale holds the last applied scale, reset to 1 in the
        // branches above.
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
        topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);

        // The number is shown as plain decimal, so a negative value keeps its minus sign.
        bottomText.setText(String.valueOf(number));
        middleText.setText(String.valueOf(number));
        topText.setText(String.valueOf(number));
    }

    /**
     * The scale is stored in the field, so the next setNumber keeps it unless its branch resets
     * it to 1.
     */
    public void applyScale(float scale) {
        // Updates all three text views at once from the current base size. If setNumber has not
        // run yet, the base size is still 0.
        this.scale = scale;
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
        topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
        requestLayout();
    }

    public int getNumber() {
        return number;
    }

}

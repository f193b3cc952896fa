/*
 * Shows a gift count as "x" plus the number, outlined with a 1dp stroke, and picks the text and
 * stroke colour pair from a numeric type.
 */
package com.talvetra.pelrovel.gui.activities.live.gifttray.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.StrokeTextView2;
import com.talvetra.pelrovel.sdk.R;

public class GiftTrayCountTextView extends StrokeTextView2 {
    public GiftTrayCountTextView(Context context) {
        super(context);
    }

    public GiftTrayCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftTrayCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftTrayCountTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init() {
        super.init();
        // Runs after the base init, so this 1dp width, converted to pixels, is the stroke width
        // the view starts with.
        setStrokeWidth( PelrovelKit.dpToPx(1.0F));
    }

    public void setCount(int count, int type){
        // The count is not clamped, so a count of 12 shows "x12" and 0 shows "x0".
        setText("x"+count);
        // Type 1 and any value not listed (0, 7, negatives) use the type1 colours. Types 2 to 5
        // share the type2 pair, and 6 has its own.
        switch (type) {
            case 1:
            default:

                setTextColor(getResources().getColor(R.color.hani_gift_tray_count_type1));
                setStrokeColor(getResources().getColor(R.color.hani_gift_tray_count_stroke_type1));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                setTextColor(getResources().getColor(R.color.hani_gift_tray_count_type2));
                setStrokeColor(getResources().getColor(R.color.hani_gift_tray_count_stroke_type2));
                break;
            case 6:
                setTextColor(getResources().getColor(R.color.hani_gift_tray_count_type6));
                setStrokeColor(getResources().getColor(R.color.hani_gift_tray_count_stroke_type6));
                break;
        }
    }

}

/*
 * Shows a gift count as an x icon followed by one image per decimal digit. setGiftCount hides
 * every child, then fills children 1 to n with digit drawables from the most significant digit,
 * adding ImageViews when the inflated layout has too few. Extra children left from a longer
 * earlier count stay hidden.
 */
package com.talvetra.pelrovel.gui.common.view.gift.effect;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class LiveGiftCountView extends LinearLayout {

    private ImageView xIcon;

    public LiveGiftCountView(Context context) {
        super(context);
        init();
    }

    public LiveGiftCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LiveGiftCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveGiftCountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflateViews();
        initListeners();
        initAnimations();
    }

    private void inflateViews() {
        inflate(PelrovelKit.getContext(), R.layout.hani_live_gift_count_view, this);
        xIcon = (ImageView) findViewById(R.id.gift_count_x_iv);
    }

    public void setGiftCount(int count) {
        // Captured once, so each digit index at or past the original child count adds a new view,
        // keeping child i in step with digit i.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            getChildAt(i).setVisibility(View.GONE);
        }
        // Zero or negative counts leave everything hidden, the x icon included.
        if (count <= 0) {
            return;
        }
        xIcon.setVisibility(View.VISIBLE);
        int len = digitCount(count);
        for (int i = 1; i <= len; ++i) {
            // Example: 125 has len 3, so i = 1, 2, 3 read digit positions 2, 1 and 0 and give 1, 2
            // and 5.
            int digit = digitAt(count, len - i);
            if (i >= childCount) {
                //需要再多加个ImageView
                ImageView iv = new ImageView(PelrovelKit.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                addView(iv, i, layoutParams);
            }
            setDigitImage(digit, (ImageView) getChildAt(i));
        }
    }

    private boolean setDigitImage(int digit, ImageView iv) {
        if (iv == null) {
            return false;
        }
        iv.setVisibility(View.VISIBLE);
        // A digit of 10 passes this check but matches no case, so the view keeps its old image;
        // digitAt only yields 0 to 9.
        if (digit < 0 || digit > 10 || iv == null) {
            return false;
        }
        switch (digit) {
            case 0:
                iv.setImageResource(R.drawable.hani_live_combo_0);
                break;
            case 1:
                iv.setImageResource(R.drawable.hani_live_combo_1);
                break;
            case 2:
                iv.setImageResource(R.drawable.hani_live_combo_2);
                break;
            case 3:
                iv.setImageResource(R.drawable.hani_live_combo_3);
                break;
            case 4:
                iv.setImageResource(R.drawable.hani_live_combo_4);
                break;
            case 5:
                iv.setImageResource(R.drawable.hani_live_combo_5);
                break;
            case 6:
                iv.setImageResource(R.drawable.hani_live_combo_6);
                break;
            case 7:
                iv.setImageResource(R.drawable.hani_live_combo_7);
                break;
            case 8:
                iv.setImageResource(R.drawable.hani_live_combo_8);
                break;
            case 9:
                iv.setImageResource(R.drawable.hani_live_combo_9);
                break;
        }
        return true;
    }

    /**
     * idx counts from the least significant digit: digitAt(125, 1) = (125 / 10) % 10 = 2.
     */
    private int digitAt(int num, int idx) {
        int divisor = 1;
        for (int i = 0; i < idx; ++i) {
            divisor *= 10;
        }
        return (num / divisor) % 10;
    }

    /**
     * Returns the smallest i with num < 10^i: 9 gives 1, 10 gives 2 and 125 gives 3.
     */
    private int digitCount(int num) {
        if (num <= 0) {
            return 0;
        }
        int divisor = 1;
        int i = 1;
        for (;; i += 1) {
            divisor *= 10;
            if (num < divisor) {
                return i;
            }
        }
    }

    private void initAnimations() {

    }

    private void initListeners() {

    }
}

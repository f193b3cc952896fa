/*
 * Builds a pill-shaped horizontal container in code when it is constructed. It centres a single
 * emote text view over a solid green background with round ends.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;

public class RandomEmoteView extends LinearLayout {
    /**
     * Both shorter constructors chain to the three-argument one, so setupBackground runs exactly
     * once however the view is created.
     */
    public RandomEmoteView(Context context) {
        this(context, null);
    }

    public RandomEmoteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomEmoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupBackground();
    }

    private void setupBackground(){
        GradientDrawable drawable = new GradientDrawable();
        // A 99 dp radius exceeds most view heights, so the ends come out as full semicircles.
        drawable.setCornerRadius(PelrovelKit.dpToPx(99.0F));
        drawable.setColor(Color.parseColor("#00ff00"));
        ViewCompat.setBackground(this, drawable);

        setGravity(Gravity.CENTER);
        EmoteTextView tv = new EmoteTextView(getContext());
        addView(tv);
    }
    public void refresh(){

    }
}

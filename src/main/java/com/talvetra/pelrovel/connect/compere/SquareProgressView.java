package com.talvetra.pelrovel.connect.compere;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The wait progress around a compere window, drawn as the progress tip.
 */
public class SquareProgressView extends ProgressTipView {

    public SquareProgressView(@NonNull Context context) {
        super(context);
    }

    public SquareProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareProgressView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

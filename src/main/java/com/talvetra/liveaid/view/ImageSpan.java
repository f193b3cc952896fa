package com.talvetra.liveaid.view;

import android.text.style.DynamicDrawableSpan;

/**
 * A span drawn from the drawable its subclass gives, aligned as verticalAlignment says.
 */
public abstract class ImageSpan extends DynamicDrawableSpan {

    public ImageSpan(int verticalAlignment) {
        super(verticalAlignment);
    }
}

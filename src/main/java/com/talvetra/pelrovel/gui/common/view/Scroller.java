package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.view.animation.Interpolator;

/**
 * The scroller that this package's views drive their rotations with.
 */
public class Scroller extends android.widget.Scroller {

    public Scroller(Context context) {
        super(context);
    }

    public Scroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public Scroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }
}

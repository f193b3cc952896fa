/*
 * Tints a drawable by wrapping it with DrawableCompat and setting a ColorStateList tint. tint is
 * an alias of tintDrawable.
 */
package com.talvetra.pelrovel.connect.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtil {

    public static Drawable tint(Drawable drawable, ColorStateList color) {
        return tintDrawable(drawable, color);
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList color) {
        // wrap may return a new wrapper rather than the argument, so callers must use the returned
        // drawable for the tint to show.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, color);
        return wrappedDrawable;
    }


}

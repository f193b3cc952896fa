/*
 * Replaces a span of text with a drawable supplied by a subclass, reserving its width in the line
 * and drawing it at one of four vertical alignments. getSize and draw both fetch the drawable
 * through getDrawable. getDrawable caches it behind a weak reference and calls createDrawable
 * again whenever the cached instance has been collected or released.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import java.lang.ref.WeakReference;

public abstract class DynamicDrawableSpan extends ReplacementSpan {

    public static final int ALIGN_BOTTOM   = 0;

    public static final int ALIGN_BASELINE = 1;
    /**
     * A constant indicating top alignment.
     */
    public static final int ALIGN_TOP      = 2;
    /**
     * A constant indicate that the span will be vertically centered.
     */
    public static final int ALIGN_CENTER   = 3;

    /**
     * Subclasses provide the drawable to be drawn.
     */
    public abstract Drawable createDrawable();

    private static final String TAG = "DynamicDrawableSpan";

    /**
     * Weak, so the cache never keeps the drawable alive; any call may therefore create a fresh
     * instance.
     */
    private WeakReference<Drawable> mDrawableRef;

    protected final int mAlignment;

    public DynamicDrawableSpan() {
        mAlignment = ALIGN_BOTTOM;
    }

    /**
     * @param verticalAlignment one of {@link #ALIGN_BOTTOM},
     *                          {@link #ALIGN_BASELINE}, {@link #ALIGN_TOP} or {@link #ALIGN_CENTER}.
     */
    protected DynamicDrawableSpan(int verticalAlignment) {
        mAlignment = verticalAlignment;
    }

    /**
     * Returns the vertical alignment of this span, one of {@link #ALIGN_BOTTOM}
     * , {@link #ALIGN_BASELINE}, {@link #ALIGN_TOP} or {@link #ALIGN_CENTER}.
     */
    public int getAlignment() {
        return mAlignment;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d != null ? d.getBounds() : null;
        int size = 0;

        // createDrawable must already have set the drawable's bounds, since width and height come
        // from them. Bounds 0,0,40,30 reserve 40 px and set ascent to −30, which puts the whole
        // drawable above the baseline.
        if (rect != null) {
            if (fm != null) {
                fm.ascent = -rect.bottom;
            }

            size = rect.right;
        }

        if (fm != null) {
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable mDrawable = getDrawable();
        if (null == mDrawable) {
            return;
        }

        canvas.save();

        Rect bounds = mDrawable.getBounds();
        // By default, and for ALIGN_BOTTOM, the drawable's bottom edge sits on the line's bottom.
        // BASELINE raises it by the font descent.
        int transValue = bottom - bounds.bottom;
        if (mAlignment == ALIGN_BASELINE) {
            transValue -= paint.getFontMetricsInt().descent;
        } else if (mAlignment == ALIGN_TOP) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            transValue = (int) (top + metrics.ascent - metricsInt.top + 3);
        } else if (mAlignment == ALIGN_CENTER) {
            int h = bottom - top;
            int transH = h - bounds.bottom;
            // Centers only when the drawable fits: top 0, bottom 50 and height 30 give transValue
            // 10. A taller drawable keeps the bottom alignment.
            if (transH >= 0)
                transValue = top + transH / 2;
        }

        canvas.translate(x, transValue);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    protected Drawable getDrawable() {
        Drawable drawable = null;

        if (mDrawableRef != null) {
            drawable = mDrawableRef.get();
        }

        // A null result from createDrawable is stored as a reference to null, so the next call
        // tries again. In that case getSize returns 0 and draw skips drawing.
        if (drawable == null) {
            drawable = createDrawable();
            mDrawableRef = new WeakReference<Drawable>(drawable);
        }

        return drawable;
    }

    protected void releaseDrawable() {
        // Dropping the reference makes the next getDrawable call create a new drawable.
        mDrawableRef = null;
    }
}

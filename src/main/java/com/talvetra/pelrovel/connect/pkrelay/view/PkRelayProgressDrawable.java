package com.talvetra.pelrovel.connect.pkrelay.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The score relay's round bar: the half of the side whose round it is is highlighted.
 */
public class PkRelayProgressDrawable extends Drawable {

    private final Paint ourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True while it is our round, false for the other side's, null before any round.
     */
    private Boolean ourRound;

    public PkRelayProgressDrawable() {
        ourPaint.setColor(Color.parseColor("#FF2D55"));
        otherPaint.setColor(Color.parseColor("#2D8CFF"));
    }

    public void showOurRound() {
        ourRound = Boolean.TRUE;
        invalidateSelf();
    }

    public void showOtherRound() {
        ourRound = Boolean.FALSE;
        invalidateSelf();
    }

    /**
     * A round has been shown, so the bar is filled.
     */
    public boolean isProgressComplete() {
        return ourRound != null;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        if (ourRound == null || bounds.isEmpty()) {
            return;
        }
        int middle = bounds.centerX();
        ourPaint.setAlpha(ourRound ? 255 : 96);
        otherPaint.setAlpha(ourRound ? 96 : 255);
        canvas.drawRect(bounds.left, bounds.top, middle, bounds.bottom, ourPaint);
        canvas.drawRect(middle, bounds.top, bounds.right, bounds.bottom, otherPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        ourPaint.setAlpha(alpha);
        otherPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        ourPaint.setColorFilter(colorFilter);
        otherPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

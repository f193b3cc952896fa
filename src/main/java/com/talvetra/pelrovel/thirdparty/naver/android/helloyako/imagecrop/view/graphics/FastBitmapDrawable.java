/*
 * Draws one bitmap at the canvas origin through a single Paint that is set up with dithering and
 * bitmap filtering, and reports the bitmap's pixel size as both its intrinsic and minimum size.
 * The stream constructor decodes the stream and hands the result to the bitmap constructor, so
 * both paths share one setup. Alpha, colour filter and anti-aliasing all act on that shared Paint,
 * which getPaint also hands out.
 */
package com.talvetra.pelrovel.thirdparty.naver.android.helloyako.imagecrop.view.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class FastBitmapDrawable extends Drawable {

    protected Bitmap bitmap;

    protected Paint paint;
    protected int width;
    protected int height;

    public FastBitmapDrawable(Resources res, InputStream is) {
        this(BitmapFactory.decodeStream(is));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * A null bitmap gives a 0 by 0 size, so layouts that read the intrinsic size reserve no space
     * for it.
     */
    public FastBitmapDrawable(Bitmap b) {
        bitmap = b;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            width = height = 0;
        }
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or recycled bitmap draws nothing instead of being passed to the canvas.
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        // Returned as translucent whatever the bitmap's pixels hold.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

    public void setAntiAlias(boolean aa) {
        paint.setAntiAlias(aa);
        invalidateSelf();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Paint getPaint() {
        return paint;
    }
}

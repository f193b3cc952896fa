/*
 * Draws a bitmap clipped to a circle, with an optional ring border. The bitmap is painted through
 * a BitmapShader. setBounds scales and moves the shader so the bitmap covers the bounds and sets
 * the diameter from the shorter side of the bounds. draw fills a circle of that diameter at the
 * top-left of the bounds, then strokes the border if one was configured.
 */
package com.talvetra.pelrovel.foundation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleImageDrawable extends Drawable {

    private Bitmap bitmap;
    BitmapShader shader;
    private Paint imagePaint;
    /**
     * Starts as the bitmap's shorter side so the intrinsic size has a value before bounds are set;
     * setBounds replaces it.
     */
    private int diameter;
    private Paint borderPaint;

    // Used to change size/position of the shader
    Matrix shaderMatrix = new Matrix();

    public CircleImageDrawable(Bitmap bitmap, int borderColor, int borderWidth) {
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);
        diameter = Math.min(this.bitmap.getWidth(), this.bitmap.getHeight());
        // A border width of 0 or less leaves borderPaint null, and draw skips the ring.
        if (borderWidth > 0) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
        }
    }

    public CircleImageDrawable(Bitmap bitmap) {
        this(bitmap, 0, 0);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        // draw bitmap-shader to fit the circle
        shaderMatrix.set(null);
        float width = right - left;
        float x = width / this.bitmap.getWidth();
        float height = bottom - top;
        float y = height / this.bitmap.getHeight();
        // The larger factor makes the bitmap cover both dimensions; e.g. a 200x100 bitmap in
        // 100x100 bounds scales by 1, and the circle shows its left 100 pixels because the image
        // is anchored at the top-left, not centred.
        float scale = Math.max(x, y);
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(left, top);
        shader.setLocalMatrix(shaderMatrix);

        diameter = (int) Math.min(right - left, bottom - top);
    }

    @Override
    public void draw(Canvas canvas) {
        // When the bounds are not square, the circle sits in their top-left square.
        canvas.drawCircle(getBounds().left + diameter / 2.0f, getBounds().top + diameter / 2.0f, diameter / 2.0f, imagePaint);
        if (borderPaint != null) {
            canvas.drawCircle(getBounds().left + diameter / 2.0f, getBounds().top + diameter / 2.0f, diameter / 2.0f, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return diameter;
    }

    @Override
    public int getIntrinsicHeight() {
        return diameter;
    }

    @Override
    public void setAlpha(int i) {
        // Alpha and colour filter apply only to the image, not to the border.
        imagePaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        imagePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the circle is transparent.
        return PixelFormat.TRANSLUCENT;
    }
}

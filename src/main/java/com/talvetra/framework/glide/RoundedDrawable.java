/*
 * Draws a bitmap as a rectangle whose four corners can each be square or rounded. It does this by
 * filling shapes with a bitmap shader rather than clipping the canvas. The constructor stores the
 * radii and the bitmap size and builds one paint backed by the shader, and draw() hands off to
 * drawWithCornerRadii, which picks a helper based on which radii are positive. Before each helper
 * call it writes the shared cornerRadius and diameter fields, which the helpers read: rounded
 * corners come from small round rects, and the square parts come from plain rects drawn with the
 * same paint.
 */
package com.talvetra.framework.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RoundedDrawable extends Drawable {

    /**
     * The single paint that every shape is drawn with, so setAlpha and setColorFilter affect all
     * pieces of the image at once.
     */
    private Paint paint;
    /**
     * A radius of zero or less means a square corner, because every test in drawWithCornerRadii
     * uses "> 0" or "<= 0".
     */
    private int topLeftRadius = 0;
    private int topRightRadius = 0;
    private int bottomRightRadius = 0;
    private int bottomLeftRadius = 0;
    /**
     * Copied from the bitmap at construction and used both as the intrinsic size and as the extent
     * of the drawn area.
     */
    private int width;
    private int height;

    /**
     * Scratch state written by drawWithCornerRadii just before it calls a helper, and read by the
     * helpers instead of being passed to them, so it must be set before any helper runs; diameter
     * is always twice cornerRadius.
     */
    private int cornerRadius;
    private int diameter;

    public RoundedDrawable(Bitmap bitmap, int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        paint = new Paint();
        // Anti-aliasing smooths the curved edges of the round rects, and bitmap filtering smooths
        // the pixels when the canvas is scaled.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The shader paints bitmap pixels at their own canvas position, with the bitmap's top-left
        // at the origin, so any shape drawn inside 0..width by 0..height shows the matching part
        // of the image; CLAMP repeats the edge pixels outside that area.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Draws in bitmap pixel coordinates from the canvas origin using the size captured in the
        // constructor; getBounds() is not consulted.
        drawWithCornerRadii(canvas, paint, width, height);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because rounded corners leave transparent pixels and the alpha
        // can be lowered.
        return PixelFormat.TRANSLUCENT;
    }


    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * Each branch tests which radii are positive, copies one of them into cornerRadius, sets
     * diameter to twice that value and calls one helper. Only one radius value is used per draw,
     * so when several positive radii differ, every rounded corner takes the chosen one. For
     * example, with topLeft 10 and bottomRight 20, the branch that checks bottomRightRadius and
     * topRightRadius first matches, and both corners are drawn with radius 10.
     */
    private void drawWithCornerRadii(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            // The first four branches each match exactly one positive radius.
            if (topRightRadius <= 0 && bottomRightRadius <= 0 && bottomLeftRadius <= 0) {
                cornerRadius = topLeftRadius;
                diameter = cornerRadius * 2;
                drawTopLeftCorner(canvas, paint, viewWidth, viewHeight);
            } else if (topLeftRadius <= 0 && topRightRadius <= 0 && bottomLeftRadius <= 0) {
                cornerRadius = bottomRightRadius;
                diameter = cornerRadius * 2;
                drawTopRightCorner(canvas, paint, viewWidth, viewHeight);
            } else if (topLeftRadius <= 0 && bottomRightRadius <= 0 && bottomLeftRadius <= 0) {
                cornerRadius = topRightRadius;
                diameter = cornerRadius * 2;
                drawBottomLeftCorner(canvas, paint, viewWidth, viewHeight);
            } else if (topLeftRadius <= 0 && topRightRadius <= 0 && bottomRightRadius <= 0) {
                cornerRadius = bottomLeftRadius;
                diameter = cornerRadius * 2;
                drawBottomRightCorner(canvas, paint, viewWidth, viewHeight);
            } else if (topRightRadius <= 0 && bottomLeftRadius <= 0) {
                cornerRadius = topLeftRadius;
                diameter = cornerRadius * 2;
                drawTopCorners(canvas, paint, viewWidth, viewHeight);
            } else if (topLeftRadius <= 0 && bottomRightRadius <= 0) {
                cornerRadius = topRightRadius;
                diameter = cornerRadius * 2;
                drawBottomCorners(canvas, paint, viewWidth, viewHeight);
            } else if (bottomRightRadius <= 0 && bottomLeftRadius <= 0) {
                cornerRadius = topLeftRadius;
                diameter = cornerRadius * 2;
                drawLeftCorners(canvas, paint, viewWidth, viewHeight);
            } else if (topLeftRadius <= 0 && topRightRadius <= 0) {
                cornerRadius = bottomRightRadius;
                diameter = cornerRadius * 2;
                drawRightCorners(canvas, paint, viewWidth, viewHeight);
            } else if (topLeftRadius <= 0 && bottomLeftRadius <= 0) {
                cornerRadius = bottomRightRadius;
                diameter = cornerRadius * 2;
                drawTopRightAndBottomLeftCorners(canvas, paint, viewWidth, viewHeight);
            } else if (bottomRightRadius <= 0 && topRightRadius <= 0) {
                cornerRadius = topLeftRadius;
                diameter = cornerRadius * 2;
                drawTopLeftAndBottomRightCorners(canvas, paint, viewWidth, viewHeight);
            } else if (topLeftRadius <= 0) {
                cornerRadius = bottomRightRadius;
                diameter = cornerRadius * 2;
                drawBottomAndRightCorners(canvas, paint, viewWidth, viewHeight);
            } else if (bottomRightRadius <= 0) {
                cornerRadius = topLeftRadius;
                diameter = cornerRadius * 2;
                drawBottomAndLeftCorners(canvas, paint, viewWidth, viewHeight);
            } else if (topRightRadius <= 0) {
                cornerRadius = topLeftRadius;
                diameter = cornerRadius * 2;
                drawTopAndRightCorners(canvas, paint, viewWidth, viewHeight);
            } else if (bottomLeftRadius <= 0) {
                cornerRadius = topLeftRadius;
                diameter = cornerRadius * 2;
                drawTopAndLeftCorners(canvas, paint, viewWidth, viewHeight);
            } else {
                cornerRadius = topLeftRadius;
                diameter = cornerRadius * 2;
                canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), cornerRadius, cornerRadius, paint);
            }
        } else {
            // With no positive radius, a round rect with zero radii draws the plain full
            // rectangle.
            cornerRadius = 0;
            diameter = 0;
            canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * For cornerRadius 8 this draws a 16x16 round rect at the origin, which supplies the curved
     * top-left arc, then the strip x 0..8, y 8..viewHeight, then everything from x 8 rightward.
     * Together these hide the other three rounded corners of the small round rect, so only the
     * top-left one stays curved.
     */
    private void drawTopLeftCorner(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(0, 0, diameter, diameter),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, cornerRadius, cornerRadius, viewHeight), paint);
        canvas.drawRect(new RectF(cornerRadius, 0, viewWidth, viewHeight), paint);
    }

    private void drawTopRightCorner(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(viewWidth - diameter, 0, viewWidth, diameter),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, 0, viewWidth - cornerRadius, viewHeight), paint);
        canvas.drawRect(new RectF(viewWidth - cornerRadius, cornerRadius, viewWidth, viewHeight), paint);
    }

    private void drawBottomLeftCorner(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(0, viewHeight - diameter, diameter, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, 0, diameter, viewHeight - cornerRadius), paint);
        canvas.drawRect(new RectF(cornerRadius, 0, viewWidth, viewHeight), paint);
    }

    private void drawBottomRightCorner(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(viewWidth - diameter, viewHeight - diameter, viewWidth, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, 0, viewWidth - cornerRadius, viewHeight), paint);
        canvas.drawRect(new RectF(viewWidth - cornerRadius, 0, viewWidth, viewHeight - cornerRadius), paint);
    }

    /**
     * For cornerRadius 8 the round rect spans y 0..16 and rounds all four of its corners; the
     * plain rect starting at y 8 covers its lower two arcs, leaving only the top corners curved.
     */
    private void drawTopCorners(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(0, 0, viewWidth, diameter),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, cornerRadius, viewWidth, viewHeight), paint);
    }

    /**
     * This mirrors drawTopCorners: the plain rect ends at viewHeight - cornerRadius and so covers
     * the upper arcs of the strip along the bottom edge.
     */
    private void drawBottomCorners(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(0, viewHeight - diameter, viewWidth, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, 0, viewWidth, viewHeight - cornerRadius), paint);
    }

    /**
     * A full-height strip of width diameter is rounded on all corners; the rect from x
     * cornerRadius to the right edge covers its right-hand arcs.
     */
    private void drawLeftCorners(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(0, 0, diameter, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(cornerRadius, 0, viewWidth, viewHeight), paint);
    }

    private void drawRightCorners(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(viewWidth - diameter, 0, viewWidth, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, 0, viewWidth - cornerRadius, viewHeight), paint);
    }

    /**
     * Two round-rect strips run along the bottom and right edges, and the rect covers the whole
     * area except a cornerRadius band at the bottom and the right. Corners reached only by a
     * strip's arc stay curved; the others are squared by the other strip or the rect.
     */
    private void drawBottomAndRightCorners(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(0, viewHeight - diameter, viewWidth, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(new RectF(viewWidth - diameter, 0, viewWidth, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, 0, viewWidth - cornerRadius, viewHeight - cornerRadius), paint);
    }


    /**
     * The left strip and the bottom strip are round rects, and the rect fills everything right of
     * cornerRadius and above the bottom band, which squares every arc except the bottom-left one.
     */
    private void drawBottomAndLeftCorners(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(0, 0, diameter, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(new RectF(0, viewHeight - diameter, viewWidth, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(cornerRadius, 0, viewWidth, viewHeight - cornerRadius), paint);
    }

    /**
     * The top strip and the right strip are round rects, and the rect fills below cornerRadius and
     * left of the right band, so only the top-right corner is reached by arcs alone.
     */
    private void drawTopAndRightCorners(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(0, 0, viewWidth, diameter),
                cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(new RectF(viewWidth - diameter, 0, viewWidth, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, cornerRadius, viewWidth - cornerRadius, viewHeight), paint);
    }

    /**
     * The top strip and the left strip are round rects; the rect from (cornerRadius, cornerRadius)
     * to the far corner squares every arc except the top-left one.
     */
    private void drawTopAndLeftCorners(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(0, 0, viewWidth, diameter),
                cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(new RectF(0, 0, diameter, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(cornerRadius, cornerRadius, viewWidth, viewHeight), paint);
    }

    /**
     * Two diameter-sized round rects sit in opposite corners. The first plain rect leaves out the
     * top band and everything right of viewWidth - diameter, and the second leaves out the bottom
     * band and everything left of diameter, so neither covers the top-left or bottom-right corner
     * square.
     */
    private void drawTopLeftAndBottomRightCorners(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(0, 0, diameter, diameter),
                cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(new RectF(viewWidth - diameter, viewHeight - diameter, viewWidth, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, cornerRadius, viewWidth - diameter, viewHeight), paint);
        canvas.drawRect(new RectF(diameter, 0, viewWidth, viewHeight - cornerRadius), paint);
    }

    /**
     * Round rects in the top-right and bottom-left corners, plus two plain rects that each leave
     * out one of those corner squares, so only those two corners stay curved.
     */
    private void drawTopRightAndBottomLeftCorners(Canvas canvas, Paint paint, float viewWidth, float viewHeight) {
        canvas.drawRoundRect(new RectF(viewWidth - diameter, 0, viewWidth, diameter),
                cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(new RectF(0, viewHeight - diameter, diameter, viewHeight),
                cornerRadius, cornerRadius, paint);
        canvas.drawRect(new RectF(0, 0, viewWidth - cornerRadius, viewHeight - cornerRadius), paint);
        canvas.drawRect(new RectF(cornerRadius, cornerRadius, viewWidth, viewHeight), paint);
    }
}

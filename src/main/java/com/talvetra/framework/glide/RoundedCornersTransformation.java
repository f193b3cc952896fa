/*
 * Redraws a bitmap with chosen corners rounded and the rest left square, for use as a Glide
 * transformation. transform paints into a same-sized ARGB_8888 bitmap from the pool using a shader
 * over the source. drawRounded checks which of the four corner sizes are positive, stores one of
 * them in currentRadius and diameter, and calls the helper for that combination. Each helper
 * combines rounded rectangles for the curved corners with plain rectangles that cover everything
 * else. The cache key, equals and hashCode all derive from the four corner values.
 */
package com.talvetra.framework.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Corner sizes in pixels; zero or a negative value leaves that corner square.
     */
    private int leftTopPx = 0;
    private int leftBottomPx = 0;
    private int rightTopPx = 0;
    private int rightBottomPx = 0;

    /**
     * Set by drawRounded before every helper call and read by the helpers; the diameter is twice
     * the radius, the size of a box whose rounded corner has that radius.
     */
    private int currentRadius;
    private int diameter;

    /**
     * Argument order is left top, left bottom, right top, right bottom, which differs from the
     * clockwise order of ImageLoaderX.setCornerRadii.
     */
    public RoundedCornersTransformation(int leftTop, int leftBottom, int rightTop, int rightBottom) {
        leftTopPx = leftTop;
        leftBottomPx = leftBottom;
        rightTopPx = rightTop;
        rightBottomPx = rightBottom;
    }

    public RoundedCornersTransformation(int radius) {
        this(radius, radius, radius, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap originBitmap, int ow, int oh) {
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha keeps the cut-away corners transparent, even when the source was decoded as
        // RGB_565 without alpha.
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // With the shader at the origin, each canvas pixel maps to the same source pixel, so every
        // shape drawn paints exactly the source content in its area, and overlapping shapes repeat
        // identical pixels.
        paint.setShader(new BitmapShader(originBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        drawRounded(canvas, paint, width, height);
        return bitmap;
    }

    private void drawRounded(Canvas canvas, Paint paint, float width, float height) {
        // Only positive values count as rounded. The single-corner tests come first, then the
        // two-corner and three-corner tests, then the all-four case. When several corners are
        // rounded, only one of their sizes becomes the radius: e.g. left top 8 and right bottom 12
        // reach drawTopLeftBottomRight with radius 8 for both.
        if (leftTopPx > 0 || leftBottomPx > 0 || rightTopPx > 0 || rightBottomPx > 0) {

            if (leftBottomPx <= 0 && rightTopPx <= 0 && rightBottomPx <= 0) {
                currentRadius = leftTopPx;
                diameter = currentRadius * 2;
                drawTopLeft(canvas, paint, width, height);
            } else if (leftTopPx <= 0 && leftBottomPx <= 0 && rightBottomPx <= 0) {
                currentRadius = rightTopPx;
                diameter = currentRadius * 2;
                drawTopRight(canvas, paint, width, height);
            } else if (leftTopPx <= 0 && rightTopPx <= 0 && rightBottomPx <= 0) {
                currentRadius = leftBottomPx;
                diameter = currentRadius * 2;
                drawBottomLeft(canvas, paint, width, height);
            } else if (leftTopPx <= 0 && leftBottomPx <= 0 && rightTopPx <= 0) {
                currentRadius = rightBottomPx;
                diameter = currentRadius * 2;
                drawBottomRight(canvas, paint, width, height);
            } else if (leftBottomPx <= 0 && rightBottomPx <= 0) {
                currentRadius = leftTopPx;
                diameter = currentRadius * 2;
                drawTopCorners(canvas, paint, width, height);
            } else if (leftTopPx <= 0 && rightTopPx <= 0) {
                currentRadius = leftBottomPx;
                diameter = currentRadius * 2;
                drawBottomCorners(canvas, paint, width, height);
            } else if (rightTopPx <= 0 && rightBottomPx <= 0) {
                currentRadius = leftTopPx;
                diameter = currentRadius * 2;
                drawLeftCorners(canvas, paint, width, height);
            } else if (leftTopPx <= 0 && leftBottomPx <= 0) {
                currentRadius = rightTopPx;
                diameter = currentRadius * 2;
                drawRightCorners(canvas, paint, width, height);
            } else if (leftTopPx <= 0 && rightBottomPx <= 0) {
                currentRadius = rightTopPx;
                diameter = currentRadius * 2;
                drawTopRightBottomLeft(canvas, paint, width, height);
            } else if (rightTopPx <= 0 && leftBottomPx <= 0) {
                currentRadius = leftTopPx;
                diameter = currentRadius * 2;
                drawTopLeftBottomRight(canvas, paint, width, height);
            } else if (leftTopPx <= 0) {
                currentRadius = rightTopPx;
                diameter = currentRadius * 2;
                drawExceptTopLeft(canvas, paint, width, height);
            } else if (rightTopPx <= 0) {
                currentRadius = leftTopPx;
                diameter = currentRadius * 2;
                drawExceptTopRight(canvas, paint, width, height);
            } else if (leftBottomPx <= 0) {
                currentRadius = leftTopPx;
                diameter = currentRadius * 2;
                drawExceptBottomLeft(canvas, paint, width, height);
            } else if (rightBottomPx <= 0) {
                currentRadius = leftTopPx;
                diameter = currentRadius * 2;
                drawExceptBottomRight(canvas, paint, width, height);
            } else {
                currentRadius = leftTopPx;
                diameter = currentRadius * 2;
                // All four rounded: one round rect over the whole bitmap, using the left top size.
                RectF rect = new RectF(0, 0, width, height);
                canvas.drawRoundRect(rect, currentRadius, currentRadius, paint);
            }
        } else {
            // No rounded corners: a zero-radius round rect over the whole area, which copies the
            // source unchanged.
            currentRadius = 0;
            diameter = 0;
            RectF roundRect = new RectF(0, 0, width, height);
            canvas.drawRoundRect(roundRect, 0, 0, paint);
        }
    }

    /**
     * Example with a 100 by 60 bitmap and radius 10: a 20 by 20 round rect at the origin gives the
     * curve, and the strip x 0 to 10 below y 10 plus the block from x 10 rightwards fill the rest,
     * leaving only the area outside the arc empty.
     */
    private void drawTopLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF corner = new RectF(0, 0, diameter, diameter);
        canvas.drawRoundRect(corner, currentRadius, currentRadius, paint);
        RectF squareLeftTop = new RectF(0, currentRadius, currentRadius, height);
        canvas.drawRect(squareLeftTop, paint);
        RectF squareRightTop = new RectF(currentRadius, 0, width, height);
        canvas.drawRect(squareRightTop, paint);
    }

    private void drawTopRight(Canvas canvas, Paint paint, float width, float height) {
        RectF corner = new RectF(width - diameter, 0, width, diameter);
        canvas.drawRoundRect(corner, currentRadius, currentRadius, paint);
        RectF squareLeftTop = new RectF(0, 0, width - currentRadius, height);
        canvas.drawRect(squareLeftTop, paint);
        RectF squareRightTop = new RectF(width - currentRadius, currentRadius, width, height);
        canvas.drawRect(squareRightTop, paint);
    }

    private void drawBottomLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF corner = new RectF(0, height - diameter, diameter, height);
        canvas.drawRoundRect(corner, currentRadius, currentRadius, paint);
        RectF squareLeftTop = new RectF(0, 0, diameter, height - currentRadius);
        canvas.drawRect(squareLeftTop, paint);
        RectF squareRightTop = new RectF(currentRadius, 0, width, height);
        canvas.drawRect(squareRightTop, paint);
    }

    private void drawBottomRight(Canvas canvas, Paint paint, float width, float height) {
        RectF corner = new RectF(width - diameter, height - diameter, width, height);
        canvas.drawRoundRect(corner, currentRadius, currentRadius, paint);
        RectF squareLeftTop = new RectF(0, 0, width - currentRadius, height);
        canvas.drawRect(squareLeftTop, paint);
        RectF squareRightTop = new RectF(width - currentRadius, 0, width, height - currentRadius);
        canvas.drawRect(squareRightTop, paint);
    }

    /**
     * A round rect one diameter tall across the full width rounds both top corners; its lower
     * rounded corners are covered by the rectangle from y equal to the radius downwards.
     */
    private void drawTopCorners(Canvas canvas, Paint paint, float width, float height) {
        RectF corner = new RectF(0, 0, width, diameter);
        canvas.drawRoundRect(corner, currentRadius, currentRadius, paint);
        RectF square = new RectF(0, currentRadius, width, height);
        canvas.drawRect(square, paint);
    }

    private void drawBottomCorners(Canvas canvas, Paint paint, float width, float height) {
        RectF corner = new RectF(0, height - diameter, width, height);
        canvas.drawRoundRect(corner, currentRadius, currentRadius, paint);
        RectF square = new RectF(0, 0, width, height - currentRadius);
        canvas.drawRect(square, paint);
    }

    /**
     * The strip one diameter wide rounds all four of its corners, but the rectangle starting at x
     * equal to the radius covers the right-hand ones, so only the left edge stays curved.
     */
    private void drawLeftCorners(Canvas canvas, Paint paint, float width, float height) {
        RectF leftCorner = new RectF(0, 0, diameter, height);
        canvas.drawRoundRect(leftCorner, currentRadius, currentRadius, paint);
        RectF rightCorner = new RectF(currentRadius, 0, width, height);
        canvas.drawRect(rightCorner, paint);
    }

    private void drawRightCorners(Canvas canvas, Paint paint, float width, float height) {
        RectF leftCorner = new RectF(width - diameter, 0, width, height);
        canvas.drawRoundRect(leftCorner, currentRadius, currentRadius, paint);
        RectF rightCorner = new RectF(0, 0, width - currentRadius, height);
        canvas.drawRect(rightCorner, paint);
    }

    /**
     * Two rounded strips, along the bottom and along the right, give the three curved corners; the
     * rectangle ending at width minus radius and height minus radius squares off the top left and
     * fills the middle.
     */
    private void drawExceptTopLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF leftCorner = new RectF(0, height - diameter, width, height);
        canvas.drawRoundRect(leftCorner, currentRadius, currentRadius, paint);
        RectF rightCorner = new RectF(width - diameter, 0, width, height);
        canvas.drawRoundRect(rightCorner, currentRadius, currentRadius, paint);
        RectF square = new RectF(0, 0, width - currentRadius, height - currentRadius);
        canvas.drawRect(square, paint);
    }

    private void drawExceptTopRight(Canvas canvas, Paint paint, float width, float height) {
        RectF leftCorner = new RectF(0, 0, diameter, height);
        canvas.drawRoundRect(leftCorner, currentRadius, currentRadius, paint);
        RectF rightCorner = new RectF(0, height - diameter, width, height);
        canvas.drawRoundRect(rightCorner, currentRadius, currentRadius, paint);
        RectF square = new RectF(currentRadius, 0, width, height - currentRadius);
        canvas.drawRect(square, paint);
    }

    private void drawExceptBottomLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF leftCorner = new RectF(0, 0, width, diameter);
        canvas.drawRoundRect(leftCorner, currentRadius, currentRadius, paint);
        RectF rightCorner = new RectF(width - diameter, 0, width, height);
        canvas.drawRoundRect(rightCorner, currentRadius, currentRadius, paint);
        RectF square = new RectF(0, currentRadius, width - currentRadius, height);
        canvas.drawRect(square, paint);
    }

    private void drawExceptBottomRight(Canvas canvas, Paint paint, float width, float height) {
        RectF leftCorner = new RectF(0, 0, width, diameter);
        canvas.drawRoundRect(leftCorner, currentRadius, currentRadius, paint);
        RectF rightCorner = new RectF(0, 0, diameter, height);
        canvas.drawRoundRect(rightCorner, currentRadius, currentRadius, paint);
        RectF square = new RectF(currentRadius, currentRadius, width, height);
        canvas.drawRect(square, paint);
    }

    /**
     * Opposite corners each get their own diameter-sized round rect, and two overlapping
     * rectangles, each stopping one radius short of a rounded corner, cover everything else.
     */
    private void drawTopLeftBottomRight(Canvas canvas, Paint paint, float width, float height) {
        RectF leftCorner = new RectF(0, 0, diameter, diameter);
        canvas.drawRoundRect(leftCorner, currentRadius, currentRadius, paint);
        RectF rightCorner = new RectF(width - diameter, height - diameter, width, height);
        canvas.drawRoundRect(rightCorner, currentRadius, currentRadius, paint);
        RectF square1 = new RectF(0, currentRadius, width - currentRadius, height);
        canvas.drawRect(square1, paint);
        RectF square2 = new RectF(currentRadius, 0, width, height - currentRadius);
        canvas.drawRect(square2, paint);
    }

    private void drawTopRightBottomLeft(Canvas canvas, Paint paint, float width, float height) {
        RectF leftCorner = new RectF(width - diameter, 0, width, diameter);
        canvas.drawRoundRect(leftCorner, currentRadius, currentRadius, paint);
        RectF rightCorner = new RectF(0, height - diameter, diameter, height);
        canvas.drawRoundRect(rightCorner, currentRadius, currentRadius, paint);
        RectF square1 = new RectF(0, 0, width - currentRadius, height - currentRadius);
        canvas.drawRect(square1, paint);
        RectF square2 = new RectF(currentRadius, currentRadius, width, height);
        canvas.drawRect(square2, paint);
    }

    /**
     * Includes all four corner values, so two instances give the same key exactly when equals
     * holds.
     */
    public String getCacheKey() {
        StringBuilder builder = new StringBuilder();
        builder.append("RoundedTransformation(");
        builder.append("leftTopPx").append(leftTopPx);
        builder.append("leftBottomPx").append(leftBottomPx);
        builder.append("rightTopPx").append(rightTopPx);
        builder.append("rightBottomPx").append(rightBottomPx);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Glide mixes these bytes into the disk cache key of transformed results, so a change to
        // the key format means earlier disk entries no longer match.
        messageDigest.update(getCacheKey().getBytes());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            return leftTopPx == other.leftTopPx &&
                    rightTopPx == other.rightTopPx &&
                    leftBottomPx == other.leftBottomPx &&
                    rightBottomPx == other.rightBottomPx;
        }
        return false;
    }

    /**
     * Hashing the cache key keeps hashCode consistent with equals, since equal corner values
     * produce the same string.
     */
    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }
}

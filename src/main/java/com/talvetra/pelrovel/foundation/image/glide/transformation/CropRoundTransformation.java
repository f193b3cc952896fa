/*
 * Glide transformation that draws an image with rounded corners of one fixed radius. If the
 * requested output is larger than the image, the image is first scaled to the requested size. The
 * image is then painted as a clamped shader inside a rounded rectangle on a pooled ARGB_8888
 * bitmap. The cache key includes the radius, so different radii are cached separately.
 */
package com.talvetra.pelrovel.foundation.image.glide.transformation;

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

public class CropRoundTransformation extends BitmapTransformation {

    /**
     * Used for both the horizontal and vertical corner radius, in pixels.
     */
    private int radius;

    public CropRoundTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(buildKeyString().getBytes());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform, outWidth, outHeight);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        } else {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();

            Bitmap result;
            Bitmap source;
            // Scales only when the output exceeds the source in either direction, stretching to
            // exactly outWidth by outHeight even if that changes the aspect ratio. A 100x100
            // source with a 200x150 output becomes 200x150, while a 400x300 source with the same
            // output is used as is.
            if (outWidth > width || outHeight > height) {
                source = Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true);
                result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            } else {
                source = toTransform;
                result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            }

            // If the pool gives no bitmap, the untransformed input is returned unchanged.
            if (source != null && result != null) {
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Shader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                // The rectangle spans the whole source, which matches the result's size in both
                // branches, so the rounded shape fills the result.
                RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
                canvas.drawRoundRect(rectF, radius, radius, paint);
                return result;
            } else {
                return toTransform;
            }
        }
    }

    /**
     * With radius 12 this builds "RoundedTransformation(roundRadius12)".
     */
    private String buildKeyString() {
        StringBuilder keyStringBuilder = new StringBuilder();
        keyStringBuilder.append("RoundedTransformation")
                .append("(")
                .append("roundRadius")
                .append(radius)
                .append(")");
        return keyStringBuilder.toString();
    }
}

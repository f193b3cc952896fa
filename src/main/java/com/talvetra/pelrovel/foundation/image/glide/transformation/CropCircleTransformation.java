/*
 * Glide transformation that cuts a circle from the centre of the image. It takes the largest
 * centred square, uses it as a clamped shader and paints a circle of half the square's side. The
 * circle goes onto a result the full size of the source.
 */
package com.talvetra.pelrovel.foundation.image.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CropCircleTransformation extends BitmapTransformation {

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The square is centred on the longer axis. For a 300x200 source, size is 200, x is 50 and
        // y is 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // The result keeps the source's full width and height, not size by size. The circle
        // occupies the top-left size-by-size area, and the rest stays as the pooled or new bitmap
        // provides it.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), source.getConfig());
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // size / 2 is integer division before widening, so a size of 201 gives a radius of 100.0.
        float r = size / 2;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is a fixed string, so every instance shares one cache identity. getBytes uses
        // the platform default charset.
        messageDigest.update("CropCircleTransformation".getBytes());
    }
}

/*
 * Glide transformation that blurs cheaply by shrinking first. The bitmap is drawn into a copy
 * reduced by the sampling factor, and that small copy is blurred. RenderScript is tried first and
 * BlurBitmapHelper is the fallback. The returned bitmap keeps the reduced size.
 */
package com.talvetra.pelrovel.foundation.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.talvetra.pelrovel.foundation.image.BlurBitmapHelper;
import com.talvetra.pelrovel.foundation.image.RsBlur;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    /**
     * 25 is the largest radius ScriptIntrinsicBlur accepts. A sampling of 8 shrinks each side
     * eightfold before blurring.
     */
    private static final int DEFAULT_RADIUS = 25;
    private static final int DEFAULT_SAMPLING = 8;

    private int radius;
    private int sampling;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The context comes from PelrovelKit.getContext() because Glide's transform signature
        // provides none.
        return blurBitmap(PelrovelKit.getContext(), pool, toTransform);
    }

    private Bitmap blurBitmap(Context context, BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        Bitmap canvasBitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Integer division truncates. A 400x300 image with sampling 8 gives 50x37, and a side
        // shorter than sampling pixels becomes 0.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // A pooled bitmap reuses the source's config. A freshly created one is always ARGB_8888,
        // the four-channel layout the RenderScript blur works on.
        canvasBitmap = pool.get(scaledWidth, scaledHeight, bitmap.getConfig());
        if (canvasBitmap == null) {
            canvasBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(canvasBitmap);
        // Scaling the canvas by 1/sampling makes the full-size bitmap drawn at 0,0 fill the
        // reduced canvas exactly.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // RenderScript is used only from API 18 up. Any exception there, including an invalid
        // radius, retries with BlurBitmapHelper on the same reduced bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                return RsBlur.blur(context, canvasBitmap, radius);
            } catch (Exception e) {
                return BlurBitmapHelper.blur(context, canvasBitmap, radius);
            }
        }
        return BlurBitmapHelper.blur(context, canvasBitmap, radius);
    }
}

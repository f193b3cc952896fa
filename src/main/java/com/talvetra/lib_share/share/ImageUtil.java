package com.talvetra.lib_share.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks images to the sizes that the share SDKs accept for thumbnails.
 */
public class ImageUtil {

    private static final int JPEG_QUALITY = 85;

    /**
     * The bitmap as JPEG bytes; null for a null bitmap.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /**
     * The bitmap scaled to exactly width by height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap scaled down to fit within maxWidth by maxHeight, keeping its ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The image decoded at the largest power-of-two sample size that keeps it at least reqWidth
     * by reqHeight; null when it can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A JPEG copy of the image, at most 480 pixels on its long side, in the same directory; the
     * original file when it can't be read or written.
     */
    public static File compressImage(File file) {
        Bitmap bitmap = decodeSampledBitmap(file.getAbsolutePath(), 480, 480);
        if (bitmap == null) {
            return file;
        }
        Bitmap resized = resizeBitmap(bitmap, 480, 480);
        File out = new File(file.getParentFile(), "compressed_" + file.getName());
        try (OutputStream os = new FileOutputStream(out)) {
            resized.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
            return out;
        } catch (IOException e) {
            return file;
        } finally {
            if (resized != bitmap) {
                resized.recycle();
            }
            bitmap.recycle();
        }
    }
}

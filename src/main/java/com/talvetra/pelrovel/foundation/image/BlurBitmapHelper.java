package com.talvetra.pelrovel.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;

/**
 * Blurs bitmaps in plain Java (three box-blur passes, close to a gaussian), for when RenderScript
 * is not there; blurAsync works on a background thread and answers on the main thread.
 */
public class BlurBitmapHelper {

    public interface BlurBitmapCallback {
        void onFinish(Bitmap bitmap);
    }

    /**
     * A blurred copy of the bitmap; radius is in pixels (1 to 25 as RenderScript takes it).
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int r = Math.max(1, Math.min(25, radius)) / 3 + 1;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    public static void blurAsync(final Context context, final Bitmap bitmap, final float radius, final BlurBitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = blur(context, bitmap, (int) radius);
                } catch (Exception ignored) {
                }
                final Bitmap finalResult = result;
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish(finalResult);
                        }
                    }
                });
            }
        }, "BlurBitmapHelper").start();
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, per ARGB channel.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int k = Math.max(0, Math.min(length - 1, i));
                int p = src[index(line, k, w, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                count++;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
                int out = src[index(line, Math.max(0, i - r), w, horizontal)];
                int in = src[index(line, Math.min(length - 1, i + r + 1), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}

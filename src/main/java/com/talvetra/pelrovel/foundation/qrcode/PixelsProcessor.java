package com.talvetra.pelrovel.foundation.qrcode;

import android.graphics.Bitmap;

/**
 * Turns row-major ARGB pixels into a bitmap, optionally with rounded corners of the given radius.
 */
public interface PixelsProcessor {

    Bitmap toBitmap(int[] pixels, int width, int height);

    Bitmap toBitmap(int[] pixels, int width, int height, int cornerRadius);
}

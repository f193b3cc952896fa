package com.dorviria.mcamera.mask.delegate;

import android.graphics.Bitmap;

/**
 * Supplies the picture of a sticker that is drawn from app content (an avatar, a spectrum)
 * instead of image files.
 */
public interface ImageDelegateProvider {
    Bitmap getRealBitmap();
}

package com.talvetra.pelrovel.foundation.qrcode;

import android.graphics.Bitmap;

/**
 * One step applied to a QR code bitmap (padding, centre image).
 */
public interface BitmapProcessor {

    Bitmap process(Bitmap bitmap);
}

/*
 * Draws an overlay image centred on a bitmap, writing into the input bitmap itself.
 */
package com.talvetra.pelrovel.foundation.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class CenterImageProcessor
  implements BitmapProcessor
{
  private final Bitmap overlay;
  private final float scale;

  CenterImageProcessor(Bitmap paramBitmap, float paramFloat)
  {
    this.overlay = paramBitmap;
    this.scale = paramFloat;
  }

  @Override
  public Bitmap process(Bitmap paramBitmap)
  {
    // Example: a 400x400 input with scale 0.2 gives an 80x80 overlay drawn at (160, 160); sizes
    // truncate toward zero.
    int i = (int)(paramBitmap.getWidth() * this.scale);
    int j = (int)(paramBitmap.getHeight() * this.scale);
    Bitmap localBitmap = Bitmap.createScaledBitmap(this.overlay, i, j, true);
    int k = (paramBitmap.getWidth() - i) / 2;
    int m = (paramBitmap.getHeight() - j) / 2;
    // The input must be mutable, since a Canvas cannot wrap an immutable bitmap.
    new Canvas(paramBitmap).drawBitmap(localBitmap, k, m, null);
    return paramBitmap;
  }
}

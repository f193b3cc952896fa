/*
 * Returns a new bitmap with a solid-colour border of equal width on every side around the input,
 * which is left unchanged.
 */
package com.talvetra.pelrovel.foundation.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class PaddingProcessor
  implements BitmapProcessor
{
  private final int color;
  private final int padding;

  /**
   * Argument order is padding first, then colour.
   */
  public PaddingProcessor(int paramInt1, int paramInt2)
  {
    this.padding = paramInt1;
    this.color = paramInt2;
  }

  @Override
  public Bitmap process(Bitmap paramBitmap)
  {
    // Example: a 300x200 input with padding 20 gives a 340x240 bitmap with the original drawn at
    // (20, 20).
    Bitmap localBitmap = Bitmap.createBitmap(paramBitmap.getWidth() + 2 * this.padding, paramBitmap.getHeight() + 2 * this.padding, paramBitmap.getConfig());
    Canvas localCanvas = new Canvas(localBitmap);
    localCanvas.drawColor(this.color);
    localCanvas.drawBitmap(paramBitmap, this.padding, this.padding, null);
    return localBitmap;
  }
}

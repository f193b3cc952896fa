/*
 * Turns an array of ARGB pixel values into a bitmap, with optional rounded corners.
 */
package com.talvetra.pelrovel.foundation.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class QRPixelsProcessor
  implements PixelsProcessor
{
  /**
   * Redraws the bitmap through a clamped BitmapShader, drawing only a rounded rectangle of radius
   * paramInt, so pixels outside the curve stay transparent in the new ARGB_8888 bitmap. Any
   * exception yields null, and the caller then keeps the square original.
   */
  private Bitmap roundCorners(Bitmap paramBitmap, int paramInt)
  {
    try
    {
      Bitmap localBitmap = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas localCanvas = new Canvas(localBitmap);
      RectF localRectF = new RectF(0.0F, 0.0F, paramBitmap.getWidth(), paramBitmap.getHeight());
      // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved edges.
      Paint localPaint = new Paint(1);
      localPaint.setShader(new BitmapShader(paramBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
      localCanvas.drawRoundRect(localRectF, paramInt, paramInt, localPaint);
      return localBitmap;
    }
    catch (Exception localException)
    {
      return null;
    }
  }

  @Override
  public Bitmap toBitmap(int[] paramArrayOfInt, int paramInt1, int paramInt2)
  {
    return toBitmap(paramArrayOfInt, paramInt1, paramInt2, 0);
  }

  @Override
  public Bitmap toBitmap(int[] paramArrayOfInt, int paramInt1, int paramInt2, int paramInt3)
  {
    Bitmap localBitmap = Bitmap.createBitmap(paramInt1, paramInt2, Bitmap.Config.ARGB_8888);
    // Rows are read with a stride equal to the width, so the array must hold at least width x
    // height values.
    localBitmap.setPixels(paramArrayOfInt, 0, paramInt1, 0, 0, paramInt1, paramInt2);
    if (paramInt3 > 0)
    {
      Bitmap localBitmap1 = roundCorners(localBitmap, paramInt3);
      if (localBitmap1 != null)
        localBitmap = localBitmap1;
    }
    return localBitmap;
  }
}

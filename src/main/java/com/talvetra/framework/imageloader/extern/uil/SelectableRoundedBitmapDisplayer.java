/*
 * Displays a Universal Image Loader bitmap through a drawable that fills a rounded-rectangle path
 * with a BitmapShader, each of the four corners having its own radius. display builds the
 * drawable, copies the radii and the target ImageView's scale type into it, and hands it to the
 * ImageAware. On its first draw the drawable reads the canvas clip bounds and matrix to choose the
 * rectangle to fill and, for most scale types, rescales the radii; later draws reuse that result.
 */
package com.talvetra.framework.imageloader.extern.uil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

@SuppressWarnings("MagicNumber")
public class SelectableRoundedBitmapDisplayer implements BitmapDisplayer
{

	private Context context;
	protected final int topLeftRadius;
	protected final int bottomLeftRadius;
	protected final int topRightRadius;
	protected final int bottomRightRadius;

	public SelectableRoundedBitmapDisplayer(Context context, int topLeftRadius, int bottomLeftRadius, int topRightRadius, int bottomRightRadius)
	{
		this.context = context;
		this.topLeftRadius = topLeftRadius;
		this.bottomLeftRadius = bottomLeftRadius;
		this.topRightRadius = topRightRadius;
		this.bottomRightRadius = bottomRightRadius;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom)
	{
		// Path.addRoundRect takes x and y radius pairs clockwise from top-left, so each value is
		// repeated to give circular corners.
		float[] i = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
		SelectableRoundedCornerDrawable bitmapDrawable = new SelectableRoundedCornerDrawable(bitmap, context.getResources());
		bitmapDrawable.setRadii(i);
		// Views that are not ImageViews, or no view at all, get FIT_XY.
		if (imageAware != null && imageAware.getWrappedView() != null && imageAware.getWrappedView() instanceof ImageView)
			bitmapDrawable.setScaleType(((ImageView) imageAware.getWrappedView()).getScaleType());
		else
			bitmapDrawable.setScaleType(ImageView.ScaleType.FIT_XY);
		// A null ImageAware still builds the drawable, but nothing is shown.
		if (imageAware != null)
			imageAware.setImageDrawable(bitmapDrawable);
	}

	static class SelectableRoundedCornerDrawable extends Drawable
	{
		private final Paint paint;
		private final int intrinsicHeight;
		private final int intrinsicWidth;
		private final RectF originalRect = new RectF();
		private float[] radii = new float[8];
		private BitmapShader shader;
		private Bitmap bitmap;
		private RectF clipRect = new RectF();
		private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
		private Path path = new Path();
		/**
		 * Limits computeBounds to one run: scaleRadii divides the stored radii in place, so
		 * repeating it would shrink them on every draw. Bounds are not recomputed if the canvas
		 * changes later.
		 */
		private boolean clipApplied = false;

		public SelectableRoundedCornerDrawable(Bitmap bitmap, Resources resources)
		{
			for (int i = 0; i < radii.length; ++i)
			{
				radii[i] = 0;
			}
			this.bitmap = bitmap;
			// CLAMP repeats edge pixels wherever the path reaches beyond the bitmap.
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			if (bitmap != null)
			{
				intrinsicWidth = bitmap.getScaledWidth(resources.getDisplayMetrics());
				intrinsicHeight = bitmap.getScaledHeight(resources.getDisplayMetrics());
			} else
			{
				// -1 is the Drawable convention for having no intrinsic size.
				intrinsicWidth = intrinsicHeight = -1;
			}
			originalRect.set(0, 0, intrinsicWidth, intrinsicHeight);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setShader(shader);
		}

		public static SelectableRoundedCornerDrawable create(Bitmap bitmap, Resources resources)
		{
			if (bitmap != null)
			{
				return new SelectableRoundedCornerDrawable(bitmap, resources);
			} else
			{
				return null;
			}
		}

		private void computeBounds(Canvas canvas)
		{
			Rect clipRect = canvas.getClipBounds();
			Matrix matrix = canvas.getMatrix();
			if (ImageView.ScaleType.CENTER == scaleType)
			{
				// do not need to get the matrix
				this.clipRect.set(clipRect);
			} else if (ImageView.ScaleType.CENTER_CROP == scaleType)
			{
				// after getting the matrix, radius have to multiple with x focus scale size
				scaleRadii(matrix);
				this.clipRect.set(clipRect);
			} else if (ImageView.ScaleType.FIT_XY == scaleType)
			{
				Matrix temp = new Matrix();
				// FIT_XY stretches the bitmap to the clip bounds through the shader matrix; e.g. a
				// 100 x 50 bitmap in a 200 x 200 clip scales by 2 and 4, while the radii stay in
				// view pixels.
				temp.setRectToRect(originalRect, new RectF(clipRect), Matrix.ScaleToFit.FILL);
				shader.setLocalMatrix(temp);
				// if use the ratio to calculate, the radius have to multiple with x focus scale size
				this.clipRect.set(clipRect);
			} else if (ImageView.ScaleType.FIT_START == scaleType ||
					ImageView.ScaleType.FIT_END == scaleType ||
					ImageView.ScaleType.FIT_CENTER == scaleType ||
					ImageView.ScaleType.CENTER_INSIDE == scaleType)
			{
				// Here the path is drawn in bitmap coordinates under the canvas matrix, so radii
				// are divided by the x scale to keep their on-screen size: a 20 px radius at scale
				// 2 becomes 10.
				scaleRadii(matrix);
				this.clipRect.set(originalRect);
			} else if (ImageView.ScaleType.MATRIX == scaleType)
			{
				scaleRadii(matrix);
				this.clipRect.set(originalRect);
			}
		}

		private void scaleRadii(Matrix matrix)
		{
			float[] values = new float[9];
			matrix.getValues(values);
			for (int i = 0; i < radii.length; ++i)
			{
				// Only the horizontal scale factor is read; both the x and y radii are divided by
				// it.
				radii[i] = radii[i] / values[Matrix.MSCALE_X];
			}
		}

		@Override
		public void draw(Canvas canvas)
		{
			canvas.save();
			if (!this.clipApplied)
			{
				computeBounds(canvas);
				this.clipApplied = true;
			}
			path.reset();
			// The path is rebuilt on each draw from the cached rectangle and radii, and the
			// paint's shader fills it with the bitmap.
			path.addRoundRect(clipRect, radii, Path.Direction.CW);
			canvas.drawPath(path, paint);
			canvas.restore();
		}

		@Override
		public int getOpacity()
		{
			return bitmap == null || bitmap.hasAlpha() || paint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
		}

		public void setRadii(float[] radii)
		{
			if (radii == null)
			{
				return;
			}
			// Exactly eight values are required and they are copied, so later changes to the
			// caller's array have no effect; a null array leaves the radii unchanged. Radii set
			// after the first draw are not rescaled, because computeBounds has already run.
			if (radii.length != 8)
			{
				throw new ArrayIndexOutOfBoundsException("radii[] needs 8 values");
			}
			for (int i = 0; i < radii.length; ++i)
			{
				this.radii[i] = radii[i];
			}
		}

		@Override
		public void setAlpha(int alpha)
		{
			// Each paint setter invalidates the drawable so it is redrawn with the new paint
			// state.
			paint.setAlpha(alpha);
			invalidateSelf();
		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{
			paint.setColorFilter(cf);
			invalidateSelf();
		}

		@Override
		public void setDither(boolean dither)
		{
			paint.setDither(dither);
			invalidateSelf();
		}

		@Override
		public void setFilterBitmap(boolean filter)
		{
			paint.setFilterBitmap(filter);
			invalidateSelf();
		}

		@Override
		public int getIntrinsicWidth()
		{
			return intrinsicWidth;
		}

		@Override
		public int getIntrinsicHeight()
		{
			return intrinsicHeight;
		}

		public ImageView.ScaleType getScaleType2()
		{
			return scaleType;
		}

		public void setScaleType(ImageView.ScaleType scaleType)
		{
			// A null scale type keeps the current one, which is FIT_CENTER unless it has been
			// changed.
			if (scaleType == null)
			{
				return;
			}
			this.scaleType = scaleType;
		}
	}
}

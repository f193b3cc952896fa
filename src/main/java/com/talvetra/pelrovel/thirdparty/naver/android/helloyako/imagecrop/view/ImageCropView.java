package com.talvetra.pelrovel.thirdparty.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.talvetra.pelrovel.thirdparty.naver.android.helloyako.imagecrop.view.graphics.FastBitmapDrawable;

/**
 * Shows a bitmap under a fixed crop frame of the given aspect ratio. The user pans and pinches the
 * image; it always covers the frame. getCroppedImage cuts the part of the bitmap under the frame.
 */
public class ImageCropView extends ImageView {

    /**
     * Told each time the user moves or zooms the image.
     */
    public interface ZoomRuning {
        void a();
    }

    private static final float MAX_ZOOM = 4f;

    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    private final Matrix displayMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final Paint outsidePaint = new Paint();
    private final Paint framePaint = new Paint();
    private ZoomRuning zoomRuning;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        outsidePaint.setColor(Color.argb(0x99, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = Math.min(detector.getScaleFactor(), MAX_ZOOM * getMinScale() / scale);
                displayMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                onImageMoved();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                displayMatrix.postTranslate(-distanceX, -distanceY);
                onImageMoved();
                return true;
            }
        });
    }

    public void setZoomRuningCallback(ZoomRuning callback) {
        this.zoomRuning = callback;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        setImageDrawable(bm == null ? null : new FastBitmapDrawable(bm));
        fitImage();
    }

    /**
     * Sets the aspect ratio of the crop frame, e.g. 1 and 1 for a square.
     */
    public void a(int aspectX, int aspectY) {
        this.aspectX = aspectX > 0 ? aspectX : 1;
        this.aspectY = aspectY > 0 ? aspectY : 1;
        updateCropRect();
        fitImage();
    }

    /**
     * Drops the image and its zoom, e.g. before the bitmap is replaced.
     */
    public void b() {
        bitmap = null;
        setImageDrawable(null);
        displayMatrix.reset();
        setImageMatrix(displayMatrix);
    }

    /**
     * The part of the bitmap under the crop frame, or the whole bitmap before the view is laid out.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return bitmap;
        }
        Matrix inverse = new Matrix();
        displayMatrix.invert(inverse);
        RectF src = new RectF(cropRect);
        inverse.mapRect(src);
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int right = Math.min(bitmap.getWidth(), Math.round(src.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropRect();
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, cropRect.top, outsidePaint);
        canvas.drawRect(0, cropRect.bottom, w, h, outsidePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, outsidePaint);
        canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, outsidePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    // The largest frame of the aspect ratio that fits the view, centred.
    private void updateCropRect() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            cropRect.setEmpty();
            return;
        }
        float frameW = w;
        float frameH = frameW * aspectY / aspectX;
        if (frameH > h) {
            frameH = h;
            frameW = frameH * aspectX / aspectY;
        }
        float left = (w - frameW) / 2f;
        float top = (h - frameH) / 2f;
        cropRect.set(left, top, left + frameW, top + frameH);
    }

    // The smallest scale at which the image covers the frame, centred on it.
    private void fitImage() {
        displayMatrix.reset();
        if (bitmap != null && !cropRect.isEmpty()) {
            float scale = getMinScale();
            displayMatrix.postScale(scale, scale);
            displayMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2f,
                    cropRect.centerY() - bitmap.getHeight() * scale / 2f);
        }
        setImageMatrix(displayMatrix);
        invalidate();
    }

    private float getMinScale() {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || cropRect.isEmpty()) {
            return 1f;
        }
        return Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
    }

    private float getScale() {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    // Keeps the image at least as large as the frame and covering it, then redraws.
    private void onImageMoved() {
        float minScale = getMinScale();
        float scale = getScale();
        if (scale < minScale) {
            displayMatrix.postScale(minScale / scale, minScale / scale, cropRect.centerX(), cropRect.centerY());
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayMatrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > cropRect.left) {
            dx = cropRect.left - image.left;
        } else if (image.right < cropRect.right) {
            dx = cropRect.right - image.right;
        }
        if (image.top > cropRect.top) {
            dy = cropRect.top - image.top;
        } else if (image.bottom < cropRect.bottom) {
            dy = cropRect.bottom - image.bottom;
        }
        displayMatrix.postTranslate(dx, dy);
        setImageMatrix(displayMatrix);
        invalidate();
        if (zoomRuning != null) {
            zoomRuning.a();
        }
    }
}

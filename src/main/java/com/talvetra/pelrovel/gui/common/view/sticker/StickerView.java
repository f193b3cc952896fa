/*
 * Draws one bitmap through its own `Matrix` as a draggable, rotatable, scalable image sticker.
 * `drawSticker` builds the initial transform. `onDraw` maps the bitmap's corners to refresh the
 * axis-aligned `viewRect` and `centerPoint`, which `containsPoint` and `getCurMatrix` read.
 * `getCurMatrix` snapshots that center as the pivot that `transformSticker` rotates and scales
 * around, so it must come before a transform. `toPropertyModel` reads scale, angle and center back
 * out of the matrix, normalised to screen width.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talvetra.pelrovel.api.beans.StickerEntity;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class StickerView extends ImageView implements IStickerView {

    /**
     * `setType` derives `isPrimary` from these values, and `toPropertyModel` writes one of them
     * into the model.
     */
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    private static final float SCALE_FACTOR = 0.7f;

    private static final String TAG = "StickerView";

    private StickerEntity stickerEntity;

    private Paint borderPaint;

    public PointF centerPoint;
    public Rect viewRect = new Rect();

    private Bitmap bitmap;

    private Matrix matrix = new Matrix();

    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private int screenHeight;

    /**
     * Both bounds are recomputed by `updateScaleRange` on each `drawSticker`.
     */
    private float minScale = 0.5f;
    private float maxScale = 1.2f;
    private float pendingScale;
    private int minStickerSize = PelrovelKit.dpToPx(100.0F);

    /**
     * Captured by `getCurMatrix` as the rotate and scale pivot for `transformSticker`; until it
     * runs, the pivot is (0,0).
     */
    public float centerX;
    public float centerY;
    public Rect snapshotRect;

    private boolean isPrimary = false;

    private int type;

    private long stickerId;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.per50_purple));
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        // Width and height are copied once, at construction.
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    public StickerEntity getStickerEntity() {
        return stickerEntity;
    }

    @Override
    public void setStickerEntity(StickerEntity stickerEntity) {
        this.stickerEntity = stickerEntity;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
        isPrimary = type == TYPE_PRIMARY;
    }

    @Override
    public long getStickerId() {
        return stickerId;
    }

    @Override
    public void setStickerId(long id) {
        stickerId = id;
    }

    /**
     * Maps the four bitmap corners through the affine part of the matrix (`x' = scaleX·x + skewX·y
     * + transX`, `y' = skewY·x + scaleY·y + transY`) and keeps their bounding box. For a 100×50
     * bitmap rotated 90° and moved to (200,0), the corners are (200,0), (200,100), (150,0) and
     * (150,100), so `viewRect` is 150,0–200,100. Before the first draw, `viewRect` is empty and
     * `centerPoint` is null.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            float[] nValues = new float[9];
            matrix.getValues(nValues);
            float point1x = nValues[Matrix.MSCALE_X] * 0 + nValues[Matrix.MSKEW_X] * 0 + nValues[Matrix.MTRANS_X];
            float point1y = nValues[Matrix.MSKEW_Y] * 0 + nValues[Matrix.MSCALE_Y] * 0 + nValues[Matrix.MTRANS_Y];

            float point2x = nValues[Matrix.MSCALE_X] * bitmap.getWidth() + nValues[Matrix.MSKEW_X] * 0 + nValues[Matrix.MTRANS_X];
            float point2y = nValues[Matrix.MSKEW_Y] * bitmap.getWidth() + nValues[Matrix.MSCALE_Y] * 0 + nValues[Matrix.MTRANS_Y];

            float point3x = nValues[Matrix.MSCALE_X] * 0 + nValues[Matrix.MSKEW_X] * bitmap.getHeight() + nValues[Matrix.MTRANS_X];
            float point3y = nValues[Matrix.MSKEW_Y] * 0 + nValues[Matrix.MSCALE_Y] * bitmap.getHeight() + nValues[Matrix.MTRANS_Y];

            float point4x = nValues[Matrix.MSCALE_X] * bitmap.getWidth() + nValues[Matrix.MSKEW_X] * bitmap.getHeight() + nValues[Matrix.MTRANS_X];
            float point4y = nValues[Matrix.MSKEW_Y] * bitmap.getWidth() + nValues[Matrix.MSCALE_Y] * bitmap.getHeight() + nValues[Matrix.MTRANS_Y];

            viewRect = new Rect();

            viewRect.left = (int) Math.min(Math.min(point3x, point4x), Math.min(point1x, point2x));
            viewRect.top = (int) Math.min(Math.min(point3y, point4y), Math.min(point1y, point2y));
            viewRect.right = (int) Math.max(Math.max(point3x, point4x), Math.max(point1x, point2x));
            viewRect.bottom = (int) Math.max(Math.max(point3y, point4y), Math.max(point1y, point2y));

            centerPoint = new PointF(viewRect.centerX(), viewRect.centerY());

            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Routes the resource into `drawSticker` instead of `ImageView`'s own drawable: top-left
        // at (200,200), sized to half the screen width by half the screen height, unrotated.
        drawSticker(BitmapFactory.decodeResource(getResources(), resId), 200, 200, screenWidth / 2, screenHeight / 2, 0);
    }

    /**
     * `w` and `h` are target sizes in pixels. Scaling happens first, about the origin, then
     * rotation about the origin, then translation, so the bitmap's top-left corner lands at
     * (`tx`,`ty`); e.g. 200×100 drawn at 400×100 scales by 2 and 1. The reset discards any earlier
     * transform.
     */
    @Override
    public void drawSticker(Bitmap bitmap, float tx, float ty, float w, float h, float angle) {
        matrix.reset();
        this.bitmap = bitmap;
        updateScaleRange();
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        matrix.postScale(w / width, h / height, 0, 0);
        matrix.postRotate(angle);
        matrix.postTranslate(tx, ty);
        invalidate();
    }

    /**
     * Uses the longer bitmap side, compared against screen width in both branches. The minimum
     * scale brings that side down to one eighth of the screen width, or is 1 when it is already
     * smaller; the maximum brings it up to the full width, or is 1 when it is already wider.
     * Example: a 1080 px screen and a 270×200 bitmap give min 135/270 = 0.5 and max 4.
     */
    private void updateScaleRange() {
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            if (bitmap.getWidth() < (screenWidth / 8)) {
                minScale = 1.0f;
            } else {
                minScale = screenWidth / 8 * 1.0f / bitmap.getWidth();
            }

            if (bitmap.getWidth() > screenWidth) {
                maxScale = 1.0f;
            } else {
                maxScale = screenWidth * 1.0f / bitmap.getWidth();
            }
        } else {
            if (bitmap.getHeight() < (screenWidth / 8)) {
                minScale = 1.0f;
            } else {
                minScale = screenWidth / 8 * 1.0f / bitmap.getHeight();
            }

            if (bitmap.getHeight() > screenWidth) {
                maxScale = 1.0f;
            } else {
                maxScale = screenWidth * 1.0f / bitmap.getHeight();
            }
        }
    }

    /**
     * Returns the live matrix, not a copy. It also snapshots the current center as the pivot,
     * falling back to `viewRect`'s center before any draw, and copies the rectangle.
     */
    @Override
    public Matrix getCurMatrix() {
        centerX = centerPoint != null ? centerPoint.x : viewRect.centerX();
        centerY = centerPoint != null ? centerPoint.y : viewRect.centerY();
        snapshotRect = new Rect();
        snapshotRect.left = viewRect.left;
        snapshotRect.top = viewRect.top;
        snapshotRect.right = viewRect.right;
        snapshotRect.bottom = viewRect.bottom;
        return matrix;
    }

    /**
     * Tests the axis-aligned bounds, so for a rotated sticker the corners of the box outside the
     * image also count as hits; coordinates are truncated to int.
     */
    @Override
    public boolean containsPoint(PointF pointF) {
        float x = pointF.x;
        float y = pointF.y;
        return viewRect != null && viewRect.contains((int) x, (int) y);
    }

    @Override
    public PointF getCenterPoint() {
        return centerPoint;
    }

    @Override
    public Rect getViewRect() {
        return viewRect;
    }

    @Override
    public void clear() {
    }

    /**
     * Starts from `scaleMatrix`, then rotates by `degree` and scales by `px` and `py` about the
     * snapshot pivot, then translates by `cx` and `cy`. Repeated calls with the same base give
     * absolute, not cumulative, results.
     */
    @Override
    public void transformSticker(Matrix scaleMatrix, float degree, float px, float py, float cx, float cy) {
        matrix.set(scaleMatrix);
        matrix.postRotate(degree, centerX, this.centerY);
        matrix.postScale(px, py, centerX, this.centerY);
        matrix.postTranslate(cx, cy);
        invalidate();
    }

    /**
     * Absolute like `transformSticker`: the result is the given matrix plus this delta, not the
     * current matrix plus the delta.
     */
    @Override
    public void setMatrixTranslation(Matrix matrix, float deltaX, float deltaY) {
        this.matrix.set(matrix);
        this.matrix.postTranslate(deltaX, deltaY);
        invalidate();
    }

    /**
     * Unlike `setMatrixTranslation`, this accumulates onto the current matrix.
     */
    public void offsetBy(float offsetX, float offsetY) {
        matrix.postTranslate(offsetX, offsetY);
        invalidate();
    }

    /**
     * `rScale` is the length of the mapped x unit vector, `sqrt(scaleX² + skewY²)`. The angle is
     * `atan2(skewX, scaleX)` rounded to whole degrees, then stored in radians; `postRotate(90)`
     * gives skewX -1 and scaleX 0, hence -90° and -π/2. The scale is displayed width over screen
     * width, e.g. 200 px at 1.5 on a 1080 px screen is 300/1080 ≈ 0.278. A bitmap must be set.
     */
    public StickerPropertyModel toPropertyModel(StickerPropertyModel model) {
        float[] nValues = new float[9];
        matrix.getValues(nValues);

        Log.d(TAG, "tx : " + nValues[Matrix.MTRANS_X] + " ty : " + nValues[Matrix.MTRANS_Y]);

        float rScale = (float) Math.sqrt((double) (nValues[Matrix.MSCALE_X] * nValues[Matrix.MSCALE_X] + nValues[Matrix.MSKEW_Y] * nValues[Matrix.MSKEW_Y]));
        Log.d(TAG, "rScale : " + rScale);

        float rAngle = Math.round(Math.atan2(nValues[Matrix.MSKEW_X], nValues[Matrix.MSCALE_X]) * (180 / Math.PI));
        Log.d(TAG, "rAngle : " + rAngle);

        PointF midPointF = new PointF();
        computeCenter(midPointF);
        Log.d(TAG, " width  : " + bitmap.getWidth()  * rScale + " height " + bitmap.getHeight() * rScale);

        float midX = midPointF.x;
        float midY = midPointF.y;
        Log.d(TAG, "midX : " + midX + " midY : " + midY);
        model.setRotation((float) Math.toRadians(rAngle));
        model.setScale(bitmap.getWidth() * rScale / screenWidth);
        model.setCenterX(midX / screenWidth);
        model.setCenterY(midY / screenWidth);
        model.setId(stickerId);
        if (isPrimary) {
            model.setType(TYPE_PRIMARY);
        } else {
            model.setType(TYPE_SECONDARY);
        }
        return model;
    }

    /**
     * The corners are passed in the order 1, 2, 4, 3 so they run around the quad's edges; only the
     * first pointer's position is tested.
     */
    private boolean hitTest(MotionEvent event) {
        float[] nValues = new float[9];
        matrix.getValues(nValues);
        float point1x = nValues[Matrix.MSCALE_X] * 0 + nValues[Matrix.MSKEW_X] * 0 + nValues[Matrix.MTRANS_X];
        float point1y = nValues[Matrix.MSKEW_Y] * 0 + nValues[Matrix.MSCALE_Y] * 0 + nValues[Matrix.MTRANS_Y];

        float point2x = nValues[Matrix.MSCALE_X] * bitmap.getWidth() + nValues[Matrix.MSKEW_X] * 0 + nValues[Matrix.MTRANS_X];
        float point2y = nValues[Matrix.MSKEW_Y] * bitmap.getWidth() + nValues[Matrix.MSCALE_Y] * 0 + nValues[Matrix.MTRANS_Y];

        float point3x = nValues[Matrix.MSCALE_X] * 0 + nValues[Matrix.MSKEW_X] * bitmap.getHeight() + nValues[Matrix.MTRANS_X];
        float point3y = nValues[Matrix.MSKEW_Y] * 0 + nValues[Matrix.MSCALE_Y] * bitmap.getHeight() + nValues[Matrix.MTRANS_Y];

        float point4x = nValues[Matrix.MSCALE_X] * bitmap.getWidth() + nValues[Matrix.MSKEW_X] * bitmap.getHeight() + nValues[Matrix.MTRANS_X];
        float point4y = nValues[Matrix.MSKEW_Y] * bitmap.getWidth() + nValues[Matrix.MSCALE_Y] * bitmap.getHeight() + nValues[Matrix.MTRANS_Y];

        return isPointInQuad(new float[]{point1x, point2x, point4x, point3x},
                new float[]{point1y, point2y, point4y, point3y},
                event.getX(0), event.getY(0));
    }


    /**
     * Splits the quad into four triangles, each formed by the point and one edge, and gets their
     * areas by Heron's formula. It treats the quad as a rectangle of area `a1·b1`; the areas sum
     * to that only when the point is inside, and exceed it otherwise. For a 10×10 square and its
     * center, the triangles are 25 each, summing to 100. The tolerance is an absolute 0.5 square
     * pixels.
     */
    private boolean isPointInQuad(float[] pointXs, float[] pointYs, float x, float y) {
        double a1 = Math.hypot(pointXs[0] - pointXs[1], pointYs[0] - pointYs[1]);
        double b1 = Math.hypot(pointXs[1] - pointXs[2], pointYs[1] - pointYs[2]);
        double c1 = Math.hypot(pointXs[3] - pointXs[2], pointYs[3] - pointYs[2]);
        double d1 = Math.hypot(pointXs[0] - pointXs[3], pointYs[0] - pointYs[3]);
        double a2 = Math.hypot(x - pointXs[0], y - pointYs[0]);
        double b2 = Math.hypot(x - pointXs[1], y - pointYs[1]);
        double c2 = Math.hypot(x - pointXs[2], y - pointYs[2]);
        double d2 = Math.hypot(x - pointXs[3], y - pointYs[3]);

        double p1 = (a1 + a2 + b2) / 2;
        double p2 = (b1 + b2 + c2) / 2;
        double p3 = (c1 + c2 + d2) / 2;
        double p4 = (d1 + d2 + a2) / 2;

        double s1 = Math.sqrt((p1 - a1) * p1 * (p1 - a2) * (p1 - b2));
        double s2 = Math.sqrt((p2 - b1) * p2 * (p2 - b2) * (p2 - c2));
        double s3 = Math.sqrt((p3 - c1) * p3 * (p3 - c2) * (p3 - d2));
        double s4 = Math.sqrt((p4 - d1) * p4 * (p4 - d2) * (p4 - a2));

        return Math.abs(a1 * b1 - (s1 + s2 + s3 + s4)) < 0.5;
    }

    /**
     * The midpoint of the mapped diagonal from (0,0) to (w,h) is the exact center of the
     * transformed bitmap under any affine matrix. It is computed fresh from the matrix and, unlike
     * `viewRect`'s center, is not truncated.
     */
    private void computeCenter(PointF pointF) {
        float[] nValues = new float[9];
        matrix.getValues(nValues);
        float point1x = nValues[Matrix.MSCALE_X] * 0 + nValues[Matrix.MSKEW_X] * 0 + nValues[Matrix.MTRANS_X];
        float point1y = nValues[Matrix.MSKEW_Y] * 0 + nValues[Matrix.MSCALE_Y] * 0 + nValues[Matrix.MTRANS_Y];

        float point4x = nValues[Matrix.MSCALE_X] * bitmap.getWidth() + nValues[Matrix.MSKEW_X] * bitmap.getHeight() + nValues[Matrix.MTRANS_X];
        float point4y = nValues[Matrix.MSKEW_Y] * bitmap.getWidth() + nValues[Matrix.MSCALE_Y] * bitmap.getHeight() + nValues[Matrix.MTRANS_Y];
        pointF.set((point1x + point4x) / 2, (point1y + point4y) / 2);
    }
}

/*
 * Clips a FrameLayout's children to a rounded rectangle in which each of the four corners can be
 * turned on or off. The radius starts at DEFAULT_RADIUS and is handed to Path as pixels. setRadius
 * and setCorners store new values and invalidate, so dispatchDraw rebuilds the clip on the next
 * draw. The constructor switches the view to a software layer for that path clip.
 */
package com.talvetra.pelrovel.gui.common.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * 圆角layout
 * <p>
 * 提供圆角属性控制
 */

public class RoundCornerLayout extends FrameLayout {

    private static final float DEFAULT_RADIUS = 10;

    private float mRadius;
    private boolean roundTopLeft = true;
    private boolean roundTopRight = true;
    private boolean roundBottomLeft = true;
    private boolean roundBottomRight = true;


    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = DEFAULT_RADIUS;
        setupAttributes(attrs);
        // Path clipping is not supported under hardware acceleration on older Android versions, so
        // the software layer keeps the clip in dispatchDraw working there.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();

        Path path = new Path();
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

        // Holds four (x, y) radius pairs, clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. Note that setCorners takes its flags in a different order.
        // With radius 10 and only the two top flags set, the array is {10,10,10,10,0,0,0,0}.
        float[] radius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        if (roundTopLeft) {
            radius[0] = mRadius;
            radius[1] = mRadius;
        }
        if (roundTopRight) {
            radius[2] = mRadius;
            radius[3] = mRadius;
        }
        if (roundBottomRight) {
            radius[4] = mRadius;
            radius[5] = mRadius;
        }
        if (roundBottomLeft) {
            radius[6] = mRadius;
            radius[7] = mRadius;
        }
        path.addRoundRect(rectF, radius, Path.Direction.CW);

        canvas.clipPath(path);
        super.dispatchDraw(canvas);

        // Restoring to the saved count removes the clip, so whatever draws after this view is not
        // cut by it.
        canvas.restoreToCount(saveCount);

    }

    public void setRadius(float radius) {
        this.mRadius = radius;
        invalidate();
    }

    public float getRadius() {
        return mRadius;
    }


    public void setCorners(boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft,
                           boolean roundBottomRight) {
        this.roundTopLeft = roundTopLeft;
        this.roundTopRight = roundTopRight;
        this.roundBottomLeft = roundBottomLeft;
        this.roundBottomRight = roundBottomRight;
        invalidate();
    }

    private void setupAttributes(AttributeSet attrs) {
        // the converted value is not applied; the radius stays at its default
        dpToPx(DEFAULT_RADIUS);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}

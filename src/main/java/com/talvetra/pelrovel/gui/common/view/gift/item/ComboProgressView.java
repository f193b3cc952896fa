/*
 * Draws the countdown ring as a stroked arc that shrinks as progress rises from 0 to 360. The
 * animator in ComboButton drives setProgress through the "progress" property. onLayout computes
 * the oval once and rebuilds it only when it is missing or empty, when orientation changes, or
 * after setWidth clears it. setType recolors the stroke for one of the three combo levels.
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class ComboProgressView extends View {
    Log4Android logger = new Log4Android(this);
    private RectF bounds;
    private int colorRes = R.color.type_color_lv1;
    private int strokeDp = 1;
    private Paint paint;
    /**
     * Fixed at 360 with no setter, so one unit of progress is one degree of arc.
     */
    private int max = 360;
    private int progress = 0;
    private float radius = 0;
    private float strokeWidth = 0;
    private int orientation = 0;

    public ComboProgressView(Context context) {
        super(context);
        init();
    }


    public ComboProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Pulls the oval 2 dp in from the view's edges on every side.
     */
    private int insetPx = PelrovelKit.dpToPx(2.0f);

    private void init() {
        setClickable(false);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.strokeDp, PelrovelKit.getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(PelrovelKit.getColorById(colorRes));
    }

    /**
     * An unknown type keeps the previous color, which is simply applied again.
     */
    public void setType(int type) {
        switch (type) {
            case ComboButton.LEVEL_1:
                this.colorRes = R.color.type_color_lv1;
                break;
            case ComboButton.LEVEL_2:
                this.colorRes = R.color.type_color_lv2;
                break;
            case ComboButton.LEVEL_3:
                this.colorRes = R.color.type_color_lv3;
                break;
        }
        paint.setColor(PelrovelKit.getColorById(colorRes));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setWidth(int dp) {
        this.strokeDp = dp;
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.strokeDp, PelrovelKit.getDisplayMetrics());
        paint.setStrokeWidth(strokeWidth);
        // Clearing bounds makes the next onLayout rebuild the oval for the new stroke width.
        bounds = null;
        requestLayout();
    }

    public int getMax() {
        return max;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;
        int min = Math.min(width, height);
        // The value is used as a full width, half on each side of the center. For a 100 px square
        // with a 2 px stroke and a 4 px inset, it is 96, and the oval runs from 50 - 48 - 2 + 4 =
        // 4 to 96.
        radius = min - 2 * strokeWidth;
        // Other size changes keep the existing bounds.
        if (bounds == null || bounds.width() == 0 || bounds.height() == 0 || orientation != PelrovelKit.getResources().getConfiguration().orientation) {
            if (bounds != null) {
                bounds = null;
            }
            orientation = PelrovelKit.getResources().getConfiguration().orientation;
            float vertex1 = width / 2.0f;
            float vertex2 = height / 2.0f;
            bounds = new RectF(vertex1 - radius / 2 - strokeWidth + insetPx, vertex2 - radius / 2 - strokeWidth + insetPx, vertex1 + radius / 2 + strokeWidth - insetPx,
                    vertex2 + radius / 2 + strokeWidth - insetPx);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc always ends at 270 degrees, the top of the circle. At progress 90, the angle is
        // 270 and the arc is drawn from 0 through 270. At progress 0 it is a full circle, and at
        // 360 nothing is drawn.
        int angle = (int) (((float) (max - progress) / max) * 360);
        canvas.drawArc(bounds, 270 - angle, angle, false, paint);
    }
}

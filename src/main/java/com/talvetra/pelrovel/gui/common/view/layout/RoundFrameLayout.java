/*
 * Rounds the corners of a FrameLayout by erasing them instead of clipping. When roundCorner is
 * positive, dispatchDraw renders the children into an offscreen layer, and drawRoundMask clears
 * every pixel outside a rounded rectangle before the layer is composited back. onDraw applies the
 * same mask after the layout's own drawing. The path, rectangle and paint are built on first use
 * and reused on later draws. A roundCorner of zero or less draws like a plain FrameLayout.
 */
package com.talvetra.pelrovel.gui.common.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    public RoundFrameLayout(Context context) {
        super(context);
        init();
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private int roundCorner;
    private Path path;
    private RectF rect;
    private Paint paint;

    public int getRoundCorner() {
        return roundCorner;
    }

    /**
     * Does not invalidate, so the new radius shows on the next redraw.
     */
    public void setRoundCorner(int roundCorner) {
        this.roundCorner = roundCorner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (roundCorner>0) {
            drawRoundMask(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (roundCorner <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer confines the CLEAR paint to this view's pixels. Without it, the corners would
        // also erase what lies beneath on the canvas.
        int saved = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawRoundMask(canvas);
        canvas.restoreToCount(saved);
    }

    private void drawRoundMask(Canvas canvas) {
        if (path == null) {
            path = new Path();
            // Inverse winding fills the area outside the rounded rectangle, so only the corners
            // are cleared.
            path.setFillType(Path.FillType.INVERSE_WINDING);
        }
        if ( rect == null ) {
            // Offset by scrollY so the mask follows the visible area: scrollY 100 and height 400
            // give top 100 and bottom 500.
            rect = new RectF(0, getScrollY(), getWidth(), getScrollY()+getHeight());
        } else {
            rect.set(0, getScrollY(), getWidth(), getScrollY()+getHeight());
        }
        path.reset();
        path.addRoundRect(rect, roundCorner, roundCorner, Path.Direction.CW);
        if ( paint == null ) paint = createClearPaint();
        canvas.drawPath(path, paint);
    }

    private Paint createClearPaint() {
        Paint clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return clearPaint;
    }

    protected void init(){

    }

}

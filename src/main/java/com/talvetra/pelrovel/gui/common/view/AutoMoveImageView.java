/*
 * Pans an oversized image back and forth along the one axis that overflows the view. When a
 * drawable is set, a posted task scales it to cover the view, centers it through the image matrix
 * and records the start offset and travel range. A Handler message then fires every 100 ms while
 * scrolling is on, shifting the matrix by a small step and reversing at each end. Attaching to a
 * window starts the loop and detaching stops it, because the message chain reschedules itself only
 * while scrolling is true.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 持续滚动ImageView，图片固定宽高
 */
public class AutoMoveImageView extends ImageView {


    private static final long FRAME_DELAY = 100l;
    /**
     * NONE is the initial state. It is also kept when neither axis or both axes overflow, and in
     * that case translateMatrix moves nothing.
     */
    private static final int ORIENTATION_HORIZONTAL = 0, ORIENTATION_VERTICAL = 1, ORIENTATION_NONE = 2;
    /**
     * scrollOffset is the current translation in pixels along the scroll axis and runs from 0 down
     * to -2 × scrollRange. scrollRange is half the overflow, so the full travel is 2 ×
     * scrollRange.
     */
    private int scrollOffset, scrollRange;
    private boolean scrolling, scrollForward = true;
    private int orientation = ORIENTATION_NONE;// 水平滚动或者垂直滚动

    private int drawableWidth, drawableHeight;

    private Handler scrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what != 1) {
                return false;
            }

            try {
                Matrix matrix = getImageMatrix();
                if (matrix == null) {
                    return true;
                }

                // A zero range skips the step, which is the state before any image has been set
                // up. The finally block still reschedules, so the loop keeps polling until a range
                // exists.
                if (scrollRange <= 0) {
                    return true;
                }

                int offset;
                // Large ranges give a sweep of roughly 300 ticks. With scrollRange 340 the step is
                // 2 px, so the 680 px travel takes 340 ticks, about 34 s at 100 ms each. Ranges
                // under 150 use a 1 px step.
                if (scrollRange < 150) {
                    offset = 1;
                } else {
                    offset = scrollRange / 150;
                }

                // Forward moves the image toward more negative offsets until it has shifted by
                // twice scrollRange. Backward moves it the other way until another step would make
                // scrollOffset positive.
                if (scrollForward) {
                    if (Math.abs(scrollOffset) >= scrollRange * 2) {
                        scrollForward = false;
                        scrollOffset += offset;
                        translateMatrix(matrix, offset);
                    } else {
                        scrollOffset -= offset;
                        translateMatrix(matrix, -offset);
                    }
                } else {
                    if (scrollOffset + offset > 0) {
                        scrollForward = true;
                        scrollOffset -= offset;
                        translateMatrix(matrix, -offset);
                    } else {
                        scrollOffset += offset;
                        translateMatrix(matrix, offset);
                    }
                }

                // The matrix returned by getImageMatrix is translated in place and set back, and
                // invalidate redraws the image at its new position.
                setImageMatrix(matrix);
                invalidate();

            } finally {
                // Rescheduling sits in finally so that early returns and exceptions do not end the
                // loop while scrolling is on.
                if (scrolling) {
                    scrollHandler.sendEmptyMessageDelayed(1, FRAME_DELAY);
                }
            }

            return true;
        }
    });

    private void translateMatrix(Matrix matrix, int offset) {
        if (orientation == ORIENTATION_VERTICAL) {
            matrix.postTranslate(0, offset);
        } else if (orientation == ORIENTATION_HORIZONTAL) {
            matrix.postTranslate(offset, 0);
        }
    }


    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any requested scale type is replaced by MATRIX, because scrolling works only by editing
        // the image matrix.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {


        if (drawable != null) {
            // Deferred with post so the measured size is read later on the UI thread. If the view
            // or the drawable still reports a zero size, no scroll is set up.
            post(new Runnable() {
                @Override
                public void run() {

                    drawableWidth = drawable.getIntrinsicWidth();
                    drawableHeight = drawable.getIntrinsicHeight();

                    int viewHeight = getMeasuredHeight();
                    int viewWidth = getMeasuredWidth();

                    if (drawableHeight == 0 || drawableWidth == 0 || viewHeight == 0 || viewWidth == 0) {
                        return;
                    }

                    // Cover scaling example: a 1080×400 view and a 1000×1000 drawable give scale
                    // max(1.08, 0.4) = 1.08 and a 1080×1080 image. That makes offsetX 0 and
                    // offsetY (1080 − 400) / 2 = 340, so scrolling is vertical with range 340.
                    float scale = Math.max(viewWidth / (float) drawableWidth, viewHeight / (float) drawableHeight);
                    int offsetX = (int) (drawableWidth * scale - viewWidth) / 2;
                    int offsetY = (int) (drawableHeight * scale - viewHeight) / 2;

                    if (offsetY <= 0 && offsetX > 0) {
                        orientation = ORIENTATION_HORIZONTAL;
                    } else if (offsetY > 0 && offsetX <= 0) {
                        orientation = ORIENTATION_VERTICAL;
                    } else {
                        orientation = ORIENTATION_NONE;
                        return;
                    }

                    Matrix matrix = getImageMatrix();
                    if (matrix == null) {
                        matrix = new Matrix();
                    }
                    // Reset discards any earlier scroll translation, so a new image starts
                    // centered at scrollOffset = -scrollRange and moves forward.
                    matrix.reset();
                    matrix.postScale(scale, scale);
                    int moveOffsetX = -(offsetX > 0 ? offsetX : 0);
                    int moveOffsetY = -(offsetY > 0 ? offsetY : 0);
                    matrix.postTranslate(moveOffsetX, moveOffsetY);

                    if (orientation == ORIENTATION_VERTICAL) {
                        scrollOffset = moveOffsetY;
                        scrollRange = offsetY;
                    } else {
                        scrollOffset = moveOffsetX;
                        scrollRange = offsetX;
                    }
                    scrollForward = true;

                    setImageMatrix(matrix);
                }
            });
        }

        super.setImageDrawable(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public AutoMoveImageView(Context context) {
        super(context);
        init();
    }

    public AutoMoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }


    public void startScroll() {
        if (scrolling) {
            return;
        }
        scrolling = true;
        // Clearing pending ticks first keeps a single self-rescheduling chain.
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessageDelayed(1, FRAME_DELAY);
    }

    public void stopScroll() {
        if (!scrolling) {
            return;
        }
        scrolling = false;
        scrollHandler.removeMessages(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}

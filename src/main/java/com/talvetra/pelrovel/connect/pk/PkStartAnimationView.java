/*
 * Draws three colored bars, one after another, each growing outward from the horizontal center to
 * the full width. setDuration restarts the sequence: it cancels pending steps, shrinks existing
 * bars back to the center and, after the whole duration, posts the first step. Each handler step
 * creates its bar, animates it for one third of the duration and posts the next step. onMeasure
 * supplies the center and height the bars start from. setColors must be called before the steps
 * run, because each color is read only when its bar is created.
 */
package com.talvetra.pelrovel.connect.pk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class PkStartAnimationView extends View {
    private Paint            firstPaint;
    private RectF            firstRect;
    private Paint            secondPaint;
    private RectF            secondRect;
    private Paint            thirdPaint;
    private RectF            thirdRect;
    private int              firstColor;
    private int              secondColor;
    private int              thirdColor;
    private ValueAnimator    animator;
    private float            leftBound;
    private float            rightBound;
    private int              width;
    private int              height;
    private long             stepDuration;
    private float            centerX;
    /**
     * Bound to the thread that creates the view; messages 1, 2 and 3 start the first, second and
     * third bar, and each case first removes further copies of its own message so one step cannot
     * run twice.
     */
    private Handler          handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //第一个
                    handler.removeMessages(1);
                    firstPaint = new Paint();
                    firstRect = new RectF();
                    drawBar(firstRect, firstPaint, firstColor);
                    handler.sendEmptyMessageDelayed(2, stepDuration);
                    break;
                case 2:
                    //第二个
                    handler.removeMessages(2);
                    secondPaint = new Paint();
                    secondRect = new RectF();
                    drawBar(secondRect, secondPaint, secondColor);

                    handler.sendEmptyMessageDelayed(3, stepDuration);
                    break;
                case 3:
                    //第三个
                    handler.removeMessages(3);
                    thirdPaint = new Paint();
                    thirdRect = new RectF();
                    drawBar(thirdRect, thirdPaint, thirdColor);
                    break;
                default:
            }
        }
    };

    public PkStartAnimationView(Context context) {
        super(context);
    }

    public PkStartAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PkStartAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkStartAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Starts the bar as a zero-width line at the center, from top 0 down to the view height, then
     * widens it equally on both sides.
     */
    private void drawBar(final RectF rect, Paint paint, int color) {
        paint.setColor(color);
        rect.left = leftBound;
        rect.right = rightBound;
        rect.bottom = height;
        invalidate();
        //动画
        animator = ValueAnimator.ofFloat();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rect.left = leftBound - value;
                rect.right = rightBound + value;
                invalidate();
            }
        });
        // With a single value the animator runs from 0 to leftBound, the center. For a width of
        // 400 the value goes from 0 to 200, so left moves from 200 to 0 and right from 200 to 400,
        // covering the full width and slowing near the end.
        animator.setFloatValues(leftBound);
        animator.setDuration(stepDuration);
        animator.start();
    }

    /**
     * For a duration of 900 the step is 300: the first bar starts 900 ms after the call, the
     * second at 1200 ms and the third at 1500 ms, each growing for 300 ms.
     */
    public void setDuration(long duration) {
        handler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.cancel();
        }
        // The cast applies to duration before the division, so this is integer division, e.g. 1000
        // gives 333.
        stepDuration = (int) duration / 3;
        // Bars from an earlier run collapse to the center and stay invisible until their step
        // redraws them.
        resetRects();
        handler.sendEmptyMessageDelayed(1, duration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerX = (float) width / 2;
        // Bounds follow each measurement, so bars created later start from the current center.
        resetBounds();
    }

    private void resetBounds() {
        leftBound = centerX;
        rightBound = centerX;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Bars are painted in order over the same vertical span, so a later bar covers an earlier
        // one where they overlap; bars not yet created are skipped.
        if (firstRect != null && firstPaint != null)
            canvas.drawRect(firstRect, firstPaint);

        if (secondRect != null && secondPaint != null)
            canvas.drawRect(secondRect, secondPaint);

        if (thirdRect != null && thirdPaint != null) {
            canvas.drawRect(thirdRect, thirdPaint);
        }
    }

    public void setColors(int firstColor, int secondColor, int thirdColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.thirdColor = thirdColor;
    }

    /**
     * Only rects that already exist are touched; paints and colors are kept.
     */
    public void resetRects() {
        resetRect(firstRect);
        resetRect(secondRect);
        resetRect(thirdRect);
    }

    private void resetRect(RectF rect) {
        if (rect == null) {
            return;
        }
        rect.left = leftBound;
        rect.right = rightBound;
        rect.bottom = height;
        invalidate();
    }
}

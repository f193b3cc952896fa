/*
 * Countdown strip that reveals the left part of a corner bitmap and shrinks it to nothing over a
 * given time. animateProgress starts a value animator whose frames go through setDap into
 * drawnWidth, and onDraw copies that many pixels of the bitmap. onSizeChanged supplies the full
 * width and height, so a call before the first layout starts from zero width. The listener hears
 * onProgressFinish when the value reaches zero.
 */
package com.talvetra.pelrovel.gui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.pelrovel.sdk.R;

public class RectProgressBar extends View {
    private String tag = "RectProgressBar";

    private float offset = 0;

    private Paint paint;

    private float totalValue; // 总值

    private Bitmap cornerBitmap;

    private String colorHex = "#ff6a00";
    private float drawnWidth;
    private float maxWidth;
    private int viewHeight;
    private float animatedValue;
    private float duration;

    ProgressChangeListener progressChangeListener;

    public RectProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public RectProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RectProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @RequiresApi(api = 21)
    public RectProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(colorHex));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);

        // The drawable must be a BitmapDrawable for this cast.
        cornerBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.hani_accompanying_corner)).getBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void animateProgress(int total, int duration) {
        totalValue = total;
        this.duration = duration;
        // Starts at the share of the width that duration is of total: width 600, total 60 and
        // duration 15 give 600 * 0.25 = 150 px, shrinking to 0 over 15 s.
        ValueAnimator animator = ValueAnimator.ofFloat(maxWidth * (this.duration / totalValue), 0);
        // duration is in seconds, hence the factor of 1000.
        animator.setDuration(duration * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                setDap(x);
                // Reached on the end frame, whose value is the end value 0.
                if (x <= 0) {
                    if (progressChangeListener != null) {
                        progressChangeListener.onProgressFinish();
                    }
                }

            }
        });
        animator.start();
    }

    private void setDap(float dap) {
        animatedValue = dap;

        // offset stays 0, so the drawn width equals the animated value.
        this.drawnWidth =  offset + animatedValue;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Identical source and destination rects copy the bitmap's left strip at 1:1 without
        // scaling.
        Rect srcRect = new Rect(0, 0, (int) drawnWidth, viewHeight);
        Rect desRect = new Rect(0, 0, (int) drawnWidth, viewHeight);

        canvas.drawBitmap(cornerBitmap, srcRect, desRect, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Full height and width feed the draw rect and the animation's start value.
        viewHeight = h;
        maxWidth = w;
    }

    public void setProgressChangeListener(ProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    public interface ProgressChangeListener {
        void onProgressStart();
        void onProgressFinish();
    }
}

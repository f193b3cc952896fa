package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

/**
 * A seek bar whose zero sits in the middle: progress runs from -max to max and moves in steps of
 * unit. The part between the middle and the thumb is highlighted.
 */
public class TwoWaySeekBar extends View {

    public interface OnSeekBarChangeListener {
        /**
         * x is the thumb's centre in this view.
         */
        void onProgressChanged(TwoWaySeekBar seekBar, int x, int progress, boolean fromUser);

        void onStartTrackingTouch(TwoWaySeekBar seekBar);

        void onStopTrackingTouch(TwoWaySeekBar seekBar);
    }

    private int max = 100;
    private int unit = 1;
    private int progress;
    private float thumbRadius;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener listener;

    public TwoWaySeekBar(Context context) {
        this(context, null);
    }

    public TwoWaySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWaySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = PelrovelKit.dpToPx(8f);
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(PelrovelKit.dpToPx(2f));
        progressPaint.setColor(Color.parseColor("#FF2D55"));
        progressPaint.setStrokeWidth(PelrovelKit.dpToPx(2f));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
        setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    public void setUnit(int unit) {
        this.unit = Math.max(1, unit);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void setProgressInternal(int value, boolean fromUser) {
        value = Math.round(value / (float) unit) * unit;
        value = Math.max(-max, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, (int) progressToX(progress), progress, fromUser);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float progressToX(int value) {
        float center = (trackLeft() + trackRight()) / 2;
        return center + (trackRight() - trackLeft()) / 2 * value / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float center = (trackLeft() + trackRight()) / 2;
        float thumbX = progressToX(progress);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        canvas.drawLine(center, cy, thumbX, cy, progressPaint);
        canvas.drawCircle(thumbX, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            return false;
        }
        float center = (trackLeft() + trackRight()) / 2;
        int value = (int) ((event.getX() - center) / (width / 2) * max);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressInternal(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressInternal(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgressInternal(value, true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

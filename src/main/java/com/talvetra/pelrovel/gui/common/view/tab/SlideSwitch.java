package com.talvetra.pelrovel.gui.common.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-sided switch: a track in the theme colour and a white thumb over the left (state false,
 * side 0) or the right (state true, side 1). A tap on a side moves the thumb there and reports it.
 */
public class SlideSwitch extends View {

    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    public interface SlideListener {
        void onSideSelected(int id);
    }

    private int colorTheme = Color.parseColor("#FF2D55");
    private int shapeType = SHAPE_CIRCLE;
    private boolean state;
    private SlideListener slideListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor_theme(int color) {
        colorTheme = color;
        invalidate();
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean right = event.getX() > getWidth() / 2f;
            if (right != state) {
                setState(right);
                if (slideListener != null) {
                    slideListener.onSideSelected(right ? 1 : 0);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = shapeType == SHAPE_CIRCLE ? height / 2f : 0f;
        paint.setColor(colorTheme);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float inset = height / 10f;
        float left = state ? width / 2f : 0f;
        rect.set(left + inset, inset, left + width / 2f - inset, height - inset);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}

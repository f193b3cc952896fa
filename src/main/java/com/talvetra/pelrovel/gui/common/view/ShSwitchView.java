package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when on, with a white knob. A tap first asks the
 * pre-change listener, which may take the change over by returning true; otherwise the switch
 * flips and tells its state listener.
 */
public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn, boolean fromUser);
    }

    public interface OnPreSwitchStateChangeListener {
        /**
         * Returns true when the listener handles the change itself.
         */
        boolean onPreSwitchStateChange(boolean currentOn, boolean setOn);
    }

    private boolean on;
    private OnSwitchStateChangeListener stateListener;
    private OnPreSwitchStateChangeListener preListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preListener != null && preListener.onPreSwitchStateChange(on, !on)) {
                    return;
                }
                setChecked(!on, true);
            }
        });
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.stateListener = listener;
    }

    public void setOnPreSwitchStateChangeListener(OnPreSwitchStateChangeListener listener) {
        this.preListener = listener;
    }

    public boolean isOn() {
        return on;
    }

    public boolean isSwitchOn() {
        return on;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setOn(boolean on) {
        setChecked(on, false);
    }

    /**
     * Sets the state; notify tells the state listener, as from the user, when it changed.
     */
    public void setChecked(boolean on, boolean notify) {
        boolean changed = this.on != on;
        this.on = on;
        invalidate();
        if (changed && notify && stateListener != null) {
            stateListener.onSwitchStateChange(on, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();
        float radius = height / 2f;
        paint.setColor(on ? Color.parseColor("#4CD964") : Color.LTGRAY);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float knobX = on ? width - radius : radius;
        canvas.drawCircle(knobX, radius, radius * 0.85f, paint);
    }
}

/*
 * Draws a rounded knob that slides across the view and blends between two colors as a fraction
 * from 0 to 1 changes, acting as an on/off switch. An ObjectAnimator drives that fraction through
 * a custom Property, and each write redraws the view. A tap toggles the state, and a horizontal
 * drag picks the state by which half of the view the finger is in; the drag result is committed
 * when the finger lifts. setChecked changes the state from code. Listener calls compare the
 * committed state with the state recorded at the last touch-down, and an animated change made
 * while detached is held until attachment.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.pelrovel.sdk.R;

/**
 * 手指滑动切换开关,TextView 设置
 * <p/>
 * 手指可左右滑动控制左右来改变状态
 * <p/>
 * 点击后状态动画动画切换状态
 * <p/>
 * 角半径为高度的1/2
 * <p/>
 * 可设置{@link #setOn(boolean)}，{@link #setChecked(boolean, boolean)}，{@link #isChecked()}
 * {@link #getOnSwitchStateChangeListener()}，{@link #setOnSwitchStateChangeListener(OnSwitchStateChangeListener)}
 */
public class TapSwitchView extends View {

    private int uncheckedColor;
    /**
     * currentColor is recomputed on every onDraw from the two colors and knobMoveRate.
     */
    private int checkedColor, currentColor;
    /**
     * Set in onMeasure; halfWidth is the drag threshold used by onScroll.
     */
    private int viewHeight, halfHeight;
    private int viewWidth, halfWidth;
    private float cornerRadius; //轨迹角半径

    /**
     * Always a square whose side is viewHeight; onMeasure resets it and onDraw slides it
     * horizontally.
     */
    private RectF knobRect; //knob 所占有矩形
    private RectF roundRect; //画圆角矩形用的临时矩形
    private Paint trackPaint; //画轨迹画笔
    private boolean checked;//当前选中状态
    private OnSwitchStateChangeListener stateChangeListener;
    private GestureDetector gestureDetector;

    private ObjectAnimator knobAnimator;
    /**
     * Knob position from 0 (left, unchecked) to 1 (right, checked), also used as the color blend
     * ratio.
     */
    private float knobMoveRate;
    /**
     * State the knob is heading toward during a gesture or animation; copied into checked when the
     * finger lifts.
     */
    private boolean targetChecked;
    private String tapText;
    private Paint textPaint;
    /**
     * Captured only in onDown; every listener call fires only when the committed state differs
     * from it.
     */
    private boolean previousChecked;

    /**
     * 未附加到窗口时设置的状态，附加到窗口后再响应开关状态
     */
    private boolean pendingStateChange = false;
    /**
     * Lets setChecked decide whether an animated change must wait for onAttachedToWindow.
     */
    private boolean attached = false;

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public OnSwitchStateChangeListener getOnSwitchStateChangeListener() {
        return stateChangeListener;
    }

    /**
     * 控制状态动画自己定义属性
     */
    private Property<TapSwitchView, Float> knobMoveProperty = new Property(Float.class, "knobMove") {
        @Override
        public Object get(Object object) {
            return readKnobMoveRate((TapSwitchView) object);
        }

        @Override
        public void set(Object object, Object value) {
            applyKnobMoveRate((TapSwitchView) object, (Float) value);
        }

        public void applyKnobMoveRate(TapSwitchView object, Float value) {
            object.setKnobMoveRate(value);
        }

        public Float readKnobMoveRate(TapSwitchView object) {
            return object.getKnobMoveRate();
        }
    };


    /**
     * Package-private hook for the animator property; invalidate schedules onDraw with the new
     * position and color.
     */
    void setKnobMoveRate(float value) {
        knobMoveRate = value;
        invalidate();
    }

    float getKnobMoveRate() {
        return knobMoveRate;
    }

    public TapSwitchView(Context context) {
        this(context, null);
    }

    public TapSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the two colors and the label from XML; an absent checked color falls back to a
        // color resource and an absent unchecked color to a fixed value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TapSwitchView);
        this.checkedColor = a.getColor(R.styleable.TapSwitchView_pelrovel_tapCheckColor, getResources().getColor(R.color.hani_c11));
        this.uncheckedColor = a.getColor(R.styleable.TapSwitchView_pelrovel_tapUncheckColor, 0xbebebe);
        tapText = a.getString(R.styleable.TapSwitchView_pelrovel_tapText);
        a.recycle();

        //创建矩形和画笔
        knobRect = new RectF();
        roundRect = new RectF();

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);

        // gestureListener is declared further down, but instance field initializers run before
        // this constructor body, so it is already set; long press is disabled so a held finger is
        // not consumed as one.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //滑动过渡动画
        knobAnimator = ObjectAnimator.ofFloat(this, knobMoveProperty, knobMoveRate, 1);
        knobAnimator.setDuration(ANIMATION_DURATION);
        knobAnimator.setInterpolator(new DecelerateInterpolator());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.hani_tap_switch_text));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.f7));
    }

    /**
     * 动画时间
     */
    private static final long ANIMATION_DURATION = 200;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        //开始动画
        if (pendingStateChange) {
            targetChecked = checked;
            if (targetChecked) {
                knobAnimator.setFloatValues(knobMoveRate, 0, 1);
                knobAnimator.start();
            } else {
                knobAnimator.setFloatValues(knobMoveRate, 1, 0);
                knobAnimator.start();
            }
            if (stateChangeListener != null && checked != previousChecked) {
                stateChangeListener.onSwitchStateChange(checked);
            }
            pendingStateChange = false;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        //约束比例0.33333
        float scale = 0.33333f;
        if ((float) viewHeight / (float) viewWidth < scale) {
            viewHeight = (int) (scale * viewWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.getMode(heightMeasureSpec));
            super.setMeasuredDimension(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        }

        halfWidth = viewWidth / 2;
        halfHeight = viewHeight / 2;
        //确定半径和knob 的框
        cornerRadius = (float) halfHeight;

        knobRect.left = 0;
        knobRect.top = 0;
        knobRect.right = viewHeight;
        knobRect.bottom = viewHeight;
    }

    /**
     * 获取开关状态
     *
     * @return 开关是否开启
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置开关状态，无动画效果
     *
     * @param on 是否状态开启
     */
    public void setOn(boolean on) {
        setChecked(on, false);
    }


    /**
     * 设置开关状态
     *
     * @param checked 是否状态开启
     * @param anim    是否开启动画
     */
    public void setChecked(boolean checked, boolean anim) {

        // Same state: no animation and no listener call.
        if (this.checked == checked) return;

        // An animated change while detached only stores the state; a non-animated change is
        // applied at once even when detached.
        if (!attached && anim) {
            pendingStateChange = true;
            this.checked = checked;
            return;
        }

        this.checked = checked;
        targetChecked = this.checked;
        if (!anim) {
            // Jumps the knob straight to its end position.
            if (checked) setKnobMoveRate(1);
            else setKnobMoveRate(0);
        } else {
            if (targetChecked) {
                knobAnimator.setFloatValues(knobMoveRate, 0, 1);
                knobAnimator.start();
            } else {
                knobAnimator.setFloatValues(knobMoveRate, 1, 0);
                knobAnimator.start();
            }
        }
        // previousChecked is the state from the last touch-down, not the state before this call.
        if (stateChangeListener != null && this.checked != previousChecked) {
            stateChangeListener.onSwitchStateChange(this.checked);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getAction();
        // Commits the gesture result. It runs before the detector sees the same UP, so on a tap
        // targetChecked is still unchanged here and the toggle and listener call come from
        // onSingleTapUp afterwards; after a drag, onScroll has already set targetChecked.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            checked = targetChecked;
            if (stateChangeListener != null) {
                if (checked != previousChecked)
                    stateChangeListener.onSwitchStateChange(checked);
            }
        }
        // onDown returns true while enabled, so the view keeps receiving the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Records the state at touch-down; returning true claims the gesture.
            if (!isEnabled()) return false;
            previousChecked = checked;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) { //单击
            // If the target equals the touch-down state both flags flip, so a tap ends opposite to
            // the touch-down state: previousChecked false and targetChecked false become true, and
            // the knob animates to 1.
            checked = targetChecked;
            if (previousChecked == checked) {
                checked = !checked;
                targetChecked = !targetChecked;
            }

            if (targetChecked) {
                knobAnimator.setFloatValues(knobMoveRate, 0, 1);
                knobAnimator.start();
            } else {
                knobAnimator.setFloatValues(knobMoveRate, 1, 0);
                knobAnimator.start();
            }

            if (stateChangeListener != null) {
                //状态不同才对调用
                if (checked != previousChecked)
                    stateChangeListener.onSwitchStateChange(checked);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Right of halfWidth means checked. The animator restarts only when the target flips,
            // so moving within one half does not restart it.
            if (e2.getX() > halfWidth) {
                if (!targetChecked) {
                    targetChecked = !targetChecked;
                    knobAnimator.setFloatValues(knobMoveRate, 0, 1);
                    knobAnimator.start();
                }
            } else {
                if (targetChecked) {
                    targetChecked = !targetChecked;
                    knobAnimator.setFloatValues(knobMoveRate, 1, 0);
                    knobAnimator.start();
                }
            }
            return true;
        }

    };

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画凸起
        knobRect.left = (viewWidth - knobRect.width()) * knobMoveRate;
        knobRect.right = knobRect.left + viewHeight;

        // Color follows the knob position, from uncheckedColor at 0 to checkedColor at 1.
        currentColor = blendColor(knobMoveRate, uncheckedColor, checkedColor);

        //画背景
        trackPaint.setColor(currentColor);
        trackPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(knobRect, cornerRadius, cornerRadius, trackPaint);

        if (tapText != null && !tapText.isEmpty()) {
            float textLength = textPaint.measureText(tapText);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centers the text vertically in the knob: height 100, ascent -30 and descent 10 give
            // baseline 50 - 10 + 20 = 60; horizontally it is centered on the knob's center.
            float baseline = knobRect.height() / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
            canvas.drawText(tapText,
                    knobRect.centerX() - textLength / 2,
                    baseline, textPaint);
        }
    }

    private void drawRoundRect(float left, float top, float right, float bottom, float cornerRadius, Canvas canvas, Paint paint) {
        roundRect.left = left;
        roundRect.top = top;
        roundRect.right = right;
        roundRect.bottom = bottom;
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
    }

    private int blendColor(float ratio, int startColor, int endColor) {
        // Interpolates each RGB channel linearly and sets alpha to 0xFF, dropping the inputs'
        // alpha: ratio 0.25 with red going 0 to 200 gives 0 + (int)(0.25 * 200) = 50.
        int r0 = startColor >> 16 & 0xFF, g0 = startColor >> 8 & 0xFF, b0 = startColor & 0xFF;
        int r1 = endColor >> 16 & 0xFF, g1 = endColor >> 8 & 0xFF, b1 = endColor & 0xFF;
        return 0xFF << 24
                | (r0 + (int) (ratio * (r1 - r0))) << 16
                | (g0 + (int) (ratio * (g1 - g0))) << 8
                | (b0 + (int) (ratio * (b1 - b0)));
    }


    /**
     * Receives the new state when a committed change differs from the touch-down state.
     */
    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean toState);
    }
}

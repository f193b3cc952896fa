/*
 * Resizes the text of an edit field in whole-pixel steps so it fits the padded width. Each text
 * change compares the measured text width with the width recorded in onSizeChanged. It then
 * shrinks the size until the text fits, or grows it back toward the size captured at construction.
 * The result is applied either directly or with a 300 ms ObjectAnimator on the textSize property.
 * A pre-IME hook passes back-key releases to an optional listener.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;

public class AutoSizeEditText extends EditText {

    private boolean animating;
    private static final int ANIMATION_DURATION = 300;
    /**
     * Allowed multiple of the text-area width. At 1 the text must fit within a single
     * textAreaWidth.
     */
    private int maxLines = 1;
    private int textAreaWidth;
    /**
     * Upper bound for growing, read in pixels from getTextSize before any resize.
     */
    private float originalTextSize;
    private boolean animateChanges = true;
    private SoftBackListener softBackListener;

    public interface SoftBackListener {
        public boolean onSoftBack();
    }

    public AutoSizeEditText(Context context) {
        super(context);
        saveOriginalTextSize();
    }

    public AutoSizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        saveOriginalTextSize();
    }

    public AutoSizeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        saveOriginalTextSize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoSizeEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        saveOriginalTextSize();
    }

    private void saveOriginalTextSize() {
        originalTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textAreaWidth = w - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Skips resizing while a size animation runs, or before layout has given the text area a
        // width. Each animated setTextSize call would otherwise trigger another measure.
        if (animating || textAreaWidth <= 0) {
            return;
        }
        if (getTextWidthRatio() > maxLines) {
            shrinkTextToFit();
        } else {
            growTextToFit();
        }
    }

    /**
     * Measures with a separate Paint so the view's own size does not change during the search. It
     * stops at 1 px even if the text still overflows.
     */
    private void shrinkTextToFit() {
        Paint paint = getMeasurePaint();
        String textVal = getText().toString();
        float currentWidth = paint.measureText(textVal);
        while (currentWidth > textAreaWidth && paint.getTextSize() > 1) {
            paint.setTextSize(paint.getTextSize() - 1);
            currentWidth = paint.measureText(textVal);
        }
        applyMeasuredSize(paint);
    }

    private void applyMeasuredSize(Paint paint) {
        if (animateChanges) {
            // Animates from the view's current size to the measured one. The animating flag stays
            // true until the animator ends, which blocks nested resizes from onTextChanged.
            animateTextSize(getPaint().getTextSize(), paint.getTextSize());
        } else {
            setTextSize(paint.getTextSize());
        }
    }

    private void growTextToFit() {
        // There is nothing to grow when the size is already at or above the original.
        if (originalTextSize <= getTextSize()) {
            return;
        }
        String textVal = getText().toString();
        Paint paint = getMeasurePaint();
        // Example: area 500 px, original 40 px, current 30 px. At 33 px the text measures 490 px,
        // so the size grows to 34. At 34 px it measures 505 px, which is no longer below the area,
        // so the loop stops.
        while (paint.getTextSize() < originalTextSize && !(paint.measureText(textVal) >= textAreaWidth)) {
            paint.setTextSize(paint.getTextSize() + 1);
        }
        // Takes one step back when the last increase overshot, never going below the size already
        // shown. In the example this returns from 34 px to 33 px.
        if (paint.measureText(textVal) > textAreaWidth && paint.getTextSize() > getTextSize()) {
            paint.setTextSize(paint.getTextSize() - 1);
        }
        applyMeasuredSize(paint);
    }

    public void setAnimateChanges(boolean animateChanges) {
        this.animateChanges = animateChanges;
    }

    private Paint getMeasurePaint() {
        Paint measurePaint = new Paint();
        measurePaint.setTypeface(getTypeface());
        // Starts from the view's current size and typeface, so shrinking and growing both begin
        // from what is on screen.
        measurePaint.setTextSize(getTextSize());
        return measurePaint;
    }

    private float getTextWidthRatio() {
        Paint measurePaint = getPaint();
        String textVal = getText().toString();
        float currentWidth = measurePaint.measureText(textVal);
        return currentWidth / textAreaWidth;
    }

    @Override
    public void setTextSize(float size) {
        // Sizes are taken as pixels, matching getTextSize. The animator's textSize setter resolves
        // to this method, so animated values stay in pixels too.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void animateTextSize(float from, float to) {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(this, "textSize", from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Acts only on the back key's release while this field has focus, before the input method
        // sees the key. The listener's return value decides whether the event is consumed, and
        // without a listener the normal dispatch runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && hasFocus() && softBackListener != null) {
            return softBackListener.onSoftBack();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setSoftBackListener(SoftBackListener listener) {
        softBackListener = listener;
    }

}

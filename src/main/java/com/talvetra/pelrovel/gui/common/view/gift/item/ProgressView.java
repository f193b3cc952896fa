/*
 * Draws a circular countdown on a CompoundButton: a filled disc, a full ring, a clockwise arc from
 * the top proportional to progress/max, and the remaining whole seconds in the centre.
 * startProgressAnimation() converts seconds to tenths and builds a linear ObjectAnimator on the
 * "progress" property; startAnimation() then runs it, and each setProgress() call repaints. The
 * end listener fires only when the animation really reaches max.
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class ProgressView extends CompoundButton {

    Log4Android logger = new Log4Android(this);

    private Paint backgroundPaint;
    private Paint circlePaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Animator animator;

    private RectF bounds;
    private RectF innerBounds;
    private DisplayMetrics metrics;

    /**
     * Stroke widths in dp; they are converted to pixels when the paints are built.
     */
    private int progressStrokeWidth = 2; // 2dp
    private int circleStrokeWidth = 2; // 2dp
    /**
     * After startProgressAnimation() runs, max and progress are in tenths of a second; 360 is only
     * the default, or the XML value, before that.
     */
    private int max = 360;
    private int progress = 0;

    private int maxTextSize = 0;

    /**
     * Pixel inset applied to every side in onLayout.
     */
    private float padding = 0.0F;

    private int diameter = 0;

    private int remainingSeconds = 0;
    private String remainingText = "";
    private float textBaseline = 0.0F;
    /**
     * Text size and baseline are computed on the first draw only, so later size changes keep the
     * first text size.
     */
    private boolean textSizeApplied = false;

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.pelrovel_progressButtonStyle);
    }

    /**
     * Reads max, the colours, clickable, focusable and the text size cap from XML, the theme style
     * and defaults, then builds the four paints. The text colour falls back to the progress colour
     * resource. metrics is set before setPaddingDp uses it.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyle,
                R.style.ProgressButton_Pin_Compat);

        Resources res = getResources();
        // look up attributes
        max = attributes.getInteger(R.styleable.ProgressView_pelrovel_max, max);
        int backgroundColor = attributes.getColor(R.styleable.ProgressView_pelrovel_backgroundColor,
                res.getColor(R.color.progress_default_background_color));
        int circleColor = attributes.getColor(R.styleable.ProgressView_pelrovel_circleColor,
                res.getColor(R.color.progress_default_circle_color));
        int progressColor = attributes.getColor(R.styleable.ProgressView_pelrovel_progressColor,
                res.getColor(R.color.progress_default_progress_color));
        int textColor = attributes.getColor(R.styleable.ProgressView_pelrovel_textColor, res
                .getColor(R.color.progress_default_progress_color));

        // clickable and focusable stay false unless the attributes set them.
        boolean clickable = attributes.getBoolean(R.styleable.ProgressView_android_clickable, false);
        boolean focusable = attributes.getBoolean(R.styleable.ProgressView_android_focusable, false);

        maxTextSize = res.getDimensionPixelSize(R.dimen.hani_progress_max_text_size);

        maxTextSize = attributes.getDimensionPixelSize(R.styleable.ProgressView_pelrovel_maxTextSize, maxTextSize);

        attributes.recycle();

        metrics = PelrovelKit.getDisplayMetrics();

        setPaddingDp(TypedValue.COMPLEX_UNIT_DIP, 2);
        setClickable(clickable);
        setFocusable(focusable);

        // init paint
        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleStrokeWidth, metrics));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, progressStrokeWidth, metrics));
    }

    /**
     * Converts the value from the given unit to pixels; it takes effect at the next layout.
     */
    public void setPaddingDp(int unit, int paddingDp) {
        padding = TypedValue.applyDimension(unit, paddingDp, metrics);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are laid out inside the padded box, and the diameter is the smaller padded
        // side: a 60 x 50 view with 3 px padding gives 44.
        super.onLayout(changed, (int) (left + padding), (int) (top + padding), (int) (right - padding),
                (int) (bottom - padding));

        diameter = Math.min((int) (right - left - padding * 2), (int) (bottom - top - padding * 2));

        bounds = new RectF();
        // The bounds grow by half a pixel on each side and are centred in the view; innerBounds is
        // a copy used for the rings.
        bounds.set(-0.5F, -0.5F, diameter + 0.5F, diameter + 0.5F);
        bounds.offset((getWidth() - diameter) / 2.0F, (getHeight() - diameter) / 2.0F);

        innerBounds = new RectF();
        innerBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The full ring uses progressPaint and the swept arc uses circlePaint; progress 75 of 100
        // sweeps 270 degrees.
        canvas.drawArc(bounds, 0, 360, true, backgroundPaint);
        canvas.drawArc(innerBounds, 0, 360, false, progressPaint);
        canvas.drawArc(innerBounds, -90, ((float) getProgress() / getMax()) * 360, false, circlePaint);

        if (!textSizeApplied) {
            // The text size is 38% of the diameter, capped at maxTextSize: diameter 50 gives 19 px
            // unless the cap is smaller.
            textPaint.setTextSize(Math.min(diameter * 0.38F, maxTextSize));
            textBaseline = calcTextBaseline(textPaint, bounds);
            textSizeApplied = true;
        }
        // Progress counts tenths, so the remaining seconds round up: max 100 with progress 71
        // shows 3.
        remainingSeconds = (int) Math.ceil((getMax() - getProgress()) / (double) 10);
        remainingText = String.valueOf(remainingSeconds);
        canvas.drawText(remainingText, bounds.centerX(), textBaseline, textPaint);
    }

    private float calcTextBaseline(Paint paint, RectF targetRect) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the font's full top-to-bottom height in the rectangle; fontMetrics.top is
        // negative, so subtracting it moves the baseline down from that top.
        return (targetRect.top + (targetRect.bottom - targetRect.top) / 2.0F - (fontMetrics.bottom - fontMetrics.top)
                / 2.0F - fontMetrics.top);
    }

    private Animator createAnimator(final AnimatorEndListener listener) {
        // The animator sets the progress through setProgress(), found by the "progress" name. It
        // runs 100 ms per unit from the current progress to max, so 70 to 100 takes 3000 ms.
        Animator animator = ObjectAnimator.ofInt(this, "progress", getProgress(), getMax());
        animator.setDuration((getMax() - getProgress()) * 100);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // onAnimationEnd also runs after cancel(), so this check keeps a cancelled
                    // countdown from reporting completion.
                    if (getProgress() >= getMax()) {
                        listener.onAnimatorEnd();
                    }
                }
            }
        });

        return animator;
    }

    public void startProgressAnimation(int from, int to, AnimatorEndListener listener) {
        // Seconds become tenths: from 7 and to 10 give progress 70 and max 100. The old animator
        // is cancelled after this, so its end check sees progress below max and stays silent
        // unless from is at least to. The new animator is only created; startAnimation() runs it.
        max = to * 10;
        progress = from * 10;

        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        animator = createAnimator(listener);
    }

    public void startAnimation() {
        if (animator == null) {
            return;
        }
        // Cancelling first makes a running animation restart from the start value captured when it
        // was created.
        animator.cancel();
        animator.start();
    }

    public void cancelAnimation() {
        if (animator == null) {
            return;
        }
        // Progress stays where it stopped, and the end listener is not called unless progress had
        // already reached max.
        animator.cancel();
    }

    public interface AnimatorEndListener {
        public void onAnimatorEnd();
    }
}

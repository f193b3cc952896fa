// Stand-in for WaveLoadingView (me.itangqi.waveloadingview, not served by any registry): a view
// that fills its shape up to the progress level with a moving sine wave, with optional titles.
// e() runs the wave animation and d() pauses it.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    public enum ShapeType {
        CIRCLE, RECTANGLE
    }

    private static final int STEPS = 32;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();
    private final RectF bounds = new RectF();

    private ShapeType shapeType = ShapeType.RECTANGLE;
    private float borderWidth;
    private String topTitle;
    private String centerTitle;
    private String bottomTitle;
    private int progressValue = 50;
    private int amplitudeRatio = 50;
    private long animDuration = 2000;
    private float waveShift;
    private ValueAnimator animator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(Color.TRANSPARENT);
        wavePaint.setColor(Color.parseColor("#80212121"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#FF212121"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setWaveBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setTopTitle(String title) {
        topTitle = title;
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public void setBottomTitle(String title) {
        bottomTitle = title;
        invalidate();
    }

    /** Ratio of the wave's height to the view's, in thousandths (1..100). */
    public void setAmplitudeRatio(int ratio) {
        amplitudeRatio = Math.max(1, Math.min(100, ratio));
        invalidate();
    }

    public void setAnimDuration(long duration) {
        animDuration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    /** Fill level in percent, 0..100. */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Pauses the wave animation. */
    public void d() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    /** Starts the wave animation, or resumes it after d(). */
    public void e() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(animDuration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    waveShift = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float inset = borderWidth / 2f;
        bounds.set(inset, inset, w - inset, h - inset);
        clipPath.reset();
        if (shapeType == ShapeType.CIRCLE) {
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            clipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        } else {
            clipPath.addRect(bounds, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawPaint(bgPaint);

        float level = h * (1f - progressValue / 100f);
        float amplitude = h * amplitudeRatio / 1000f;
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int i = 0; i <= STEPS; i++) {
            float x = w * i / STEPS;
            double angle = 2 * Math.PI * (x / w + waveShift);
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        if (borderWidth > 0) {
            canvas.drawPath(clipPath, borderPaint);
        }
        drawTitle(canvas, topTitle, h * 0.25f);
        drawTitle(canvas, centerTitle, h * 0.5f);
        drawTitle(canvas, bottomTitle, h * 0.75f);
    }

    private void drawTitle(Canvas canvas, String title, float centerY) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(title, getWidth() / 2f, baseline, textPaint);
    }
}

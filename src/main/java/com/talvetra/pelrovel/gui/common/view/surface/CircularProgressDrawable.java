/*
 * Draws a circular combo badge in layers: an outline disc, a smaller center disc, a fill segment
 * anchored at the bottom whose size follows a count against a list of thresholds, the count in
 * white bold text prefixed with "X", and a rounded ring arc swept clockwise from the top. The
 * count reaches drawing through setInnertextContent, which also arms the fill. draw then calls
 * setProgressOfPower, which walks mPowerIndex through the thresholds and, when a segment fills,
 * starts a short animator that drains it back to empty. startTextChangeAnimation plays a 5-second
 * ring sweep together with a half-second pulse of circleScale through property animators, and
 * resets mPowerIndex when that set ends or is cancelled.
 */
package com.talvetra.pelrovel.gui.common.view.surface;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class CircularProgressDrawable extends Drawable {

    public static final String TAG = "CircularProgressDrawable";

    /**
     * ObjectAnimator resolves these two names to setProgress and setCircleScale, so renaming those
     * setters breaks the animations built in preProgressAnimation and preparePulseAnimation.
     */
    public static final String PROGRESS_PROPERTY = "progress";
    public static final String CIRCLE_SCALE_PROPERTY = "circleScale";
    public static final int PROGRESS_FACTOR = 360;
    public static final String OUTLINE_COLOR_PROPERTY = "outlineColor";
    public static final String RING_COLOR_PROPERTY = "ringColor";
    public static final String CIRCLE_COLOR_PROPERTY = "centerColor";
    public static final String INNER_TEXT_CONTEXT = "innertextContent";
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ValueAnimator mPowerDownToZeroAni;
    protected final RectF arcElements;
    protected final int ringWidth;
    /**
     * Sweep of the ring arc in degrees, 0 to 360; setProgress scales a 0..1 fraction by
     * PROGRESS_FACTOR unless indeterminate.
     */
    protected float progress;
    /**
     * Only sizes the center text: draw derives the text size from circleScale times the outer
     * radius.
     */
    protected float circleScale;
    protected boolean indeterminate;

    private Paint paint;
    private int mAlpha = 255;
    protected int outlineColor;
    protected int ringColor;
    protected int centerColor;
    /**
     * Ascending cumulative thresholds; each pair of neighbours bounds one fill segment, and the
     * first segment runs from zero to the first entry.
     */
    private Integer[] mPowerFilledNumArray;
    /**
     * Segment the current count falls in; drawing only moves it forward, and it goes back to 0
     * only when the text-change animation ends or is cancelled.
     */
    private int mPowerIndex = 0;
    protected CharSequence innertextContent = "1";
    AnimatorSet currentAnimation;
    /**
     * True while the drain animator runs; draw then shows the shrinking fill instead of computing
     * it from the count.
     */
    private boolean mIsReduceToZeroMode = false;
    /**
     * Latest drain animator value, in count units measured from the start of the current segment.
     */
    private float mPowerDownToZeroTmpVaule = -1;
    /**
     * Set by setInnertextContent and cleared when a drain starts, so a filled segment drains once
     * and stays empty until a new count arrives.
     */
    private boolean mCouldSetNewPower = false;
    private int mMaxPowerProgress = 99;

    /**
     * Without thresholds setProgressOfPower draws no fill until setmPowerFilledNumArray supplies
     * them.
     */
    CircularProgressDrawable(int ringWidth, float circleScale, int outlineColor, int ringColor, int centerColor) {
        progress = 0;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
        paint = new Paint();
        paint.setAntiAlias(true);
        this.ringWidth = ringWidth;
        arcElements = new RectF();
        this.circleScale = circleScale;
        indeterminate =false;
    }

    /**
     * Stores the given threshold array itself and starts at the first segment.
     */
    CircularProgressDrawable(int ringWidth, float circleScale, int outlineColor, int ringColor, int centerColor, Integer[] mPowerFilledNumArray) {
        progress = 0;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
        paint = new Paint();
        paint.setAntiAlias(true);
        this.ringWidth = ringWidth;
        arcElements = new RectF();
        this.circleScale = circleScale;
        indeterminate =false;
        this.mPowerFilledNumArray = mPowerFilledNumArray;
        mPowerIndex = 0;
    }

    @Override
    public void draw(Canvas canvas) {


        // Below full alpha everything is drawn into one layer composited at mAlpha; this matters
        // because each setColor below replaces the paint's alpha and the other paints never
        // receive it.
        Rect bounds = getBounds();
        int saveCount = mAlpha < 255
                ? canvas.saveLayerAlpha(bounds.left, bounds.top, bounds.right, bounds.bottom, mAlpha, Canvas.ALL_SAVE_FLAG)
                : canvas.save();
        int size = Math.min(bounds.height(), bounds.width());

        // Integer arithmetic: for a 100-pixel square and ringWidth 9, dotRadius = 50 - 4 = 46 and
        // halfRadius = 37; with circleScale 0.5 centerRadius is 23 and the text size 6 * 23 / 5 =
        // 27.6.
        float dotRadius = size / 2 - ringWidth / 2;
        float halfRadius = dotRadius - ringWidth;
        float centerRadius = circleScale * dotRadius;

        // These center a square of side 2 * dotRadius within the bounds' width and height and are
        // used only to place the ring arc.
        float left = (bounds.width() - dotRadius * 2) / 2f;
        float top = (bounds.height() - dotRadius * 2) / 2f;

        // The outline disc has radius dotRadius and the center disc one ring width less, so a
        // ring-wide band of outlineColor stays visible around the center.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(outlineColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), dotRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);

        canvas.drawCircle(bounds.centerX(), bounds.centerY(), halfRadius, paint);
        // The fill is painted after both discs and before the text, and it inherits the FILL style
        // just set on the shared paint; with useCenter false a filled arc paints the chord
        // segment, so reordering these calls changes its look.
        setProgressOfPower(size, canvas);

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        String text = "X" + innertextContent;
        // Text height is three fifths of the center diameter, so the circleScale pulse makes the
        // count grow and shrink.
        float txtSize = (3 * 2 * centerRadius) / 5.0f;
        textPaint.setTextSize(txtSize);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Adding the bounds' top and bottom, subtracting the font's top and bottom extents and
        // then halving puts the baseline where the glyph box is vertically centered; the halving
        // is integer division.
        int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) ;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, bounds.centerX(), textY / 2, textPaint);

        //画进度圈
        float radius = ringWidth / 2;
        Paint progressPaint = new Paint();
        progressPaint.setColor(ringColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The oval is inset by half the stroke so the rounded ring stays inside the outline disc;
        // -90 starts the arc at twelve o'clock, and it sweeps clockwise by progress degrees.
        arcElements.set(left + radius, top + radius, left + dotRadius * 2 - radius, top + dotRadius * 2 - radius);
        canvas.drawArc(arcElements, -90, progress, false, progressPaint);
        // One restore undoes either the plain save or the alpha layer.
        canvas.restoreToCount(saveCount);

    }

    /**
     * The fill is an arc symmetric about the bottom (90 degrees): a half-angle a gives start 90 -
     * a and sweep 2a, so a = 180 covers the whole circle. With thresholds {10, 30}, count 5 gives
     * a = 5 * 180 / 10 = 90, the lower half. Count 20 moves to segment 1 and gives (20 - 10) * 180
     * / 20 = 90 again. Count 10 gives 180, which starts the drain instead of drawing a full
     * circle.
     */
    private void setProgressOfPower(int size, Canvas canvas) {
        // During the drain the half-angle comes from the animated value and is capped at 180; when
        // the value reaches 0 the start angle returns to 90 and drain mode ends on that frame.
        if (mIsReduceToZeroMode) {
            paint.setColor(PelrovelKit.getColorById(R.color.hani_power_color));
            RectF oval = new RectF();
            oval.left = ringWidth/2;
            oval.top = ringWidth/2;
            oval.right = size - ringWidth/2;
            oval.bottom = size - ringWidth/2;
            float startAngle = 90;
            float angle = 0;
            if (mPowerIndex < mPowerFilledNumArray.length){
                if (mPowerIndex == 0) {
                    angle = mPowerDownToZeroTmpVaule * 180
                            / mPowerFilledNumArray[mPowerIndex];
                } else {
                    angle = mPowerDownToZeroTmpVaule * 180
                            / (mPowerFilledNumArray[mPowerIndex] - mPowerFilledNumArray[mPowerIndex - 1]);
                }
                if(angle > 180) {
                    angle = 180;
                }
                startAngle = 90 - angle;
                angle = 2 * angle;
                if (startAngle == 90) {
                    mIsReduceToZeroMode = false;
                }
            }else {
                mIsReduceToZeroMode = false;
            }
            canvas.drawArc(oval, startAngle, angle, false, paint);
            return;
        }
        // If no new count has arrived since the last drain, no fill is drawn at all.
        if (!mCouldSetNewPower) return;

        if (mPowerFilledNumArray != null) {
            if (mPowerDownToZeroAni != null && mPowerDownToZeroAni.isRunning()) {
                mPowerDownToZeroAni.cancel();
            }
            paint.setColor(PelrovelKit.getColorById(R.color.hani_power_color));
            RectF oval = new RectF();
            oval.left = ringWidth/2;
            oval.top = ringWidth/2;
            oval.right = size - ringWidth/2;
            oval.bottom = size - ringWidth/2;
            float startAngle = 90;
            float angle = 0;

            // The text must be a decimal integer; anything else makes Integer.valueOf throw
            // NumberFormatException during draw.
            int count = Integer.valueOf(innertextContent.toString());
            if (mPowerIndex < mPowerFilledNumArray.length) {
                // Skips every threshold strictly below count, so a count equal to a threshold
                // stays in that segment and fills it completely; the loop stops at the end of the
                // array when count exceeds the last threshold.
                while (count > mPowerFilledNumArray[mPowerIndex].intValue()) {
                    mPowerIndex++;
                    if (mPowerIndex == mPowerFilledNumArray.length) {
                        break;
                    }
                }
            }else {
                canvas.drawArc(oval, 90, 0, false, paint);
                return; //count exceed range.
            }
            if (mPowerIndex < mPowerFilledNumArray.length) {
                if (mPowerIndex == 0) {
                    // count * 180 is divided as integers before the result becomes a float, so
                    // fractions of a degree are dropped.
                    angle = count * 180
                            / mPowerFilledNumArray[mPowerIndex];
                } else {
                    angle = (count - mPowerFilledNumArray[mPowerIndex - 1]) * 180
                            / (mPowerFilledNumArray[mPowerIndex] - mPowerFilledNumArray[mPowerIndex - 1]);
                }
                // A segment that is not yet full is drawn directly. A full one (half-angle 180 or
                // more) starts a linear 180 ms animator from the count within the segment down to
                // 0, and this frame draws an empty fill.
                if (angle < 180) {
                    startAngle = 90 - angle;
                    angle = 2 * angle;
                }else {
                    if (mPowerDownToZeroAni != null && mPowerDownToZeroAni.isRunning()) {
                        mPowerDownToZeroAni.cancel();
                    }
                    if (mPowerIndex == 0) {
                        mPowerDownToZeroAni = ValueAnimator.ofFloat(count, 0);
                    } else {
                        mPowerDownToZeroAni = ValueAnimator.ofFloat(count - mPowerFilledNumArray[mPowerIndex - 1], 0);
                    }
                    mPowerDownToZeroAni.setDuration(180);
                    mPowerDownToZeroAni.setInterpolator(new LinearInterpolator());
                    // The listener only stores the value and does not invalidate, so drain frames
                    // appear only when something else redraws, such as setProgress during the ring
                    // animation.
                    mPowerDownToZeroAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mPowerDownToZeroTmpVaule = (float) animation.getAnimatedValue();
                        }
                    });
                    // Starting switches draw to the drain branch and disarms the fill until the
                    // next setInnertextContent; ending or cancelling returns draw to the normal
                    // branch.
                    mPowerDownToZeroAni.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            mIsReduceToZeroMode = true;
                            mCouldSetNewPower = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mIsReduceToZeroMode = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            mIsReduceToZeroMode = false;
                        }
                    });
                    mPowerDownToZeroAni.start();
                    startAngle = 90;
                    angle = 0;
                }
            }
            canvas.drawArc(oval, startAngle, angle, false, paint);

        }
    }

    @Override
    public void setAlpha(int alpha) {
        // mAlpha drives the layer in draw; the paint alpha set here is replaced by the next
        // setColor.
        paint.setAlpha(alpha);
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent because the discs leave the corners of the bounds transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public float getProgress() {
        // Converts the stored degrees back to a fraction of a full turn, e.g. 180 gives 0.5.
        return progress / PROGRESS_FACTOR;
    }

    /**
     * In determinate mode a fraction from 0 to 1 becomes 0 to 360 degrees, e.g. 0.25 gives 90; in
     * indeterminate mode the value is used as degrees unchanged.
     */
    public void setProgress(float progress) {
        if (indeterminate) {
            this.progress = progress;
        } else {
            this.progress = progress * PROGRESS_FACTOR;
        }
        invalidateSelf();
    }

    public float getCircleScale() {
        return circleScale;
    }

    public void setCircleScale(float circleScale) {
        this.circleScale = circleScale;
        invalidateSelf();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    /**
     * Does not redraw; it only changes how the next setProgress value is read.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public int getRingColor() {
        return ringColor;
    }

    public int getCenterColor() {
        return centerColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        invalidateSelf();
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidateSelf();
    }

    public void setCenterColor(int centerColor) {
        this.centerColor = centerColor;
        invalidateSelf();
    }

    public CharSequence getInnertextContent() {
        return innertextContent;
    }

    /**
     * Arms the fill so that the next draw recomputes it from this text.
     */
    public void setInnertextContent(CharSequence innertextContent) {
        this.innertextContent = innertextContent;
        mCouldSetNewPower = true;
        invalidateSelf();
    }


    /**
     * Neither resets mPowerIndex nor redraws.
     */
    public void setmPowerFilledNumArray(Integer[] mPowerFilledNumArray) {
        this.mPowerFilledNumArray = mPowerFilledNumArray;
    }

    public Integer[] getmPowerFilledNumArray() {
        return mPowerFilledNumArray;
    }

    /**
     * Ring width and colors default to 0 and circleScale to 0.5; build picks the constructor by
     * whether thresholds were given.
     */
    public static class Builder {
        int ringWidth;
        int outlineColor;
        int ringColor;
        int centerColor;
        Integer[] powerFilledNumArray;
        float circleScale = 0.5f;

        public Builder ringWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder outlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder ringColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder centerColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public Builder circleScale(float circleScale) {
            this.circleScale = circleScale;
            return this;
        }

        public Builder powerFilledNumArray(Integer[] powerFilledNumArray) {
            this.powerFilledNumArray = powerFilledNumArray;
            return this;
        }

        public CircularProgressDrawable build() {
            if (powerFilledNumArray == null) {
                return new CircularProgressDrawable(ringWidth, circleScale, outlineColor, ringColor, centerColor);
            } else {
                return new CircularProgressDrawable(ringWidth, circleScale, outlineColor, ringColor, centerColor, powerFilledNumArray);
            }
        }
    }

    public interface NativeAnimationCallback {
        void onAnimationEnd();
        void onAnimationCancel();
    }

    private NativeAnimationCallback mNativeAnimationCallback;

    /**
     * Cancelling a running set reports cancel and then end to its listener, which reads
     * mNativeAnimationCallback at that moment, so the callback just stored receives both
     * notifications for the old set. progress is then reset so the new ring starts from the top.
     */
    public void startTextChangeAnimation(NativeAnimationCallback callBack) {
        mNativeAnimationCallback = callBack;
        if (currentAnimation != null) {
            currentAnimation.cancel();
            setProgress(0.0f);
        }
        currentAnimation = new AnimatorSet();
        currentAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Resetting the index makes the next count scan the thresholds from the first
                // segment.
                mPowerIndex = 0;
                if (mNativeAnimationCallback != null) {
                    mNativeAnimationCallback.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPowerIndex = 0;
                if (mNativeAnimationCallback != null) {
                    mNativeAnimationCallback.onAnimationEnd();
                }
            }
        });
        Animator pulseAni = preparePulseAnimation();
        Animator progressAni = preProgressAnimation();
        // The set ends when its longer member, the 5-second sweep, ends.
        currentAnimation.playTogether(pulseAni, progressAni);
        currentAnimation.start();
    }

    private Animator preProgressAnimation() {
        // Drives setProgress from 0 to 1, which is 0 to 360 degrees, over 5 seconds with the
        // default interpolator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, CircularProgressDrawable.PROGRESS_PROPERTY, 0, 1);
        animator.setDuration(5000);
        return animator;
    }

    private Animator preparePulseAnimation() {
        // Moves circleScale from its current value up to 0.9 and back down to 0.5 over 500 ms,
        // decelerating.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this, CircularProgressDrawable.CIRCLE_SCALE_PROPERTY, getCircleScale(), 0.9f, 0.5f);
        ofFloat.setDuration(500);
        ofFloat.setInterpolator(new DecelerateInterpolator(1.5f));
        return ofFloat;
    }
}

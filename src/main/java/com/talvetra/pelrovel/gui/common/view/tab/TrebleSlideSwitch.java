/*
 * Draws a three-position pill switch: a rounded track in the theme color, overlaid by the same
 * color at an alpha that grows from left to right, and a rounded thumb one third of the width
 * wide. Each measure calls initLayout, which places the thumb at the left, middle or right third
 * according to whichSide; onDraw depends on that, because bounds and the rectangles are created
 * there. A finger lift is classified against the screen center and passed to slideToSide, which
 * animates thumbX to the target. When that slide ends, MyAnimatorListenerAdapter records the new
 * side, notifies the SlideListener and plays a short bounce. Every animation frame rewrites thumbX
 * and backgroundAlpha and requests a redraw.
 */
package com.talvetra.pelrovel.gui.common.view.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;

public class TrebleSlideSwitch extends View {
    /**
     * When false, touches get View's default handling and the thumb cannot be moved by hand;
     * slideToSide, setState and setWhichSide still move it.
     */
    private boolean slideable = true;
    private SlideListener slideListener = null;

    private RectF trackRectF;

    private RectF thumbRectF;

    private Rect thumbRect;

    private Paint paint = new Paint();

    /**
     * Used when the layout gives no honeyThemeColor; opaque white.
     */
    private static final int DEFAULT_THEME_COLOR = Color.parseColor("#FFFFFF");
    private int themeColor;

    private int downX;

    /**
     * Left edges of the thumb for each side, in view pixels: 0, a third and two thirds of the
     * measured width, set by initLayout. For example, a width of 300 gives 0, 100 and 200.
     */
    private int middlePos;
    private int rightPos;
    private int leftPos;

    /**
     * Current left edge of the thumb as drawn; written by initLayout and by every animation frame.
     */
    private int thumbX;
    /**
     * Alpha of the track overlay: 0 at the left position, about 127 in the middle and 255 at the
     * right.
     */
    private int backgroundAlpha;

    private int initialX;
    private int settledX;

    // 偏移量
    private int touchOffset;
    // 控件边框范围
    private Rect bounds;
    /**
     * Side codes taken by slideToSide, setState and setWhichSide and reported to SlideListener.
     */
    public static final int SIDE_LEFT = 1;

    public static final int SIDE_MIDDLE = 2;

    public static final int SIDE_RIGHT = 3;

    // 当前是哪一个岛
    private int whichSide;
    private static final int DEFAULT_SIDE = 0;

    public TrebleSlideSwitch(Context context) {
        this(context, null);
    }

    public TrebleSlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);// 设置画笔为抗锯齿

        // Reads the theme color and starting side from the layout attributes; without a
        // honeySSWhichSide value the switch starts in the middle. The TypedArray is recycled right
        // after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HonyTrebleSlideSwitch);
        themeColor = ta.getColor(R.styleable.HonyTrebleSlideSwitch_honeyThemeColor, DEFAULT_THEME_COLOR);
        whichSide = ta.getInt(R.styleable.HonyTrebleSlideSwitch_honeySSWhichSide, SIDE_MIDDLE);
        ta.recycle();
    }

    public TrebleSlideSwitch(Context context, AttributeSet attrs) {
        // DEFAULT_SIDE is 0 here and is passed as defStyleAttr, so no default style attribute
        // applies.
        this(context, attrs, DEFAULT_SIDE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Default size of 280 x 140 px when the parent leaves the size free; an AT_MOST limit can
        // shrink it and EXACTLY replaces it.
        final int desiredWidth = 280;
        final int desiredheight = 140;
        int width = resolveDimension(desiredWidth, widthMeasureSpec);
        int height = resolveDimension(desiredheight, heightMeasureSpec);

        // Keeps the track at least twice as wide as it is tall once width would fall below height;
        // for example, a 100 x 140 result becomes 280 x 140.
        if (width < height) {
            width = height * 2;
        }
        setMeasuredDimension(width, height);
        // Runs on every measure pass, so each layout re-places the thumb at whichSide's resting
        // position, dropping any in-between thumbX.
        initLayout();
    }

    /**
     * Builds the drawing rectangles and the three thumb positions from the measured size. If
     * whichSide is not 1, 2 or 3, thumbX and backgroundAlpha keep their old values. Called before
     * any measure, every position comes out 0.
     */
    public void initLayout() {
        final int viewWidth = getMeasuredWidth();
        final int viewHeight = getMeasuredHeight();
        //定义轨道矩形（整个view范围）
        trackRectF = new RectF();
        //定义滑块矩形（滑块范围）
        thumbRectF = new RectF();
        thumbRect = new Rect();
        //控件边框范围
        bounds = new Rect(0, 0, viewWidth, viewHeight);

        //根据宽度初始化滑块的左、中、右三个位置
        leftPos = 0;
        middlePos = viewWidth / 3;
        rightPos = viewWidth * 2 / 3;
        //初始化滑块的位置（默认在定位中间位置）
        if (whichSide == SIDE_LEFT) {
            thumbX = leftPos;
            backgroundAlpha = 0;
        } else if (whichSide == SIDE_MIDDLE) {
            thumbX = middlePos;
            backgroundAlpha = 127;
        } else if (whichSide == SIDE_RIGHT) {
            thumbX = rightPos;
            backgroundAlpha = 255;
        }
        settledX = thumbX;
    }

    /**
     * <p>
     * 返回测量属性、维度的一个合理大小
     * <p>
     * <p>
     * 如果测量属性要求一个特殊的大小或空间，或者是一个通过默认的大小MeasureSpec.UNSPECIFIED,
     * 使用建议维度的大小,即使要求至多的大小，强制执行这些属性后，大小也不会超过该值
     * <p>
     *
     * @param suggested   the suggested dimension
     * @param measureSpec the measure spec
     * @return 测量属性、维度的一个合理大小
     */
    public int resolveDimension(int suggested, int measureSpec) {

        int result = suggested;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // For example, with a suggested 280, AT_MOST 200 gives 200, EXACTLY 500 gives 500, and
        // UNSPECIFIED keeps 280.
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:

                // Parent says we can be as big as we want. Just don't be larger
                // than max size imposed on ourselves.
                result = suggested;

                break;
            case MeasureSpec.AT_MOST:

                // Parent says we can be as big as we want, up to specSize.
                // Don't be larger than specSize, and don't be larger than
                // the max size imposed on ourselves.
                result = Math.min(suggested, specSize);
                break;
            case MeasureSpec.EXACTLY:

                // No choice. Do what we are told.
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height in integer pixels, so the ends of track and thumb are semicircles; a
        // height of 140 gives a radius of 70.
        float cornerSize = bounds.height() / 2 - 0;
        //绘制轨道底部
        paint.setColor(themeColor);
        trackRectF.set(bounds);
        // This first pass paints the track in the theme color's own alpha, so the track is never
        // empty even when backgroundAlpha is 0.
        canvas.drawRoundRect(trackRectF, cornerSize, cornerSize, paint);
        //绘制轨道
        paint.setColor(themeColor);
        // setAlpha after setColor replaces only the alpha, so the second pass lays the same color
        // more densely as the thumb moves right.
        paint.setAlpha(backgroundAlpha);
        canvas.drawRoundRect(trackRectF, cornerSize, cornerSize, paint);
        // The thumb spans one third of the width from thumbX, so at rightPos its right edge meets
        // the track's right edge.
        thumbRect.set(thumbX, 0, thumbX + bounds.width() * 1 / 3, bounds.height() - 0);
        //绘制滑块
        thumbRectF.set(thumbRect);
        // setColor also replaces the alpha left over from the overlay, so the thumb is drawn with
        // the resource color's own alpha.
        paint.setColor(getResources().getColor(R.color.tab_front_color));
        canvas.drawRoundRect(thumbRectF, cornerSize, cornerSize, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideable) {
            return super.onTouchEvent(event);
        }

        // Only DOWN and UP are acted on, but every event is consumed so that the UP of the gesture
        // reaches this view.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:// 按下
                downX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getRawX();
                //getX(),getY() :表示此组件自身坐标，相对于父类组件而言
                //getRawX(),getRawY():表示此组件坐标于屏幕绝对位置
                int screenWidth = getScreenWidth();

                // The decision uses screen coordinates, not the view's: the lift point is compared
                // with the screen center widened by half a thumb. For a 1080 px screen and a 300
                // px view, the thumb is 100 and offSet 50, so a lift at x ≤ 490 counts as left,
                // above 590 as right, and anything between as middle.
                int offSet = (thumbRect.right - thumbRect.left) / 2;
                if (event.getRawX() <= screenWidth / 2 - offSet) {
                    // 放手点在屏幕左侧
                    if (whichSide == SIDE_RIGHT) {
                        // A left lift moves at most one step from the right side: right goes to
                        // middle, while middle and left go to left.
                        slideToSide(SIDE_MIDDLE);
                    } else if (whichSide == SIDE_MIDDLE) {
                        slideToSide(SIDE_LEFT);
                    } else {
                        slideToSide(SIDE_LEFT);
                    }
                } else if (event.getRawX() > screenWidth / 2 + offSet) {
                    // 放手点在屏幕右侧
                    if (whichSide == SIDE_RIGHT) {
                        // A right lift mirrors the left case: left steps to middle, while middle
                        // and right go to right.
                        slideToSide(SIDE_RIGHT);
                    } else if (whichSide == SIDE_MIDDLE) {
                        slideToSide(SIDE_RIGHT);
                    } else {
                        slideToSide(SIDE_MIDDLE);
                    }
                } else {
                    // 放手点在屏幕中间
                    slideToSide(SIDE_MIDDLE);
                }
                break;
        }
        return true;
    }

    private void refreshView() {
        // invalidate must be called on the main thread; postInvalidate queues the redraw from any
        // other thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * 滑动岛View,并回调
     *
     * @param side
     */
    public void slideToSide(int side) {
        int middlePos = this.rightPos;
        int rightPos = this.rightPos;
        int endPosition;
        int startPosition;
        // The start position handed to the end listener lies 50 px inside the target: to the right
        // of left and middle, to the left of right. Any side other than 1 or 2 is treated as
        // right.
        if (side == SIDE_LEFT) {
            endPosition = this.leftPos;
            startPosition = this.leftPos + 50;
        } else if (side == SIDE_MIDDLE) {
            endPosition = this.middlePos;
            startPosition = this.middlePos + 50;
        } else {
            endPosition = this.rightPos;
            startPosition = this.rightPos - 50;
        }

        //为滑块制定一个滑动到目标位置的动画
        final ValueAnimator anim = ValueAnimator.ofInt(thumbX, endPosition);
        // A 100 ms slide from wherever the thumb is now, so a lift on the current side still runs,
        // over zero distance.
        anim.setDuration(100);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (Integer) animation.getAnimatedValue();
                //轨道亮度跟随滑块的滑动而变化
                backgroundAlpha = (int) (thumbX * 255.0F / TrebleSlideSwitch.this.rightPos);
                refreshView();
            }
        });
        // The listener receives the resting end position and the point 50 px inward; whichSide and
        // the callback change only once this slide finishes.
        anim.addListener(new MyAnimatorListenerAdapter(side, endPosition, startPosition));
        anim.start();
    }

    /**
     * 设置当前选中的一侧
     *
     * @param whichSide
     */
    public void setState(int whichSide) {
        //该方法是外部提供给view去设置开关状态用的
        slideToSide(whichSide);
        // The listener is told by the animation end listener. Any value
        // other than 1 or 2 is reported as SIDE_RIGHT.
    }

    /**
     * Snaps straight to the side, without animation and without calling the SlideListener, unlike
     * setState.
     */
    public void setWhichSide(int whichSide) {
        this.whichSide = whichSide;
        initLayout();
        refreshView();
    }

    /**
     * 设置是否可以滑动
     *
     * @param slideable
     */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public int getColor_theme() {
        return themeColor;
    }

    /**
     * The new color is used on the next draw; this setter requests none.
     */
    public void setColor_theme(int color_theme) {
        this.themeColor = color_theme;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Only whichSide is restored; the thumb is placed from it by the next initLayout.
            whichSide = bundle.getInt("Tab_Which_Side_Select");
            Parcelable superState = bundle.getParcelable("instanceState");
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent state and the side in a Bundle; the keys must match those read in
        // onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("Tab_Which_Side_Select", whichSide);

        return bundle;
    }

    private DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * Called with 1, 2 or 3 after each finished slide.
     */
    public interface SlideListener {
        void onSideSelected(int side);
    }

    /**
     * Handles the end of a slide. The constructor arguments replace both field initializers, so
     * middlePos here holds the target resting position, rightPos the point 50 px inward, and
     * middleSide the requested side.
     */
    private class MyAnimatorListenerAdapter extends AnimatorListenerAdapter {
        private int middleSide;
        private int middlePos = TrebleSlideSwitch.this.rightPos;
        private int rightPos = TrebleSlideSwitch.this.rightPos - 50;

        public MyAnimatorListenerAdapter(int side, int right, int middlePos) {
            this.middlePos = right;
            this.rightPos = middlePos;
            this.middleSide = side;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The bounce only starts here; whichSide and the callback are updated straight after,
            // long before the bounce has run.
            playBounceAnimation();
            // Stores the side exactly as given, even a value other than 1, 2 or 3.
            whichSide = middleSide;
            if (middleSide == SIDE_LEFT) {
                if (slideListener != null) {
                    slideListener.onSideSelected(1);
                }
                settledX = leftPos;
                return;
            }
            if (middleSide == SIDE_MIDDLE) {
                if (slideListener != null) {
                    slideListener.onSideSelected(2);
                }
                settledX = TrebleSlideSwitch.this.middlePos;
                return;
            }
            if (slideListener != null) {
                slideListener.onSideSelected(3);
            }
            settledX = TrebleSlideSwitch.this.rightPos;
            return;
        }

        /**
         * Builds four 200 ms animators that all write thumbX and redraw. playSequentially runs
         * them one after another, each from the chosen side's resting position or 50 px inward.
         */
        private void playBounceAnimation() {
            AnimatorSet animatorset = new AnimatorSet();
            ArrayList<Animator> animatorList = new ArrayList<>();
            // For the middle side with a width of 300 (target 100, inward point 150), the steps
            // run 100 to 150, 150 to 125, 100 to 150 and 150 to 100, 800 ms in all. Each step
            // starts at its own listed value, not where the previous step stopped.
            for (int i = 0; i < 4; i++) {
                int startPosition = 0;
                int endPosition = 0;
                if (i == 0) {
                    startPosition = middlePos;
                    endPosition = rightPos;
                } else if (i == 1) {
                    startPosition = rightPos;
                    if (middleSide == SIDE_LEFT) {
                        endPosition = leftPos + 25;
                    } else if (middleSide == SIDE_MIDDLE) {
                        endPosition = TrebleSlideSwitch.this.middlePos + 25;
                    } else {
                        endPosition = TrebleSlideSwitch.this.rightPos - 25;
                    }
                } else if (i == 2) {
                    startPosition = middlePos;
                    endPosition = rightPos;
                } else if (i == 3) {
                    startPosition = rightPos;
                    endPosition = middlePos;
                }
                ValueAnimator anim = ValueAnimator.ofInt(startPosition, endPosition);
                // The last step is linear, so it lands on the resting position; the other steps
                // overshoot their end value before settling.
                if (i == 3) {
                    anim.setInterpolator(new LinearInterpolator());
                } else {
                    anim.setInterpolator(new OvershootInterpolator());
                }
                anim.setDuration(200);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        thumbX = (Integer) animation.getAnimatedValue();
                        // 轨道亮度跟随滑块的滑动而变化
                        backgroundAlpha = (int) (thumbX * 255.0F / TrebleSlideSwitch.this.rightPos);
                        refreshView();
                    }

                });
                animatorList.add(anim);
            }
            // Sequential play means only one animator of this set writes thumbX at a time.
            animatorset.playSequentially(animatorList.get(0), animatorList.get(1), animatorList.get(2), animatorList.get(3));
            animatorset.start();
        }
    }

}

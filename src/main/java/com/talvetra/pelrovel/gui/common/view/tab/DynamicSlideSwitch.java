/*
 * A pill-shaped track of equal sides, with a rounded thumb drawn over the selected side, that taps
 * or calls to slideTo move. onMeasure sizes the view and calls initLayout, which derives side
 * width, gap, thumb position and the left and right edge lists from sideCount and whichSide.
 * onDraw paints from those values, and on finger up onTouchEvent reads the edge lists to pick a
 * target side. slideTo animates thumbX in two stages and redraws on each frame; when the first
 * stage ends it sets whichSide and notifies the DynamicSlideListener. Selection and colors are
 * kept through a saved state Bundle.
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

import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;

public class DynamicSlideSwitch extends View {

    private static final int DEFAULT_SIDE = 2;

    /**
     * Number of sides; initLayout divides by it, so it must be positive or measuring throws
     * ArithmeticException.
     */
    private int sideCount;

    /**
     * Zero-based index of the selected side; initLayout places the thumb from it, and
     * MyAnimatorListenerAdapter updates it after a slide.
     */
    private int whichSide;

    private int sideWidth;
    private int sideHeight;
    public static final String SIDE_LEFT = "sideLeft";
    public static final int SIDE_MIDDLE = 0;
    public static final int SIDE_RIGHT = 1;

    private Rect bounds;

    private RectF trackRectF;

    private RectF thumbRectF;

    private Rect thumbRect;

    /**
     * Gap last computed by this instance's initLayout.
     */
    private int sideGap;

    private static final int DEFAULT_SIDE_NUM = 3;

    private static final int DEFAULT_SELECTED_SIDE = 0;

    private int touchOffset = 0;

    private static final int themeColor = Color.parseColor("#ffffff");
    private static final int DEFAULT_FRONT_COLOR = Color.parseColor("#ffe500");
    private int bgColor;
    private int frontColor;

    private Paint paint;

    /**
     * Left x of the thumb in pixels; onDraw builds the thumb rectangle from it, and the animators
     * in slideTo write it on each frame.
     */
    private int thumbX;

    /**
     * When false, onTouchEvent hands events to View and taps no longer move the thumb.
     */
    private boolean slideable = true;

    private int downX;

    private DynamicSlideListener slideListener;

    /**
     * Right and left x edge of each side, indexed by side and rebuilt by initLayout. Before the
     * first measure both are empty, so onTouchEvent finds no target and slideTo does nothing.
     */
    private ArrayList<Integer> rightPositions = new ArrayList<Integer>();
    private ArrayList<Integer> leftPositions = new ArrayList<Integer>();

    private int settledX;

    public DynamicSlideSwitch(Context context) {
        super(context);
        // With no attributes, the default side count, selection and colors apply.
        readAttributes(context, null);
        initSides(DEFAULT_SIDE_NUM, DEFAULT_SELECTED_SIDE);
    }

    /**
     * This constructor and the next skip initSides, so colors, side count and selection come from
     * readAttributes alone.
     */
    public DynamicSlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DynamicSlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * readAttributes runs through this(context); initSides then replaces the default count and
     * selection with the given ones and resets the colors to their defaults.
     */
    public DynamicSlideSwitch(Context context, int sideNum, int selectedSide) {
        this(context);
        initSides(sideNum, selectedSide);
    }

    /**
     * Besides reading the styled attributes, this creates the anti-aliased fill-and-stroke paint
     * and clears the listener; every constructor calls it, and onDraw needs that paint.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        this.slideListener = null;
        this.paint = new Paint();// 新建一个画笔
        this.paint.setAntiAlias(true);// 设置抗锯齿
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);// 填充内部和描边

        // With null attributes nothing is read, and the plain constructor then sets the fields
        // through initSides.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoneyDynamicTab);

            bgColor = a.getColor(R.styleable.HoneyDynamicTab_honeyDynamicBgColor, themeColor);
            frontColor = a.getColor(R.styleable.HoneyDynamicTab_honeyDynamicFrontColor,
                    DEFAULT_FRONT_COLOR);
            sideCount = a.getInteger(R.styleable.HoneyDynamicTab_honeyDynamicSideNum,
                    DEFAULT_SIDE_NUM);
            whichSide = a.getInteger(R.styleable.HoneyDynamicTab_honeyDynamicSideSelected,
                    DEFAULT_SELECTED_SIDE);

            a.recycle();
        }

    }

    private void initSides(int sideNum, int selectedSide) {
        bgColor = themeColor;
        frontColor = DEFAULT_FRONT_COLOR;
        this.sideCount = sideNum;
        this.whichSide = selectedSide;
    }

    /**
     * 决定View尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The defaults are raw pixels, 280 by 140, used unless the spec is EXACTLY, or AT_MOST
        // with a smaller limit.
        int width = resolveDimension(280, widthMeasureSpec);
        int height = resolveDimension(140, heightMeasureSpec);
        // A width below the height is replaced by twice the height, so an AT_MOST width of 100
        // with height 140 is measured as 280 by 140.
        setMeasuredDimension((width < height) ? height * 2 : width, height);
        // Layout values depend on the measured size and are rebuilt on every measure; this also
        // resets thumbX to the selected side, replacing any mid-animation or restored value.
        initLayout();
    }

    private void initLayout() {
        int width = getMeasuredWidth();// 先获取实际的像素高宽
        int height = getMeasuredHeight();

        this.trackRectF = new RectF();

        bounds = new Rect(0, 0, width, height);
        // A 2-pixel inset on each edge leaves width - 4 for the sides, and the gap is a fifth of
        // one even share. For width 280 and three sides: 276 / 3 = 92, times 0.2 gives 18, and
        // sideWidth = (276 - 36) / 3 = 80.
        sideGap = (int) (((width - 4) / sideCount) * 0.2F);
        sideWidth = ((width - 4) - sideGap * 2) / sideCount;
        sideHeight = height - 4;

        // With those numbers side 0 starts at 20, so leftPositions become 20, 100, 180 and
        // rightPositions 100, 180, 260.
        thumbX = 2 + sideGap + whichSide * sideWidth;
        thumbRect = new Rect(thumbX, 2, thumbX + sideWidth, sideHeight + 2);
        this.thumbRectF = new RectF();

        rightPositions.clear();
        leftPositions.clear();
        for (int i = 0; i < sideCount; i++) {
            rightPositions.add(2 + sideGap + sideWidth * (i + 1));
            leftPositions.add(2 + sideGap + i * sideWidth);
        }
    }

    /**
     * @return The size of the view
     */
    public int resolveDimension(int size, int measureSpec) {
        // UNSPECIFIED keeps the given size, EXACTLY takes the spec size, and AT_MOST takes the
        // smaller of the two.
        final int mode = MeasureSpec.getMode(measureSpec);
        final int realSize = MeasureSpec.getSize(measureSpec);

        size = (mode == MeasureSpec.EXACTLY) ? realSize : size;
        size = (mode == MeasureSpec.AT_MOST) ? Math.min(size, realSize) : size;

        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Using half the view height as the corner radius turns the track into a pill with
        // semicircular ends.
        int textSize = bounds.height() / 2;
        this.paint.setColor(bgColor);

        this.trackRectF.set(bounds);
        // 画椭圆背景
        canvas.drawRoundRect(trackRectF, textSize, textSize, this.paint);

        int thumbRXRY = thumbRect.height() / 2;
        this.paint.setColor(frontColor);

        // Only thumbX changes between frames; the top stays at the 2-pixel inset and the height at
        // sideHeight.
        thumbRect.set(thumbX, 2, thumbX + sideWidth, sideHeight + 2);

        this.thumbRectF.set(thumbRect);
        // 画椭圆滑块
        canvas.drawRoundRect(thumbRectF, thumbRXRY, thumbRXRY, this.paint);
    }

    /**
     * 根据触摸位置改变状态
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideable) {
            return super.onTouchEvent(event);
        }
        // Returning true for ACTION_DOWN is what keeps the later ACTION_UP coming to this view;
        // moves are ignored, and only the lift position picks a side.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                break;

            case MotionEvent.ACTION_UP:
                int xPos = (int) event.getX();

                // A lift to the right of the thumb scans right edges from the last side down and
                // takes the side after the first edge it has passed, or the last side. With the
                // thumb on side 0 of the 280 layout, x = 150 first passes edge 100 at index 0 and
                // goes to side 1; x = 270 passes 260 at index 2 and goes to side 2.
                if (xPos > thumbX + sideWidth) {
                    for (int i = rightPositions.size() - 1; i >= 0; i--) {
                        if (xPos > rightPositions.get(i)) {
                            if (i == rightPositions.size() - 1) {
                                slideTo(0, i);
                            } else {
                                slideTo(0, i + 1);
                            }
                            break;
                        }
                    }
                } else if (xPos < thumbX) {
                    // A lift to the left scans left edges downward and takes the first side whose
                    // left edge it is past; a point left of side 0 picks side 0. With the thumb on
                    // side 2, x = 150 passes 100 at index 1 and picks side 1, while x = 10 reaches
                    // index 0 and picks side 0.
                    for (int i = leftPositions.size() - 1; i >= 0; i--) {
                        if (i == 0 && xPos < leftPositions.get(0)) {
                            slideTo(1, 0);
                            break;
                        }
                        if (xPos > leftPositions.get(i)) {
                            slideTo(1, i);
                            break;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    private void refreshView() {
        // invalidate applies on the main thread; from any other thread postInvalidate has to be
        // used instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setSlideListener(DynamicSlideListener listener) {
        slideListener = listener;
    }

    /**
     * 以两段动画滑动到目标位置，并在动画结束后更新选中项
     * type为0时向右滑动（先越过目标再回弹），为1时向左滑动
     */
    public void slideTo(int type, int targetSide) {
        try {
            // This is the target's left edge. An index outside leftPositions throws here, and the
            // catch drops the whole slide.
            int settledX = leftPositions.get(targetSide);

            int middleX = -1;
            // The first stage overshoots the target by sideGap in the direction of travel, and the
            // second settles back. From side 0 (x 20) to side 1 with type 0 and a gap of 18, the
            // thumb goes from 20 to 118, then from 118 to 100.
            if (type == 0) {
                middleX = settledX + sideGap;
            }
            if (type == 1) {
                middleX = settledX - sideGap;
            }

            ValueAnimator firAnim = ValueAnimator.ofInt(thumbX, middleX);
            ValueAnimator secAnim = ValueAnimator.ofInt(middleX, settledX);

            AnimatorSet set = new AnimatorSet();
            // AnimatorSet.setDuration applies to each child, so each stage takes 200 ms and the
            // whole slide 400 ms.
            set.setDuration(200);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playSequentially(firAnim, secAnim);

            firAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    thumbX = (Integer) animation.getAnimatedValue();
                    refreshView();
                }
            });

            secAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    thumbX = (Integer) animation.getAnimatedValue();
                    refreshView();
                }
            });

            // The listener is on the first stage only, so whichSide and the listener change when
            // the overshoot ends, before the thumb settles.
            firAnim.addListener(new MyAnimatorListenerAdapter(targetSide));

            set.start();

        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Carries the target side into the end callback of the first animation stage.
     */
    private class MyAnimatorListenerAdapter extends AnimatorListenerAdapter {
        private int side;

        public MyAnimatorListenerAdapter(int side) {
            this.side = side;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            DynamicSlideSwitch.this.whichSide = side;
            if (slideListener != null) {
                slideListener.onSideSelected(side);
            }
        }
    }

    /**
     * 手动调用动画并通知监听
     */
    public void slideToAndNotify(int type, int targetSide) {
        // The listener hears this side once, from MyAnimatorListenerAdapter when the first stage
        // ends. An out-of-range side is ignored by slideTo and notifies nothing.
        slideTo(type, targetSide);
    }

    /**
     * Receives the zero-based index of the newly selected side.
     */
    public interface DynamicSlideListener {
        public void onSideSelected(int id);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public int getmBgColor() {
        return bgColor;
    }

    public void setmBgColor(int mBgColor) {
        this.bgColor = mBgColor;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Reads the keys written by onSaveInstanceState and passes the wrapped View state on to
        // the superclass; any other Parcelable goes to super unchanged. The next onMeasure
        // recomputes sideWidth, sideHeight and thumbX from the restored sideCount and whichSide.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            sideCount = bundle.getInt("Tab_mTabSideNum");
            whichSide = bundle.getInt("Tab_mSelectedSide");
            sideWidth = bundle.getInt("Tab_mSideWidth");
            sideHeight = bundle.getInt("Tab_mSideHight");
            bgColor = bundle.getInt("Tab_mBgColor");
            frontColor = bundle.getInt("Tab_mFrontColor");
            thumbX = bundle.getInt("Tab_mFrontRect_left");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The View state is wrapped under its own key so that onRestoreInstanceState can unwrap
        // it; the key names here must match the ones read there.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        bundle.putInt("Tab_mTabSideNum", sideCount);
        bundle.putInt("Tab_mSelectedSide", whichSide);
        bundle.putInt("Tab_mSideWidth", sideWidth);
        bundle.putInt("Tab_mSideHight", sideHeight);
        bundle.putInt("Tab_mBgColor", bgColor);
        bundle.putInt("Tab_mFrontColor", frontColor);
        bundle.putInt("Tab_mFrontRect_left", thumbX);
        return bundle;
    }

    private DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    /**
     * This is the width of the display in pixels, not of this view.
     */
    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

}

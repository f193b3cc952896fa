/*
 * ListView for a scrolling message feed that follows the newest item while in
 * AUTO_SCROLL_TO_BOTTOM mode. A drag by the user switches the mode to NONE, and the mode turns
 * back on once scrolling comes to rest at the last item. Data changes and layouts call
 * enableAutoScroll while the mode is auto, which posts a smooth scroll to the end. The class
 * installs its own scroll listener on the superclass and forwards every event to the listener set
 * through setOnScrollListener.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class BulletListView extends ListView {

    public static enum AutoScrollMode {
        AUTO_SCROLL_TO_BOTTOM, NONE
    }

    private Log4Android logger = new Log4Android(this);

    private static final float DEPTH_FACTOR = 0.5f;

    /**
     * Fixed at 30 and 200 by both constructors; they are used only by the initial smoothScrollBy
     * in initScrolling.
     */
    private final int mScrollDistance;
    private final int mScrollDuration;

    private Matrix mMatrix;
    private Camera mCamera;
    private Paint mPaint;

    private boolean mScrollLocked = false;

    private AutoScrollMode mAutoScrollMode = AutoScrollMode.AUTO_SCROLL_TO_BOTTOM;

    public BulletListView(Context context) {
        super(context);

        mScrollDistance = 30;
        mScrollDuration = 200;

        initScrolling();
    }

    public BulletListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScrollDistance = 30;
        mScrollDuration = 200;

        initScrolling();
    }

    /**
     * Tracks the auto-scroll mode from scroll states after first passing each event on to the
     * caller's listener.
     */
    private AbsListView.OnScrollListener mInternalScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mUserScrollListener != null) {
                mUserScrollListener.onScrollStateChanged(view, scrollState);
            }

            // Only a touch drag turns following off; flings and programmatic scrolls leave the
            // mode as it is.
            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                mAutoScrollMode = AutoScrollMode.NONE;

            } else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

                // Following resumes only when scrolling stops with the last item visible; for
                // example, with 20 items a last visible position of 19 restores the mode, and 17
                // does not.
                if (getLastVisiblePosition() >= getCount() - 1 && mAutoScrollMode == AutoScrollMode.NONE) {

                    mAutoScrollMode = AutoScrollMode.AUTO_SCROLL_TO_BOTTOM;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mUserScrollListener != null) {
                mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    private void initScrolling() {
        setVerticalScrollBarEnabled(false);
        smoothScrollBy(mScrollDistance, mScrollDuration);

        // Goes through super because this class overrides setOnScrollListener to store a caller's
        // listener; calling the override here would store the internal listener as the caller's
        // and never install it.
        super.setOnScrollListener(mInternalScrollListener);
    }

    public void enableAutoScroll() {
        scrollToBottom();

        mAutoScrollMode = AutoScrollMode.AUTO_SCROLL_TO_BOTTOM;
    }

    public void scrollToBottom() {

        post(new Runnable() {
            @Override
            public void run() {
                // Posted so that it runs later on the UI thread and reads the adapter count at
                // that time, after pending layout work.
                smoothScrollToPosition(getAdapter().getCount());
            }
        });
    }

    /**
     * Jumps to the last row without animation unless mScrollLocked is set.
     */
    public void selectLastItem() {

        if (!mScrollLocked) {
            setSelection(getAdapter().getCount() - 1);
        }
    }

    public AutoScrollMode getAutoScrollMode() {
        return mAutoScrollMode;
    }

    public void setAutoScrollMode(AutoScrollMode mode) {
        this.mAutoScrollMode = mode;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    private void drawRotatedBitmap(Canvas canvas, Bitmap bitmap, int offsetY, int offsetX,
                                   int centerX, int centerY, float rotation, int alpha) {

        if (mCamera == null) {
            mCamera = new Camera();
        }

        mCamera.save();

        if (mMatrix == null) {
            mMatrix = new Matrix();
        }

        mCamera.getMatrix(mMatrix);
        mCamera.restore();

        mMatrix.postTranslate(offsetX, offsetY);

        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
        }

        mPaint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, mMatrix, mPaint);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();

        // After the adapter reports new data, the list follows to the end only if it is in auto
        // mode and not already showing the last item.
        if (needsAutoScroll()) {
            enableAutoScroll();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (getAdapter() != null) {
            if (getAutoScrollMode() == AutoScrollMode.AUTO_SCROLL_TO_BOTTOM) {
                // While in auto mode, each layout pass requests the scroll to the end again when
                // the last visible position is at or before the final index.
                if (getLastVisiblePosition() <= getCount() - 1) {
                    enableAutoScroll();
                }
            }
        }
    }

    private OnScrollListener mUserScrollListener;

    /**
     * Example: with 10 items and the last visible position at 7 this returns true; at position 9
     * it returns false.
     */
    public boolean needsAutoScroll() {
        return mAutoScrollMode == AutoScrollMode.AUTO_SCROLL_TO_BOTTOM && getLastVisiblePosition() < getCount() - 1;
    }

    /**
     * Only stores the listener; the internal listener installed in initScrolling stays registered
     * and forwards each event to it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserScrollListener = l;
    }
}

/*
 * Lets a child be dragged vertically with growing resistance. On release the child either snaps
 * back to where the drag began or, once it has moved past half a threshold, a listener may take
 * over. ViewDragHelper does the tracking: onInterceptTouchEvent first decides whether a registered
 * scrollable target keeps the gesture, onTouchEvent feeds events to the helper, and computeScroll
 * drives the snap-back. origin, captured and dragging are shared between the helper callback and
 * onLayout.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ElasticDragLayout extends FrameLayout {

    Point                 origin       = new Point();
    float                 dragRatio    = 1;
    boolean               dragEnabled  = true;
    boolean               dragging;
    boolean               captured;
    /**
     * A quarter of the screen height in pixels. Half of it is the distance that triggers the
     * listener's drag and release hooks.
     */
    float                 threshold;
    ElasticDragLayoutListener listener;
    ViewDragHelper        mDragHelper;
    ArrayList<ViewGroup> dragTargets = new ArrayList<>();
    MotionEvent           mDown;
    ViewGroup scrollableChild;
    boolean childScrolling;

    public ElasticDragLayout(Context context) {
        this(context, null);
    }

    public ElasticDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElasticDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        threshold = metrics.heightPixels / 4f;


        mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                if (!dragEnabled) {
                    return false;
                }
                if (listener != null && !listener.canCapture(child)) {
                    return false;
                }
                // The child's position at capture is the point it settles back to, and drag and
                // release distances are measured from it.
                Point origin1 = new Point(child.getLeft(), child.getTop());
                origin = origin1;
                captured = true;
                dragging = true;
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Pinning left to origin.x keeps the drag vertical only.
                return origin.x;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Resistance grows with distance. With threshold 400, a child 100 px below origin
                // gets ratio 0.75, so a 20 px finger move shifts it 15 px when dragRatio is 1. The
                // ratio reaches 0 at the threshold.
                float ratio = Math.min(1, 1 - Math.abs((child.getTop() - origin.y) / threshold));
                int newTop = (int) (child.getTop() + (dy / dragRatio) * ratio);

                if (captured) {
                    // Past half the threshold the listener may end the drag. captured then becomes
                    // false, which makes onViewReleased return without settling.
                    if (newTop - origin.y > threshold / 2f) {
                        if (listener != null && listener.canDragDown(child)) {
                            cancelDrag(child);
                        }
                    } else if (newTop - origin.y < -threshold / 2f) {
                        if (listener != null && listener.canDragUp(child)) {
                            cancelDrag(child);
                        }
                    }
                }
                return newTop;
            }

            private void cancelDrag(View child) {
                captured = false;
                mDragHelper.cancel();
            }

            @Override
            public void onViewReleased(View changedView, float xvel, float yvel) {
                super.onViewReleased(changedView, xvel, yvel);
                if (!captured) {
                    return;
                }
                // A listener returning true owns the release: captured stays set and the child is
                // left where it is.
                if (captured) {
                    if (changedView.getTop() - origin.y > threshold / 2f) {
                        if (listener != null && listener.onReleaseDown(changedView)) {
                            return;
                        }
                    } else if (changedView.getTop() - origin.y < -threshold / 2f) {
                        if (listener != null && listener.onReleaseUp(changedView)) {
                            return;
                        }
                    }
                }

                captured = false;
                // Otherwise the child animates back to origin, and computeScroll keeps that
                // animation running frame by frame.
                mDragHelper.settleCapturedViewAt(origin.x, origin.y);
                invalidate();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getMeasuredWidth() * 2;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() * 2;
            }

            @Override
            public void onViewDragStateChanged(int state) {
                View view = mDragHelper.getCapturedView();
                // dragging is cleared only when the helper is idle with the child back at origin.
                // A child the listener leaves displaced keeps onLayout suppressed.
                if (state == ViewDragHelper.STATE_IDLE && view != null
                        && view.getLeft() == origin.x && view.getTop() == origin.y) {
                    dragging = false;
                }
            }
        });
    }

    public void addDragTarget(ViewGroup dragTarget) {
        dragTargets.add(dragTarget);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean up = false, down = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A copy of the down event is kept because later events compare their y with it to
            // find the gesture direction. The previous copy is recycled first.
            if (mDown != null) {
                mDown.recycle();
            }
            mDown = MotionEvent.obtain(ev);
            childScrolling = false;
            scrollableChild = null;
            // Picks the first registered target whose on-screen rectangle contains the touch. Raw
            // screen coordinates are used to match getLocationOnScreen.
            for (View child : dragTargets) {
                int[] loc = new int[2];
                child.getLocationOnScreen(loc);
                Rect rect = new Rect(loc[0], loc[1], loc[0] + child.getWidth(), loc[1] + child.getHeight());
                if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    scrollableChild = (ViewGroup) child;
                    break;
                }
            }
        } else {
            // up is true when the finger has moved down the screen, and down when it has moved up.
            up = ev.getY() > mDown.getY();
            down = ev.getY() < mDown.getY();
        }

        if (childScrolling) {
            return false;
        }

        // If the touched target can still scroll in the finger's direction, it gets the gesture.
        // childScrolling keeps this layout out of it until the next ACTION_DOWN.
        if (!childScrolling && scrollableChild != null
                && ((down && scrollableChild.canScrollVertically(1)) || (up && scrollableChild.canScrollVertically(-1)))) {
            childScrolling = true;
            return false;
        }

        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragHelper != null) {
            try {
                // Every event is reported as consumed, even when processTouchEvent throws, so the
                // rest of the gesture keeps arriving here.
                mDragHelper.processTouchEvent(event);
                return true;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Laying out children during a drag would move the dragged child back to its laid-out
        // position. Layout therefore runs only when no drag is active or when the listener allows
        // it.
        if (!dragging || (listener != null && listener.allowLayout())) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    public void setListener(ElasticDragLayoutListener listener) {
        this.listener = listener;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnabled = dragEnable;
    }

    /**
     * The defaults capture any child, suppress layout during drags, never end a drag early and
     * never consume a release, so the child always snaps back.
     */
    public static abstract class ElasticDragLayoutListener {

        boolean canCapture(View child) {
            return true;
        }

        public boolean allowLayout() {
            return false;
        }

        public boolean canDragDown(View child) {
            return false;
        }

        public boolean canDragUp(View child) {
            return false;
        }

        public boolean onReleaseDown(View child) {
            return false;
        }

        public boolean onReleaseUp(View child) {
            return false;
        }
    }

}

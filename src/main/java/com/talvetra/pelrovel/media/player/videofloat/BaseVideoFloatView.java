/*
 * A FrameLayout placed in its own window that the user can drag by touch; it moves by writing x
 * and y into its WindowManager.LayoutParams. handleTouch uses the system touch slop to classify
 * each gesture as a tap or a drag. A drag records the starting window position and the allowed
 * bounds, follows the finger while clamped to those bounds, and on release animates to the nearest
 * edge. Subclasses supply the player hand-off through the abstract methods and react to taps
 * through onClick2. setParams must be given the window's layout params before any drag, because
 * every position update writes into them.
 */
package com.talvetra.pelrovel.media.player.videofloat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.player.ILivePlayer;

public abstract class BaseVideoFloatView extends FrameLayout
{
    private static final String TAG = "BaseVideoFloatView";

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private WindowManager windowManager;
    /**
     * Params the window was added with; x and y are its position and are changed in place by
     * updatePosition.
     */
    protected WindowManager.LayoutParams layoutParams;
    /**
     * Copy of the last ACTION_DOWN, since the framework recycles the original; every drag offset
     * is measured from it.
     */
    private MotionEvent downEvent;
    private int dragState = STATE_IDLE;
    /**
     * How far in pixels a finger must move from the press before a gesture counts as a drag.
     */
    private float touchSlop;

    /**
     * Allowed area, rebuilt at each drag start: the full screen width, and the screen height minus
     * the status bar and 50dp.
     */
    private Rect bounds;
    private ValueAnimator animator;
    /**
     * Window position at drag start; each move applies the total finger offset to it instead of
     * adding up per-event steps.
     */
    private int dragStartX;
    private int dragStartY;

    private static final int ANIMATION_DURATION = 200;
    protected boolean radio;

    /**
     * Creation time in milliseconds; ObsLiveVideoFloatView measures watch time from it.
     */
    protected long createTime;

    public BaseVideoFloatView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        createTime = System.currentTimeMillis();
    }

    public boolean isRadio() {
        return radio;
    }

    public void setRadio(boolean radio) {
        this.radio = radio;
    }

    public BaseVideoFloatView(Context context)
    {
        this(context, null, 0);
    }

    public BaseVideoFloatView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public void setParams(WindowManager.LayoutParams params)
    {
        this.layoutParams = params;
    }

    protected void updatePosition(int x, int y)
    {
        if (getParent() == null)
        {
            return;
        }

        if (windowManager == null)
        {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(BaseVideoFloatView.this, layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return handleTouch(event);
    }

    protected void onDragStart(MotionEvent start, MotionEvent current)
    {
        dragStartX = layoutParams.x;
        dragStartY = layoutParams.y;
        bounds = new Rect(0, 0, PelrovelKit.getScreenWidth(), PelrovelKit.getScreenHeight() - PelrovelKit.getStatusBarHeight() - PelrovelKit.dpToPx(50.0f));
    }

    protected void onDragMove(MotionEvent start, MotionEvent current)
    {
        int newX = dragStartX + (int) (current.getRawX() - start.getRawX());
        int newY = dragStartY + (int) (current.getRawY() - start.getRawY());
        updatePosition(Math.max(bounds.left, Math.min(bounds.right - getWidth(), newX))
                , Math.max(bounds.top, Math.min(bounds.bottom - getHeight(), newY))
        );
    }

    /**
     * Called on a release that never crossed the touch slop; does nothing unless overridden.
     */
    protected void onClick2()
    {

    }

    protected void onDragEnd(MotionEvent start, MotionEvent current)
    {
        if(animator != null && animator.isRunning())
        {
            animator.cancel();
        }
        int x = layoutParams.x;
        int y = layoutParams.y;

        int distLeft = layoutParams.x - bounds.left;
        int distRight = bounds.right  - layoutParams.x - getWidth();
        int distTop = layoutParams.y - bounds.top;
        int distBottom = bounds.bottom - layoutParams.y - getHeight();

        int minDist = Math.min(distLeft, Math.min(distRight, Math.min(distTop, distBottom)));

        if(distLeft == minDist)
        {
            x = 0;
        }
        else if(distRight == minDist)
        {
            x = bounds.right - getWidth();
        }
        else if(distTop == minDist)
        {
            y = 0;
        }
        else if(distBottom == minDist)
        {
            y = bounds.bottom - getHeight();
        }

        // Already on the chosen edge: returning here means no animator is built and the
        // setDuration below is not reached.
        if(x == layoutParams.x && y == layoutParams.y)
        {
            return;
        }
        // Only one coordinate can differ from the current position, so only that axis is animated.
        if(x != layoutParams.x)
        {
            animator = ValueAnimator.ofInt(layoutParams.x, x);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    // Reads layoutParams.y on each frame, so the other coordinate keeps its
                    // current value.
                    updatePosition(((Integer) animator.getAnimatedValue()).intValue(), layoutParams.y);
                }
            });
        }
        else if(y != layoutParams.y)
        {
            animator = ValueAnimator.ofInt(layoutParams.y, y);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    updatePosition(layoutParams.x, ((Integer) animator.getAnimatedValue()).intValue());
                }
            });
        }

        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.start();
    }

    public boolean handleTouch(MotionEvent event)
    {
        if(animator != null && animator.isRunning())
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Each press starts idle and replaces the stored down event; the previous copy is
                // recycled back to the MotionEvent pool.
                dragState = STATE_IDLE;
                if (downEvent != null)
                {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // downEvent is null only before the first press; after that it holds the last
                // press, even once the gesture has ended.
                if(downEvent == null)
                {
                    break;
                }
                if (dragState == STATE_IDLE)
                {
                    // Straight-line distance from the press in screen coordinates; e.g. dx 6 and
                    // dy 8 give 10, which starts a drag when the slop is at most 10.
                    float dx = event.getRawX() - downEvent.getRawX();
                    float dy = event.getRawY() - downEvent.getRawY();
                    float distance = (dx * dx + dy * dy);
                    float dist = (float) Math.sqrt(distance);

                    if (dist >= touchSlop)
                    {
                        dragState = STATE_DRAGGING;
                        // The move that crosses the slop only starts the drag; the view first
                        // moves on the next move event.
                        onDragStart(downEvent, event);
                        return true;
                    }
                }
                else if (dragState == STATE_DRAGGING)
                {
                    onDragMove(downEvent, event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(downEvent == null)
                {
                    break;
                }
                // A release that never crossed the slop counts as a tap.
                if (dragState == STATE_IDLE)
                {
                    onClick2();
                }
                else if (dragState == STATE_DRAGGING)
                {
                    onDragEnd(downEvent, event);
                }
                dragState = STATE_IDLE;
                break;
            case MotionEvent.ACTION_CANCEL:
                if(downEvent == null)
                {
                    break;
                }
                // Cancel ends a drag with the same edge snap as a release but never counts as a
                // tap.
                if (dragState == STATE_DRAGGING)
                {
                    onDragEnd(downEvent, event);
                }
                dragState = STATE_IDLE;
                break;
        }
        return false;
    }

    public abstract void setPlayer(ILivePlayer player);

    public void onClose(){}

    public abstract ILivePlayer detachPlayer();

    public abstract ILivePlayer getPlayer();
}

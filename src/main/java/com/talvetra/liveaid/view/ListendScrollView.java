/*
 * Extends ScrollView with scroll-state reports of dragging, settling and idle, plus a callback
 * when idle at the bottom. Touch events track whether a finger is down. onScrollChanged reports
 * DRAGGING while touched and SETTLING otherwise. Each finger lift, and each untouched scroll step,
 * records the Y position and re-posts a 5 ms delayed check. When that check finds Y unchanged, it
 * reports IDLE once per resting position and tests for the bottom.
 */
package com.talvetra.liveaid.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听滚动状态的ScrollView
 */
public class ListendScrollView extends ScrollView {
    private final static String TAG = "ListendScrollView";

    private boolean touching = false;
    private int lastScrollY = 0;
    private int reportedScrollY = 0;
    private OnScrollListener scrollListener;
    private static final int SCROLL_MESSAGE = 0;

    /**
     * A Handler made with no looper argument runs on the thread that builds the view, so the check
     * runs on the UI thread.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_MESSAGE:
                    // Still moving, and each further scroll step re-posts the check, so idle is
                    // judged only after the position holds for 5 ms.
                    if (lastScrollY != getScrollY()) {
                        // not stopped yet
                        return;
                    }

                    // already reported as idle
                    if (lastScrollY == reportedScrollY) {
                        return;
                    }

                    // Recorded even without a listener. Because the start value is 0, a gesture
                    // that comes to rest back at Y 0 reports no idle.
                    reportedScrollY = lastScrollY;

                    if (scrollListener == null) {
                        return;
                    }
                    scrollListener.onScrollStateChanged(ListendScrollView.this, OnScrollListener.STATE_IDLE);
                    // The bottom is reached when the visible bottom edge meets the content range.
                    // For example, with 3000 px of content and a 1000 px view, this holds at
                    // scrollY 2000 or more.
                    if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
                        scrollListener.onScrollToBottom();
                    }
                    break;
            }
        }
    };


    public ListendScrollView(Context context) {
        super(context);
    }

    public ListendScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListendScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;

            case MotionEvent.ACTION_UP:
                touching = false;
            // ACTION_UP falls through to this case, so a lift and a cancel both schedule the same
            // idle check.
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Capturing Y at lift lets the check fire even if no fling follows.
                lastScrollY = getScrollY();
                scrollHandler.removeMessages(SCROLL_MESSAGE);
                scrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) return;

        if (touching) {
            if (t != oldt) {
                scrollListener.onScrollStateChanged(this, OnScrollListener.STATE_DRAGGING);
            }
        } else {
            if (t != oldt) {
                // is flinging maybe
                scrollListener.onScrollStateChanged(this, OnScrollListener.STATE_SETTLING);
                // Each fling step moves the baseline and removes the pending check, so the idle
                // check waits until the position stops changing.
                lastScrollY = t;
                scrollHandler.removeMessages(SCROLL_MESSAGE);
                scrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, 5);
            }
        }
        scrollListener.onScrolled(l, t, oldl, oldt);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }


    public interface OnScrollListener {
        int STATE_IDLE = 0;
        int STATE_DRAGGING = 1;
        int STATE_SETTLING = 2;

        void onScrollStateChanged(ListendScrollView recyclerView, int state);

        void onScrollToBottom();

        void onScrolled(int l, int t, int oldl, int oldt);
    }

}

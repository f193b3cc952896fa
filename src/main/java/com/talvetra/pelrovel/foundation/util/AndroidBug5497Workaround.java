/*
 * Keeps an activity's content view sized to the visible window area as the soft keyboard shows or
 * hides. assistActivity creates an instance that registers a global-layout listener on the first
 * child of the content frame. On each layout pass the listener measures the visible display frame
 * and, when the height has changed, resizes that child through its FrameLayout layout params and
 * requests a new layout. The listener holds the instance, so the caller keeps no reference.
 */
package com.talvetra.pelrovel.foundation.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android Bug 5497 Workaround
 * <p/>
 * To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
 */
public class AndroidBug5497Workaround {

    /**
     * The content view must already be set, or the first child of the content frame is null.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    public static void assistActivity(Activity activity, boolean adjustForStatusBar) {
        new AndroidBug5497Workaround(activity, adjustForStatusBar);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always resizes.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private boolean adjustForStatusBar = false;

    private AndroidBug5497Workaround(Activity activity) {
        init(activity, false);
    }

    private AndroidBug5497Workaround(Activity activity, boolean adjustForStatusBar) {
        init(activity, adjustForStatusBar);
    }

    private void init(Activity activity, boolean adjustForStatusBar) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // The listener only fires on later layout passes, so the fields assigned after this line
        // are set by the time it runs.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The cast requires the child's layout params to be FrameLayout.LayoutParams.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

        this.adjustForStatusBar = adjustForStatusBar;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Skipping unchanged heights avoids requesting layout on every pass, which would trigger
        // this listener again.
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            if (heightDifference > (rootViewHeight / 4)) { // Assume that this is a software keyboard.
                int compensate = 0;
                if (adjustForStatusBar) {
                    compensate += PelrovelKit.getStatusBarHeight();
                }
                // E.g. root 1920 and visible 1100 give a difference of 820, above 480, so the
                // height becomes 1100, plus the status bar height when adjusting for it.
                frameLayoutParams.height = rootViewHeight - heightDifference + compensate;
            } else { // keyboard probably just became hidden.
                frameLayoutParams.height = rootViewHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible frame, which shrinks when the keyboard covers part of the window.
        return (r.bottom - r.top);
    }
}

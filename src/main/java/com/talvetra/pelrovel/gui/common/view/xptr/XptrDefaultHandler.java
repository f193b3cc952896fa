/*
 * Holds static tests of whether a content view can scroll further up or down, and the default
 * refresh check that allows a pull only when the content is already at its top. On API level 14
 * and above it asks the view through canScrollVertically, with -1 for up and 1 for down. Below
 * that level it works from AbsListView child positions and geometry, or from getScrollY for other
 * views.
 */
package com.talvetra.pelrovel.gui.common.view.xptr;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

public abstract class XptrDefaultHandler extends XptrHandler {

    /**
     * Default implementation to check the content view can be scroll up or not
     */
    public static boolean canScrollUp(View contentView) {
        if (Build.VERSION.SDK_INT < 14) {
            if (contentView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) contentView;
                // An empty list returns false. Otherwise the list can scroll up if an earlier item
                // is off-screen or the first child sits above the top padding. Example: first
                // position 0 with the child's top at padding 8 and top 0 gives true.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return contentView.getScrollY() > 0;
            }
        } else {
            return contentView.canScrollVertically(-1);
        }
    }

    /**
     * Default implementation to check the content view can be scroll down or not
     */
    public static boolean canScrollDown(View contentView) {
        if (Build.VERSION.SDK_INT < 14) {
            if (contentView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) contentView;
                // This mirrors the up-check at the bottom edge: the list can scroll down if later
                // items are off-screen or the last child extends below the height minus bottom
                // padding.
                return absListView.getChildCount() > 0
                        && (absListView.getLastVisiblePosition() < absListView.getCount() - 1
                        || absListView.getChildAt(absListView.getChildCount() - 1).getBottom()
                        > absListView.getHeight() - absListView.getPaddingBottom());
            } else {
                return contentView.getScrollY() > 0;
            }
        } else {
            return contentView.canScrollVertically(1);
        }
    }


    /**
     * Default implementation.
     */
    public static boolean isNotScrollUp(XptrFrameLayout framelayout, View content, View header) {
        return !canScrollUp(content);
    }

    /**
     * Default implementation.
     */
    public static boolean isNotScrollDown(XptrFrameLayout framelayout, View content, View header) {
        return !canScrollDown(content);
    }

    @Override
    public boolean checkCanDoRefresh(XptrFrameLayout frame, View content, View header) {
        // Refresh is permitted exactly when isNotScrollUp holds, meaning the content is at its
        // top.
        return isNotScrollUp(frame, content, header);
    }

}

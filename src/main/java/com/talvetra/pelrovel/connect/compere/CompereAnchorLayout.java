/*
 * Hosts window views in a FrameLayout and places each one from a ratio position. The ratio is
 * turned into pixels using the canvas given to setCanvas and the container rectangle captured in
 * onSizeChanged. addWindow adds the view and then lays it out at once, so the canvas and the first
 * size change must already be known for the placement to use them. Windows are found or removed by
 * scanning the child views that are AbsWindowView, matching on their id or their type.
 */
package com.talvetra.pelrovel.connect.compere;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.WindowPositionConvertUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;

/**
 * CompereAnchorLayout
 * 1. 针对主播
 */
public class CompereAnchorLayout extends FrameLayout {

    /**
     * Null until the first onSizeChanged; while it is null, layoutWindow does not clamp the right
     * and bottom edges.
     */
    private Rect containerBounds;// 容器边框，locationRect
    /**
     * Zero until setCanvas is called; while either size is zero or less, positions are used
     * without being scaled.
     */
    private int canvasWidth;// 画布大小
    private int canvasHeight;
    private Rect canvasBounds;// 画布边框


    public CompereAnchorLayout(@NonNull Context context) {
        super(context);
    }

    public CompereAnchorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereAnchorLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CompereAnchorLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addWindow(AbsWindowView WindowView, WindowRatioPosition position) {
        addView(WindowView);
        layoutWindow(WindowView, position);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        containerBounds = new Rect(0, 0, w, h);
    }

    /**
     * Works on the window's inner rectangle and then grows it by the window padding on every side,
     * so the padded frame stays inside the container. Example with padding 4 in a 200x300
     * container: a rect of (0,10,100,60) is clamped to (4,10,100,60). That gives margins of 0 and
     * 6 and a size of 104x58.
     */
    private void layoutWindow(AbsWindowView WindowView, WindowRatioPosition position) {
        if (WindowView == null || position == null) {
            return;
        }

        int padding = WindowView.getWindowPadding();
        //矫正画布，更改比例为统一标准
        WindowRatioPosition ratioPosition = position;
        if (canvasWidth > 0 && canvasHeight > 0) {
            ratioPosition = WindowPositionConvertUtil.scaleRatioPosition(position, canvasWidth, canvasHeight);
        }

        //计算窗口具体位置
        Rect rect = WindowPositionConvertUtil.ratioToRect(ratioPosition, canvasBounds, containerBounds);
        rect.left = Math.max(padding, rect.left);// 避免边框超出可见范围
        rect.top = Math.max(padding, rect.top);
        if (containerBounds != null) {
            rect.right = Math.min(containerBounds.width() - padding, rect.right);
            rect.bottom = Math.min(containerBounds.height() - padding, rect.bottom);
        }

        FrameLayout.LayoutParams lp;
        // addView has already given the child FrameLayout params, so the cast below holds on the
        // addWindow path; the null branch covers views laid out without params.
        if (WindowView.getLayoutParams() == null) {
            lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
        } else {
            lp = (FrameLayout.LayoutParams) WindowView.getLayoutParams();
            lp.width = rect.width();
            lp.height = rect.height();
        }

        lp.leftMargin = rect.left - padding;
        lp.topMargin = rect.top - padding;
        lp.width = lp.width + 2 * padding;
        lp.height = lp.height + 2 * padding;

        // Placing the view directly shows it in position before the next layout pass; the params
        // set next keep the same margins and size on later passes.
        WindowView.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);
        WindowView.setLayoutParams(lp);
        // The window keeps the caller's original ratio position, not the scaled one.
        WindowView.setRatioPosition(position);

    }


    public void setCanvas(int width, int height, Rect rect) {
        this.canvasBounds = rect;
        canvasWidth = width;
        canvasHeight = height;
    }

    @Nullable
    public AbsWindowView findWindowById(String id) {
        if (TextUtils.isEmpty(id) || getChildCount() <= 0) {
            return null;
        }

        // Scans from the last child, which is drawn on top, so when ids repeat the most recently
        // added window is returned; ids match ignoring case.
        for (int index = getChildCount() - 1; index >= 0; index--) {
            View child = getChildAt(index);

            if (child instanceof AbsWindowView) {
                AbsWindowView WindowView = (AbsWindowView) child;
                if (id.equalsIgnoreCase(WindowView.getWindowViewId())) {
                    return WindowView;
                }
            }
        }

        return null;
    }


    public void removeWindowsByType(int type) {
        // Walking backwards keeps the indices still to be visited valid after a removeView.
        for (int index = getChildCount() - 1; index >= 0; index--) {
            View child = getChildAt(index);

            if (child instanceof AbsWindowView) {
                if (((AbsWindowView) child).getWindowType() == type) {
                    removeView(child);
                }
            }
        }
    }
}

/*
 * Recycler item decoration that draws one divider drawable after every attached child and reserves
 * room for it: below each child in vertical mode, to the right in horizontal mode. getItemOffsets
 * adds the drawable's intrinsic height or width to each item, and onDraw paints the drawable into
 * that gap across the list's padded width or height. Any orientation value other than VERTICAL is
 * treated as horizontal.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConnectRecyclerItemDirection extends RecyclerView.ItemDecoration {
    /**
     * Equal to the LinearLayoutManager values, so a layout manager's orientation can be passed in
     * directly.
     */
    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    @IntDef({HORIZONTAL, VERTICAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {

    }

    private Drawable divider;
    private int orientation;

    /**
     * 构造函数
     *
     * @param divider     分割线
     * @param orientation 布局管理器的朝向
     */
    public ConnectRecyclerItemDirection(@NonNull Drawable divider, int orientation) {
        this.divider = divider;
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制垂直方向
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the list's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Only children currently attached are visited, and the last one gets a divider too.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed just under the child's bottom margin; for example, a child bottom of 200 with
            // a 10-pixel margin and a 2-pixel divider draws from 210 to 212.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 绘制水平方向
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed just past the child's right margin, spanning the list's padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets this offset, matching where the divider is drawn.
        if (orientation == VERTICAL) {
            // 若是垂直方向，则子类的间隔是上下
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // 若是水平方向，则子类的间隔是左右
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}

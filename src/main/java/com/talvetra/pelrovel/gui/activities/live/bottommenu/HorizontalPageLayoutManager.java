package com.talvetra.pelrovel.gui.activities.live.bottommenu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out in pages of rows x columns, row by row inside a page, the pages side by side,
 * and scrolls them horizontally.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    private int rows;
    private int columns;
    private int offsetX;
    private int totalWidth;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getPageSize() {
        return rows * columns;
    }

    public int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0 || getPageSize() <= 0) {
            offsetX = 0;
            totalWidth = 0;
            return;
        }
        int pageWidth = getPageWidth();
        int cellWidth = pageWidth / columns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        int pages = (count + getPageSize() - 1) / getPageSize();
        totalWidth = pages * pageWidth;
        offsetX = Math.max(0, Math.min(offsetX, totalWidth - pageWidth));
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            int widthUsed = pageWidth - cellWidth;
            int heightUsed = getHeight() - cellHeight;
            measureChildWithMargins(child, widthUsed, heightUsed);
            int page = i / getPageSize();
            int index = i % getPageSize();
            int left = getPaddingLeft() + page * pageWidth + (index % columns) * cellWidth - offsetX;
            int top = getPaddingTop() + (index / columns) * cellHeight;
            layoutDecorated(child, left, top, left + cellWidth, top + cellHeight);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, totalWidth - getPageWidth());
        int target = Math.max(0, Math.min(offsetX + dx, max));
        int consumed = target - offsetX;
        offsetX = target;
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return totalWidth;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getPageWidth();
    }
}

package com.talvetra.pelrovel.gui.activities.live.bottommenu;

import android.support.v7.widget.RecyclerView;

/**
 * Snaps a horizontally paged RecyclerView to whole pages when the user lets go, and reports the
 * page it settles on.
 */
public class PagingScrollHelper {

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView recyclerView;
    private onPageChangeListener listener;
    private int currentPage = -1;

    public void setUpRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapToPage();
                }
            }
        });
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        this.listener = listener;
    }

    public void updateLayoutManger() {
        currentPage = -1;
        if (recyclerView != null) {
            recyclerView.scrollBy(-recyclerView.computeHorizontalScrollOffset(), 0);
        }
    }

    private void snapToPage() {
        int pageWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        if (pageWidth <= 0) {
            return;
        }
        int offset = recyclerView.computeHorizontalScrollOffset();
        int page = (offset + pageWidth / 2) / pageWidth;
        int dx = page * pageWidth - offset;
        if (dx != 0) {
            recyclerView.smoothScrollBy(dx, 0);
            return;
        }
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPageChange(page);
            }
        }
    }
}

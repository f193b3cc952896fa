package com.talvetra.pelrovel.gui.activities.live.bottommenu;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Decoration of a paged menu grid: the layout manager gives each item a whole cell, so no item
 * gets extra offsets.
 */
public class PagingItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private HorizontalPageLayoutManager layoutManager;

    public PagingItemDecoration(Context context, HorizontalPageLayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
    }
}

/*
 * Horizontally scrolling strip that asks a TagAdapter for item views and lays them out in one
 * horizontal LinearLayout, with divider views between them when the adapter supplies one.
 * setTabAdapter rebuilds the whole strip. Each item stores its index as its view tag and, on
 * click, passes that index to the current TagClickListener. The listener is read at click time, so
 * it can be set before or after the adapter.
 */
package com.talvetra.pelrovel.gui.common.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class LiveTagView extends HorizontalScrollView {


    protected TagAdapter adapter;
    protected LinearLayout container;
    protected TagClickListener clickListener;

    /**
     * Width in pixels of the default display, read once during construction.
     */
    protected int screenWidth;
    /**
     * Set to true once any divider is added; populateTags never sets it back to false.
     */
    protected boolean hasDividers;

    public LiveTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LiveTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveTagView(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setSmoothScrollingEnabled(false);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

        container = new LinearLayout(context);
        // The only child of this scroll view; every tag and divider is added to it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        screenWidth = getScreenWidth(context);
    }

    /**
     * Reads widthPixels from the default display's metrics, so the result is the full display
     * width, not this view's width.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public void setTabAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        populateTags();
    }


    private void populateTags() {
        if (adapter != null) {
            // Removing the old children first makes a repeated setTabAdapter call rebuild the
            // strip instead of appending to it.
            container.removeAllViews();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                View itemView = adapter.getItemView(i);

                itemView.setTag(i);
                // Zero width with weight 100 on every item makes the items split the container's
                // width equally; with three items, each gets a third.
                container.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 100.0F));


                // Dividers go only between items: with three items, indices 0 and 1 each add one,
                // so two are added.
                if (adapter.getDividerView() != null && i != adapter.getItemCount() - 1) {
                    hasDividers = true;
                    container.addView(adapter.getDividerView());
                }
                itemView.setClickable(true);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index comes back from the tag set above, which is the adapter
                        // position of this item.
                        int position = (Integer) itemView.getTag();
                        if (clickListener != null) {
                            clickListener.onTagClick(itemView, position);
                        }
                    }
                });

            }
        }
    }

    public void setTagClickListener(TagClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface TagAdapter {
        int getItemCount();

        View getItemView(int position);

        void updateItemView(int position, ViewGroup parent);

        View getDividerView();

        void recycleItemView(int position, ViewGroup itemView);
    }

    public interface TagClickListener {
        void onTagClick(View view, int position);
    }
}

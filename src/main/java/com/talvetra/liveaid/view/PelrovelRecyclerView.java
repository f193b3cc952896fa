/*
 * A RecyclerView that wraps the caller's adapter in a DecorateAdapter to add header views, footer
 * views and one empty row, which is used when the wrapped adapter has no items. Special rows get
 * negative view types (the header base or footer base plus an index, or the empty type), and these
 * are mapped back to their views in onCreateViewHolder. Wrapped positions are shifted by the
 * header count in both directions. The inner grid layout manager gives special rows the full span
 * while attached, and an optional listener can consume touch events before the list sees them.
 */
package com.talvetra.liveaid.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.liveaid.R;

import java.util.ArrayList;

public class PelrovelRecyclerView extends RecyclerView {

    /**
     * The wrapped adapter's own view types must stay outside these negative ranges, or its rows
     * are treated as headers, footers or the empty row.
     */
    public static int HEADER_TYPE_BASE = -10000;
    public static int FOOTER_TYPE_BASE = -20000;
    public static int EMPTY_TYPE       = -30000;

    DecorateAdapter decorateAdapter;
    boolean autoShowEmptyView;

    public PelrovelRecyclerView(Context context) {
        this(context, null);
    }

    public PelrovelRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PelrovelRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default background applies only when XML or style set none.
        if (getBackground() == null) {
            setBackgroundResource(R.color.hani_c24);
        }
        // The wrapper exists from construction, so headers, footers and the empty view may be
        // added before setAdapter.
        decorateAdapter = new DecorateAdapter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        decorateAdapter.setWrappedAdapter(adapter);
        super.setAdapter(decorateAdapter);
    }

    @Override
    public Adapter getAdapter() {
        // Returns the caller's adapter, not the wrapper that RecyclerView actually holds.
        return decorateAdapter.getWrappedAdapter();
    }

    public void setEmptyView(View view) {
        decorateAdapter.setEmptyView(view);
        if (view != null) {
            // autoShowEmptyView defaults to false, so the empty row takes a slot but stays hidden
            // until setAutoShowEmptyView(true).
            view.setVisibility(autoShowEmptyView ? View.VISIBLE : View.GONE);
        }
    }

    public void setAutoShowEmptyView(boolean autoShowEmptyView) {
        this.autoShowEmptyView = autoShowEmptyView;

        if (decorateAdapter.emptyView != null) {
            decorateAdapter.emptyView.setVisibility(this.autoShowEmptyView ? View.VISIBLE : View.GONE);
        }
    }

    public void addHeaderView(View view) {
        decorateAdapter.addHeaderView(view);
        // A full refresh is used because adding a row shifts every later position.
        decorateAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        decorateAdapter.addFooterView(view);
        decorateAdapter.notifyDataSetChanged();
    }

    public ArrayList<View> getHeaderViews() {
        // The live list is returned, so changing it directly skips the notify.
        return decorateAdapter.headerViews;
    }

    public ArrayList<View> getFooterViews() {
        return decorateAdapter.footerViews;
    }

    public View getEmptyView() {
        return decorateAdapter.emptyView;
    }

    public void removeHeaderView(View view) {
        decorateAdapter.headerViews.remove(view);
        decorateAdapter.notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        decorateAdapter.footerViews.remove(view);
        decorateAdapter.notifyDataSetChanged();
    }

    private OnDispatchTouchEventListener dispatchTouchListener;

    public void setDispatchTouchEvent(OnDispatchTouchEventListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A listener that returns true consumes the event, and RecyclerView never sees it.
        if (dispatchTouchListener != null && dispatchTouchListener.onDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnDispatchTouchEventListener {
        public boolean onDispatchTouchEvent(MotionEvent motionEvent);
    }

    /**
     * recyclerView is set only while attached to a PelrovelRecyclerView. Otherwise every position
     * defers to the user lookup, or to 1.
     */
    public static class PelrovelGridLayoutManager extends GridLayoutManager {

        PelrovelRecyclerView recyclerView;

        public PelrovelGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            // The internal lookup is installed at once, so special rows get the full span even if
            // no user lookup is ever set.
            applySpanSizeLookup();
        }

        public PelrovelGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
            applySpanSizeLookup();
        }

        public PelrovelGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            applySpanSizeLookup();
        }

        protected void applySpanSizeLookup() {
            super.setSpanSizeLookup(spanSizeLookup);
        }

        @Override
        public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
            // The user's lookup is stored while the internal one stays installed, so the user's
            // lookup is asked only about ordinary rows.
            this.userSpanSizeLookup = spanSizeLookup;
            super.setSpanSizeLookup(this.spanSizeLookup);
        }

        SpanSizeLookup userSpanSizeLookup;

        SpanSizeLookup spanSizeLookup = new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recyclerView != null) {
                    int viewType = recyclerView.decorateAdapter.getItemViewType(position);
                    DecorateAdapter adapter = recyclerView.decorateAdapter;
                    // Header, footer and empty rows each take the whole row width.
                    if (adapter.isEmptyPosition(viewType) || adapter.isHeaderPosition(viewType) || adapter.isFooterPosition(viewType)) {
                        return getSpanCount();
                    }
                }
                if (userSpanSizeLookup != null) {
                    return userSpanSizeLookup.getSpanSize(position);
                }
                return 1;
            }
        };

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
            if (view != null && view instanceof PelrovelRecyclerView) {
                // Only a PelrovelRecyclerView is remembered; with any other parent, spans come
                // from the user lookup or default to 1.
                this.recyclerView = (PelrovelRecyclerView) view;
            }
        }

        @Override
        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
            super.onDetachedFromWindow(view, recycler);
            this.recyclerView = null;
        }
    }

    public class SpecialViewHolder extends ViewHolder {

        public SpecialViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class DecorateAdapter extends Adapter<ViewHolder> {

        Adapter<ViewHolder> wrappedAdapter;

        private View emptyView;

        private ArrayList<View> headerViews = new ArrayList<>();
        private ArrayList<View> footerViews = new ArrayList<>();

        AdapterDataObserver dataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Wrapped positions move down by the header count. For example, with two headers,
                // wrapped item 0 is row 2.
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // The first items take the place of the empty row.
                if (emptyView != null && itemCount > 0 && wrappedAdapter.getItemCount() == itemCount) {
                    notifyItemRemoved(headerViews.size());
                }
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                // The empty row comes back once the last items are gone.
                if (emptyView != null && itemCount > 0 && wrappedAdapter.getItemCount() == 0) {
                    notifyItemInserted(headerViews.size());
                }
            }
        };

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (isHeaderPosition(viewType)) {
                // The view type minus the base gives the header index. For example, -9998 gives
                // header 2.
                return new SpecialViewHolder(headerViews.get(viewType - HEADER_TYPE_BASE));
            } else if (isFooterPosition(viewType)) {
                return new SpecialViewHolder(footerViews.get(viewType - FOOTER_TYPE_BASE));
            } else if (isEmptyPosition(viewType)) {
                return new SpecialViewHolder(emptyView);
            }

            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            // Special rows come ready-made, so there is nothing to bind.
            if (isHeaderPosition(itemViewType) || isFooterPosition(itemViewType) || isEmptyPosition(itemViewType)) {
                return;
            }
            if (wrappedAdapter != null) {
                // Example: with two headers, row 5 binds wrapped item 3.
                wrappedAdapter.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public int getItemCount() {
            int wrappedItemCount = wrappedAdapter == null ? 0 : wrappedAdapter.getItemCount();
            int emptyViewCount = emptyView != null ? 1 : 0;
            // The empty row counts only when the wrapped adapter has nothing and an empty view is
            // set. For example, with 1 header, 1 footer and an empty view, 0 items give 3 rows and
            // 4 items give 6.
            if (wrappedItemCount == 0) {
                wrappedItemCount = emptyViewCount;
            }
            return wrappedItemCount + headerViews.size() + footerViews.size();
        }

        public boolean isHeaderPosition(int position) {
            // The argument is a view type, not a position: a type is a header when it falls in the
            // range from the base up to the base plus the header count.
            return position >= HEADER_TYPE_BASE && position - HEADER_TYPE_BASE < headerViews.size();
        }

        public boolean isFooterPosition(int position) {
            return position >= FOOTER_TYPE_BASE && position - FOOTER_TYPE_BASE < footerViews.size();
        }

        public boolean isEmptyPosition(int position) {
            return position == EMPTY_TYPE;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return HEADER_TYPE_BASE + position;
            }
            // Counting from the end finds the footer index. For example, with 6 rows and 2
            // footers, row 4 gives footer 0 and row 5 gives footer 1.
            if (getItemCount() - position <= footerViews.size()) {
                return FOOTER_TYPE_BASE + (footerViews.size() - (getItemCount() - position));
            }
            // This is reached with no wrapped items only when an empty view is set, since
            // otherwise every row is a header or a footer.
            if (wrappedAdapter == null || wrappedAdapter.getItemCount() == 0) {
                return EMPTY_TYPE;
            }
            return wrappedAdapter.getItemViewType(position - headerViews.size());
        }

        public void setWrappedAdapter(Adapter wrappedAdapter) {
            if (this.wrappedAdapter != null) {
                // The observer moves to the new adapter, so the old one no longer drives updates.
                this.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            this.wrappedAdapter = wrappedAdapter;
            if (this.wrappedAdapter != null) {
                this.wrappedAdapter.registerAdapterDataObserver(dataObserver);
            }

        }

        public Adapter<ViewHolder> getWrappedAdapter() {
            return wrappedAdapter;
        }

        public void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
        }

        public void addHeaderView(View view) {
            // Views without layout params get the full width and their content height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            headerViews.add(view);
        }

        public void addFooterView(View view) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            footerViews.add(view);
        }
    }
}

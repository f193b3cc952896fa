/*
 * A RecyclerView that wraps whatever adapter it is given in an inner DecorateAdapter, which adds
 * header rows, footer rows and a single empty-state row around the wrapped items. The row order is
 * headers, then either the wrapped items or the empty row, then footers. Each decoration gets a
 * negative view type, headerViewTypeBase plus its index and so on, which onCreateViewHolder maps
 * back to the stored View. An observer on the wrapped adapter shifts its change notices by the
 * header count. A companion GridLayoutManager gives decorations the full span, and a touch hook
 * can consume events before normal dispatch.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;

public class PelrovelRecyclerView extends RecyclerView {

    /**
     * Decides whether an empty view is made VISIBLE or GONE when it is installed or when this flag
     * changes.
     */
    boolean autoShowEmptyView;

    DecorateAdapter decorateAdapter;

    public PelrovelRecyclerView(Context context) {
        this(context, null);
    }

    public PelrovelRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PelrovelRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A default background is applied only when neither the XML attributes nor the style
        // supplied one.
        if (getBackground() == null) {
            setBackgroundResource(R.color.hani_c24);
        }
        decorateAdapter = new DecorateAdapter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The caller's adapter is kept inside the decorator, and the decorator is what
        // RecyclerView actually sees, so header and empty rows are added without the caller's
        // adapter knowing.
        decorateAdapter.setWrappedAdapter(adapter);
        super.setAdapter(decorateAdapter);
    }

    @Override
    public Adapter getAdapter() {
        // Returns the caller's own adapter rather than the decorator, so caller positions exclude
        // the headers.
        return decorateAdapter.getWrappedAdapter();
    }

    /**
     * Only stores the view and sets its visibility; no change notice is sent, so an already drawn
     * list gains or loses the empty row only on its next refresh.
     */
    public void setEmptyView(View view) {
        decorateAdapter.setEmptyView(view);
        if (view != null) {
            view.setVisibility(autoShowEmptyView ? View.VISIBLE : View.GONE);
        }
    }

    public void setAutoShowEmptyView(boolean autoShow) {
        autoShowEmptyView = autoShow;
        if (decorateAdapter.emptyView != null) {
            decorateAdapter.emptyView.setVisibility(autoShowEmptyView ? VISIBLE : GONE);
        }
    }

    public void addHeaderView(View view) {
        decorateAdapter.addHeaderView(view);
        decorateAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        decorateAdapter.addFooterView(view);
        decorateAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list, so edits made through it reach the adapter but are not
     * announced to it.
     */
    public ArrayList<View> getHeaderViews(){
        return decorateAdapter.headerViews;
    }
    public ArrayList<View> getFooterViews(){
        return decorateAdapter.footerViews;
    }
    public View getEmptyView(){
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


    public static int headerViewTypeBase = -10000;
    public static int footerViewTypeBase = -20000;
    public static int emptyViewTypeBase = -30000;


    /**
     * Rows are laid out as headers, then the wrapped items, then footers; the empty row stands in
     * for the items when there are none. Wrapped view types must stay outside the negative
     * decoration ranges, or they would be routed to decoration views.
     */
    public class DecorateAdapter extends Adapter<ViewHolder> {
        Adapter wrappedAdapter;

        private ArrayList<View> headerViews = new ArrayList<View>();
        private ArrayList<View> footerViews = new ArrayList<View>();
        private View emptyView;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (isHeaderPosition(viewType)) {
                // Header types run upward from the base, so -9999 minus -10000 gives header index
                // 1.
                return new SpecialViewHolder(headerViews.get(viewType - headerViewTypeBase));
            } else if (isFooterPosition(viewType)) {
                return new SpecialViewHolder(footerViews.get(viewType - footerViewTypeBase));
            } else if (isEmptyPosition(viewType)) {
                return new SpecialViewHolder(emptyView);
            } else {
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Decoration rows have nothing to bind, because their holders wrap ready-made views;
            // only item rows reach the wrapped adapter, with the header count subtracted from the
            // position.
            int viewType = getItemViewType(position);

            if (isHeaderPosition(viewType)) {

            } else if (isFooterPosition(viewType)) {

            } else if (isEmptyPosition(viewType)) {
            } else {
                if (wrappedAdapter != null) {
                    wrappedAdapter.onBindViewHolder(holder, position - headerViews.size());
                }
            }
        }

        @Override
        public int getItemCount() {
            // With 2 headers, 3 items and 1 footer the count is 6; with no items and an empty view
            // set it is 2 + 1 + 1 = 4.
            int size = 0;
            if (wrappedAdapter != null) {
                size = wrappedAdapter.getItemCount();
            }
            if (size == 0) {
                size += (emptyView != null ? 1 : 0); // 如果有空页面
            }
            size += headerViews.size(); // 如果有头部
            size += footerViews.size(); // 如果有底部
            return size;
        }

        /**
         * Takes a view type, not an adapter position, and is true only for -10000 up to -10000
         * plus the header count minus one.
         */
        public boolean isHeaderPosition(int position) {
            if (position >= headerViewTypeBase) {
                position = position - headerViewTypeBase;
                return position < headerViews.size();
            }
            return false;
        }

        public boolean isFooterPosition(int position) {
            if (position >= footerViewTypeBase) {
                position = position - footerViewTypeBase;
                return position < footerViews.size();
            }

            return false;
        }

        public boolean isEmptyPosition(int position) {
            return position == emptyViewTypeBase;
        }

        /**
         * Same example of 2 headers, 3 items and 1 footer: positions 0 and 1 give -10000 and
         * -9999. Position 5 satisfies 6 - 5 ≤ 1 and gives -20000 + (1 - 1). Positions 2 to 4 ask
         * the wrapped adapter about items 0 to 2.
         */
        @Override
        public int getItemViewType(int position) {
            //如果在HeaderView里
            if (position < headerViews.size()) {
                //返回HeaderView的type位置对应的值  -10000、-9999这样往上递增
                return headerViewTypeBase + position;
            } else if (getItemCount() - position <= footerViews.size()) {
                //返回FooterView的type位置对应的值
                return footerViewTypeBase + (footerViews.size() - (getItemCount() - position));
            } else {
                // With no items, the position between the headers and the footers is the empty row
                // and returns emptyViewTypeBase.
                if (wrappedAdapter == null || wrappedAdapter.getItemCount() == 0) {
                    return emptyViewTypeBase;
                } else {
                    return wrappedAdapter.getItemViewType(position - headerViews.size());
                }

            }
        }

        public void setWrappedAdapter(Adapter adapter) {
            // The observer moves with the adapter, so a replaced adapter no longer drives
            // notifications for this list.
            if (wrappedAdapter != null) {
                wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            this.wrappedAdapter = adapter;
            if (wrappedAdapter != null) {
                wrappedAdapter.registerAdapterDataObserver(dataObserver);
            }

        }

        public Adapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        public void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
        }

        public void addHeaderView(View view) {
            // Views without their own params get full width and wrap-content height, so a header
            // stretches across the row.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            headerViews.add(view);
        }

        public void addFooterView(View view) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            footerViews.add(view);
        }

        /**
         * Turns wrapped-adapter positions into decorated positions by adding the header count.
         * With 1 header, a change at item 0 is reported at row 1.
         */
        AdapterDataObserver dataObserver = new AdapterDataObserver() {

            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount,
                                           Object payload) {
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
                // The removal is reported first, and then the empty row is inserted at the first
                // position after the headers if nothing is left.
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                // The empty row comes back once the last items are gone.
                if (emptyView != null && itemCount > 0 && wrappedAdapter.getItemCount() == 0) {
                    notifyItemInserted(headerViews.size());
                }
            }
        };

    }

    /**
     * Plain holder for header, footer and empty views, which need no view lookups or binding.
     */
    public class SpecialViewHolder extends ViewHolder {

        public SpecialViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnDispatchTouchEventListener {
        boolean onDispatchTouchEvent(MotionEvent e);
    }

    private OnDispatchTouchEventListener dispatchTouchEventListener;

    public void setDispatchTouchEvent(OnDispatchTouchEventListener e) {
        dispatchTouchEventListener = e;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (dispatchTouchEventListener != null) {
            // A true result from the listener consumes the event, and RecyclerView's own dispatch
            // is skipped.
            if (dispatchTouchEventListener.onDispatchTouchEvent(e)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }


    /**
     * A GridLayoutManager that keeps its own lookup installed permanently and sends other rows to
     * a lookup set by the caller.
     */
    public static class PelrovelGridLayoutManager extends GridLayoutManager {

        public PelrovelGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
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

        /**
         * Set only while attached to a PelrovelRecyclerView; while it is null, every row falls
         * through to the caller's lookup or to 1.
         */
        PelrovelRecyclerView recyclerView;

        protected void applySpanSizeLookup() {
            super.setSpanSizeLookup(spanSizeLookupProxy);
        }

        SpanSizeLookup userSpanSizeLookup;

        @Override
        public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
            // The caller's lookup is stored rather than installed, so the full-span rule for
            // decorations still applies first.
            userSpanSizeLookup = spanSizeLookup;
            super.setSpanSizeLookup(spanSizeLookupProxy);
        }

        SpanSizeLookup spanSizeLookupProxy = new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recyclerView != null) {
                    int viewType = recyclerView.decorateAdapter.getItemViewType(position);
                    // Full span applies to the empty view and to every header and footer.
                    DecorateAdapter adapter = recyclerView.decorateAdapter;
                    if (adapter.isEmptyPosition(viewType) || adapter.isHeaderPosition(viewType) || adapter.isFooterPosition(viewType)) {
                        return getSpanCount();
                    }
                }
                // Ordinary item rows take the caller's span, or 1 span if no lookup was set.
                if (userSpanSizeLookup != null) {
                    return userSpanSizeLookup.getSpanSize(position);
                } else {
                    return 1;
                }
            }
        };

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
            if (view != null && view instanceof PelrovelRecyclerView) {
                recyclerView = (PelrovelRecyclerView) view;
            }
        }

        @Override
        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
            super.onDetachedFromWindow(view, recycler);
            recyclerView = null;
        }
    }

    public CommonEmptyView createEmptyView() {
        CommonEmptyView commonEmptyView = new CommonEmptyView(getContext());
        // Forces a measure pass when the list has not been measured yet.
        if (getMeasuredHeight() == 0) {
            measure(0, 0);
        }
        commonEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts hidden whatever autoShowEmptyView holds, and is installed directly in the adapter
        // without a change notice.
        commonEmptyView.setVisibility(GONE);
        decorateAdapter.setEmptyView(commonEmptyView);
        return commonEmptyView;
    }
}

/*
 * Extends the pull-to-refresh frame with lazily created headers and footers and two routes into
 * load-more. For PelrovelRecyclerView content, a scroll listener checks when scrolling stops. A
 * check is also posted 50 ms after each refresh or load-more completes. Both routes fire only when
 * the last slot, counting items plus header and footer views, is visible and the first position is
 * not fully visible. They set LOAD_MORE before calling performLoadMore. refreshAction holds a
 * caller-set label that onReset clears to an empty string.
 */
package com.talvetra.pelrovel.gui.common.view.xptr;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.footer.GenericFooter;
import com.talvetra.pelrovel.gui.common.view.xptr.footer.RecyclerFooter;
import com.talvetra.pelrovel.gui.common.view.xptr.header.EmbedHeaderBarHeader;
import com.talvetra.pelrovel.gui.common.view.xptr.header.GenericHeader;

/**
 * Pull-to-refresh layout that adds a default header, plus either a scroll-driven load-more footer
 * for PelrovelRecyclerView content or a generic footer otherwise.
 */
public class CommonXptrFrameLayout extends XptrFrameLayout {
    GenericHeader header;
    GenericFooter footer;
    RecyclerFooter recyclerFooter;
    EmbedHeaderBarHeader embedHeader;

    String refreshAction;

    public CommonXptrFrameLayout(Context context) {
        this(context, null);
    }

    public CommonXptrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonXptrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setupHeader() {
        // This guards only this field, so it does not stop setupEmbedHeader from also installing a
        // header.
        if (header != null) return;

        header = new GenericHeader(getContext());

        setHeaderView(header);
        setHeaderUIHandler(header);
    }

    public void setupFooter() {
        // The branch depends on the content view's type at call time, so the content must already
        // be in place.
        if (getContentView() instanceof PelrovelRecyclerView) {
            final PelrovelRecyclerView recyclerView = (PelrovelRecyclerView) getContentView();
            // The recycler footer is built around the list and registered only as a UI handler; no
            // footer view is added in this branch.
            if (recyclerFooter != null) return;
            recyclerFooter = new RecyclerFooter(getContext(), recyclerView);
            setFooterUIHandler(recyclerFooter);
            // setOnScrollListener replaces any listener set earlier on this list.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView v, int state) {
                    super.onScrollStateChanged(v, state);
                    // It acts only when the frame is idle (INIT) and scrolling has just settled.
                    if (getState() != PtrState.INIT || state != RecyclerView.SCROLL_STATE_IDLE) return;
                    if (!isLoadMoreEnabled()) return;


                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // This requires a LinearLayoutManager, because the cast throws otherwise.
                    // Example: 20 items, 1 header view and 1 footer view make the last index 21.
                    // The second test keeps a list whose top item is still fully visible, such as
                    // one that fits on screen, from triggering.
                    if (layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() + recyclerView.getHeaderViews().size() + recyclerView.getFooterViews().size() - 1
                            && layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                        // The state is set first, so a second scroll event or posted check sees a
                        // busy state and does nothing.
                        CommonXptrFrameLayout.this.setState(PtrState.LOAD_MORE);
                        performLoadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView v, int dx, int dy) {
                    super.onScrolled(v, dx, dy);
                }
            });

        } else {
            if (footer != null) return;
            footer = new GenericFooter(getContext());
            setFooterView(footer);
            setFooterUIHandler(footer);
        }
    }

    public void setupEmbedHeader() {
        if (embedHeader != null) return;
        embedHeader = new EmbedHeaderBarHeader(getContext());
        setHeaderView(embedHeader);
        setHeaderUIHandler(embedHeader);
    }

    @Override
    protected void onRefreshComplete() {
        super.onRefreshComplete();
        scheduleLoadMoreCheck();
    }

    @Override
    protected void onLoadMoreComplete() {
        super.onLoadMoreComplete();
        scheduleLoadMoreCheck();
    }

    public void setNextRefreshAction(String action) {
        refreshAction = action;
    }

    public String getRefreshAction() {
        return refreshAction;
    }

    @Override
    protected void onReset() {
        super.onReset();
        refreshAction = "";
    }

    private Runnable loadMoreCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkLoadMore();
        }
    };

    private void scheduleLoadMoreCheck() {
        // Removing the pending runnable first collapses back-to-back completions into one check,
        // run 50 ms later on the view's queue instead of inline.
        removeCallbacks(loadMoreCheckRunnable);
        postDelayed(loadMoreCheckRunnable, 50);

    }

    // Starts loading more when the list is idle and already scrolled to its last item
    private void checkLoadMore() {
        if (getContentView() == null) return;

        if (getContentView() instanceof PelrovelRecyclerView) {
            // It runs only for recycler content that setupFooter has given a RecyclerFooter.
            if (recyclerFooter == null || !(recyclerFooter instanceof RecyclerFooter)) return;
            if (!isLoadMoreEnabled()) return;
            final PelrovelRecyclerView recyclerView = (PelrovelRecyclerView) getContentView();

            // Unlike the scroll listener, it runs in any state except these four busy ones, and it
            // does not wait for the scroll to go idle.
            if (getState() == PtrState.REFRESH || getState() == PtrState.WILL_REFRESH || getState() == PtrState.LOAD_MORE || getState() == PtrState.WILL_LOAD_MORE)
                return;

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() + recyclerView.getHeaderViews().size() + recyclerView.getFooterViews().size() - 1
                    && layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                CommonXptrFrameLayout.this.setState(XptrFrameLayout.PtrState.LOAD_MORE);
                performLoadMore();
            }
        }
    }

}

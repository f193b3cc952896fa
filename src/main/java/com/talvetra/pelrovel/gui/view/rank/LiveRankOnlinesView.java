/*
 * Shows a paged, pull-to-refresh list of users for one room and rank type. A pull-down or reload()
 * reaches loadFirstPage, which resets the page counter to 0 and replaces the adapter's rows. A
 * pull-up reaches loadNextPage, which advances the counter and appends rows. Each response decides
 * whether load-more stays enabled, and each request's onFinish closes the indicator for the
 * gesture that started it.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomRankItemSpeRequest;
import com.talvetra.pelrovel.api.beans.RoomRankItemSpe;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.adapter.LiveRankOnlinesAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.sdk.R;

public class LiveRankOnlinesView extends RelativeLayout implements LiveRankViewInterface {

    CommonXptrFrameLayout refreshLayout;
    PelrovelRecyclerView recyclerView;
    LiveRankOnlinesAdapter adapter;

    private String roomId;
    private int mode;
    private Log4Android logger = new Log4Android(this);
    private String rankType;

    public LiveRankOnlinesView(Context context, String roomId, int mode, String rankType) {
        super(context);
        this.roomId = roomId;
        this.mode = mode;
        this.rankType = rankType;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hani_view_live_rank_onlines, this);

        //初始化控件
        refreshLayout = (CommonXptrFrameLayout) findViewById(R.id.live_rank_onlines_xptr);
        recyclerView = (PelrovelRecyclerView) findViewById(R.id.live_rank_onlines_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(recyclerView.createEmptyView());
        this.adapter = new LiveRankOnlinesAdapter();
        this.adapter.setLabelScope(roomId);
        recyclerView.setAdapter(this.adapter);

        refreshLayout.setupHeader();
        refreshLayout.setupFooter();
        // The handler is the only link from the pull gestures to the loaders: a pull-down calls
        // loadFirstPage and a pull-up calls loadNextPage.
        refreshLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onLoadMoreBegin(XptrFrameLayout frame) {
                super.onLoadMoreBegin(frame);
                loadNextPage();
            }

            @Override
            public void onRefreshBegin(XptrFrameLayout frame) {
                super.onRefreshBegin(frame);
                loadFirstPage();
            }
        });

        //默认不可以
        refreshLayout.setEnabledLoadMore(false);
    }

    @Override
    public boolean hasData() {
        // True whenever the adapter returns a non-null item list, even an empty one.
        return this.adapter.getItems() != null;
    }

    @Override
    public void reload() {
        // Goes through the refresh layout instead of calling loadFirstPage directly; the request
        // itself is issued from the handler's onRefreshBegin.
        refreshLayout.autoRefresh(false);
    }

    /**
     * Zero-based page index sent with each request; loadFirstPage resets it and loadNextPage
     * increments it before building its request, so the first page requested after a refresh is 1.
     */
    int page = 0;

    public void loadFirstPage() {
        page = 0;
        refreshLayout.setEnabledLoadMore(false);
        RoomRankItemSpeRequest request = new RoomRankItemSpeRequest(roomId, rankType, page, new ResponseCallback<RoomRankItemSpe>() {
            @Override
            public void onSuccess(RoomRankItemSpe item) {
                super.onSuccess(item);

                if (item != null && item.getData() != null && item.getData().getUsers() != null) {
                    adapter.replaceAll(item.getData().getUsers());

                    boolean remain = item.getData().getNext() == 1;

                    // Load-more is enabled only when next == 1 and the list overflows the screen.
                    // With 20 users and row 9 the last fully visible, 20 > 10 enables it. With 8
                    // users all visible (last index 7), 8 > 8 keeps it off.
                    refreshLayout.setEnabledLoadMore(remain && item.getData().getUsers().size() > (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1));
                } else {
                    // A null response, data or users list only turns load-more off; the adapter
                    // keeps its previous rows.
                    refreshLayout.setEnabledLoadMore(false);
                }
            }

            @Override
            public void onError(int errno, String error) {
                refreshLayout.setEnabledLoadMore(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the pull-down header that started this request.
                refreshLayout.refreshComplete();
            }
        });
        request.tailSafeRequest();
    }

    public void loadNextPage() {
        // The counter moves before the request is built, so this request asks for the page after
        // the last one requested.
        page++;
        RoomRankItemSpeRequest request = new RoomRankItemSpeRequest(roomId, rankType, page, new ResponseCallback<RoomRankItemSpe>() {
            @Override
            public void onSuccess(RoomRankItemSpe item) {
                super.onSuccess(item);

                if (item != null && item.getData() != null && item.getData().getUsers() != null) {
                    adapter.addAll(item.getData().getUsers());

                    boolean remain = item.getData().getNext() == 1;

                    // Unlike the first page, no on-screen check is made here: next == 1 alone
                    // keeps load-more on.
                    refreshLayout.setEnabledLoadMore(remain);
                } else {
                    refreshLayout.setEnabledLoadMore(false);
                }
            }

            @Override
            public void onError(int errno, String error) {
                refreshLayout.setEnabledLoadMore(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the pull-up footer rather than the refresh header.
                refreshLayout.loadMoreComplete();
            }
        });
        request.tailSafeRequest();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // While checking downward scrolling (direction > 0) with the refresh layout's offset at 0,
        // this view reports that it cannot scroll; every other case is answered by the refresh
        // layout.
        if (direction > 0 && refreshLayout.getCurrentPosY() == 0) {
            return false;
        }
        return refreshLayout.canScrollVertically(direction);
    }
}

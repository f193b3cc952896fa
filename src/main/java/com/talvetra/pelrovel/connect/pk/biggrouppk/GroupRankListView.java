/*
 * A frame layout that shows a contribution ranking inside a pull-to-refresh container, with a
 * failure view beside it. The list's header row holds three top-rank user views, and the rows
 * below come from GroupRankLiveAdapter. setData splits an incoming ranking so that the first three
 * entries fill the header slots and the rest become rows. Pull-to-refresh, load-more and taps on
 * the failure view are all forwarded to the OnLoadListener. The owner then calls setData, and then
 * showContent or showLoadFailure, to finish loading and to choose which view is visible.
 */
package com.talvetra.pelrovel.connect.pk.biggrouppk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.gui.view.rank.RankLiveHeadUserView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大团 贡献榜列表 view
 */
public class GroupRankListView extends FrameLayout {

    private CommonXptrFrameLayout xptrFrameLayout;
    private View loadingFailureView;

    private RankLiveHeadUserView firstRankView;
    private RankLiveHeadUserView secondRankView;
    private RankLiveHeadUserView thirdRankView;
    private PelrovelRecyclerView recyclerView;
    private GroupRankLiveAdapter adapter;
    /**
     * Receives refresh and load-more requests. While it is null, pulls and taps on the failure
     * view reach only the base handler.
     */
    private GroupPKListView.OnLoadListener onLoadListener;

    public GroupRankListView(@NonNull Context context) {
        this(context, null);
    }

    public GroupRankListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupRankListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is attached to this view itself, so the findViewById calls below find its
        // children.
        inflate(getContext(), R.layout.hani_view_live_group_rank_view, this);
        xptrFrameLayout = (CommonXptrFrameLayout) findViewById(R.id.live_rank_xptr);
        // 使用header线性布局 展示前三名信息
        View header = inflate(getContext(), R.layout.hani_view_rank_live_head, null);
        // The header is inflated without a parent and joins the hierarchy only through
        // addHeaderView. That is why its three rank views are looked up in the header rather than
        // in this view.
        firstRankView = (RankLiveHeadUserView) header.findViewById(R.id.live_rank_head_user_0);
        secondRankView = (RankLiveHeadUserView) header.findViewById(R.id.live_rank_head_user_1);
        thirdRankView = (RankLiveHeadUserView) header.findViewById(R.id.live_rank_head_user_2);
        // 设置recyclerView, 并把header view 作为它的头
        recyclerView = (PelrovelRecyclerView) findViewById(R.id.live_rank_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GroupRankLiveAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(header);
        recyclerView.setEmptyView(null);
        // Load-more starts disabled, and showContent sets it again on every call from its
        // canLoadMore argument.
        xptrFrameLayout.setEnabledLoadMore(false);
        xptrFrameLayout.setupHeader();
        xptrFrameLayout.setupFooter();
        xptrFrameLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout xptrFrameLayout) {
                // refreshComplete and loadMoreComplete are called only from showContent, so the
                // owner must call showContent after handling this request.
                super.onRefreshBegin(xptrFrameLayout);
                if (onLoadListener != null) {
                    onLoadListener.onRefresh();
                }
            }

            @Override
            public void onLoadMoreBegin(XptrFrameLayout xptrFrameLayout) {
                super.onLoadMoreBegin(xptrFrameLayout);
                if (onLoadListener != null) {
                    onLoadListener.onLoadMore();
                }
            }
        });
        // Tapping the failure view calls the same onRefresh as a pull, so a retry and a refresh
        // follow one path.
        loadingFailureView = findViewById(R.id.support_rank_loading_failure);
        loadingFailureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoadListener != null) {
                    onLoadListener.onRefresh();
                }
            }
        });
    }

    /**
     * 设置贡献榜, 前三名显示在头部, 其余交给adapter
     */
    public void setData(List<RoomRankingStar.DataBean.RanksBean> ranksBeans) {
        // Null and empty both clear the three header slots and the adapter's rows.
        if (ranksBeans == null || ranksBeans.isEmpty()) {
            firstRankView.bindData(1, null, null);
            secondRankView.bindData(2, null, null);
            thirdRankView.bindData(3, null, null);
            adapter.replaceAll(new ArrayList<RoomRankingStar.DataBean.RanksBean>());
        } else {
            if (ranksBeans.size() > 0) {
                firstRankView.bindData(1, ranksBeans.get(0), null);
                // The score is applied through setFormatStarScore after bindData, and only for
                // slots that hold an entry.
                firstRankView.setFormatStarScore(ranksBeans.get(0).getScore());
            } else {
                firstRankView.bindData(1, null, null);
            }
            if (ranksBeans.size() > 1) {
                secondRankView.bindData(2, ranksBeans.get(1), null);
                secondRankView.setFormatStarScore(ranksBeans.get(1).getScore());
            } else {
                secondRankView.bindData(2, null, null);
            }
            if (ranksBeans.size() > 2) {
                thirdRankView.bindData(3, ranksBeans.get(2), null);
                thirdRankView.setFormatStarScore(ranksBeans.get(2).getScore());
            } else {
                thirdRankView.bindData(3, null, null);
            }

            // Entries from index 3 onward become adapter rows in their original order. With 5
            // entries, indices 3 and 4 become two rows. With 2 entries, the third header slot is
            // bound with null and the adapter receives an empty list.
            List<RoomRankingStar.DataBean.RanksBean> list = new ArrayList<>();
            if (ranksBeans.size() > 3) {
                list.addAll(ranksBeans.subList(3, ranksBeans.size()));
            }
            adapter.replaceAll(list);
        }
    }

    /**
     * 展示加载失败页面
     */
    public void showLoadFailure() {
        // Hiding the whole pull-to-refresh container also hides the list and its header.
        // showContent reverses both visibility changes.
        loadingFailureView.setVisibility(VISIBLE);
        xptrFrameLayout.setVisibility(GONE);
    }

    /**
     * 展示内容
     * @param canLoadMore 是否可以loadMore
     */
    public void showContent(boolean canLoadMore) {
        loadingFailureView.setVisibility(GONE);
        xptrFrameLayout.setVisibility(VISIBLE);
        xptrFrameLayout.setEnabledLoadMore(canLoadMore);
        // Both completions are called whichever action started the request, so one showContent
        // call ends either a refresh or a load-more.
        xptrFrameLayout.refreshComplete();
        xptrFrameLayout.loadMoreComplete();
    }

    /**
     * 获取recyclerView
     */
    public ViewGroup getGroupRankRecyclerView() {
        return recyclerView;
    }

    public void setOnLoadListener(GroupPKListView.OnLoadListener onLoadListener) {
        // This replaces any earlier listener, so only one listener receives the callbacks.
        this.onLoadListener = onLoadListener;
    }
}

/*
 * Displays a room ranking in a pull-to-refresh list: the first three entries go to header slots
 * and the rest go to a RecyclerView, and for one ranking type a pinned row shows the star's own
 * position. The constructor stores the request parameters, builds the views and starts the first
 * load. loadData picks a request by rankType, and its callbacks pass the response to setData,
 * which updates the titles, head slots, adapter rows and pinned row. showLoading, showFailure and
 * hideStatus switch the status overlays. The last successful DataBean and its src are kept in
 * fields, so a failed refresh leaves the shown ranking in place and click handlers read the latest
 * source.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomRankingStarRequest;
import com.talvetra.pelrovel.api.RoomRankingUsersRequest;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.LabelsView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RankLiveListView extends RelativeLayout implements LiveRankViewInterface {
    private Log4Android logger = new Log4Android(this);

    /**
     * Last successfully loaded ranking. It is replaced only by a response with a non-null ranks
     * list, so a failed refresh leaves it and the displayed rows unchanged.
     */
    private RoomRankingStar.DataBean rankData;
    private String roomId;
    private String starId;

    CommonXptrFrameLayout refreshLayout;
    private TextView titleView;
    private TextView subtitleView;

    private View loadingView;
    private View failureView;

    View headerView;
    RankLiveHeadUserView headUserOne;
    RankLiveHeadUserView headUserTwo;
    RankLiveHeadUserView headUserThree;
    /**
     * Chooses both the request and the subtitle style. loadData and setData act only on the values
     * 4 and 0.
     */
    private int rankType = -1;
    private String sourceId;

    private TextView myRankNumber;
    private PelrovelImageView myAvatar;
    private TextView myNick;
    private NumberText myExp;
    private LabelsView myLabels;
    private RelativeLayout myRankLayout;
    private View myRankShadow;

    /**
     * src from the last successful response, null until the first one. Click handlers read this
     * field when tapped, so they use the newest value rather than the value at bind time.
     */
    private String rankSrc;


    public RankLiveListView(Context context, String roomId, String starId, String sourceId, int rankType) {
        super(context);
        this.roomId = roomId;
        this.starId = starId;
        this.rankType = rankType;
        this.sourceId = sourceId;
        // initView has to run first, because loadData and setData touch the adapter, status views
        // and head slots that it assigns.
        initView();
        refresh();
    }

    PelrovelRecyclerView recyclerView;
    RankLiveAdapter adapter;

    private void initView() {
        inflate(getContext(), R.layout.hani_view_live_rank_list_view, this);
        refreshLayout = (CommonXptrFrameLayout) findViewById(R.id.live_rank_xptr);
        titleView = (TextView) findViewById(R.id.rank_live_tv_title);
        subtitleView = (TextView) findViewById(R.id.rank_live_tv_subtitle);
        failureView = findViewById(R.id.support_rank_loading_failure);
        loadingView = findViewById(R.id.support_rank_loading);
        myRankShadow = findViewById(R.id.live_rank_my_rank_shadow);
        myRankLayout = (RelativeLayout) findViewById(R.id.live_rank_my_rank);
        myRankNumber = (TextView) findViewById(R.id.listitem_rank_tv_ranking);
        myAvatar = (PelrovelImageView) findViewById(R.id.listitem_rank_iv_avatar);
        myNick = (TextView) findViewById(R.id.listitem_rank_tv_nick);
        myExp = (NumberText) findViewById(R.id.listitem_rank_tv_exp);
        myLabels = (LabelsView) findViewById(R.id.listitem_rank_labels);

        // The header holding the three head slots is inflated without a parent and handed to the
        // RecyclerView as a header view, so it scrolls with the list rather than sitting in this
        // layout.
        headerView = inflate(getContext(), R.layout.hani_view_rank_live_head, null);
        headUserOne = (RankLiveHeadUserView)headerView.findViewById(R.id.live_rank_head_user_0);
        headUserTwo = (RankLiveHeadUserView)headerView.findViewById(R.id.live_rank_head_user_1);
        headUserThree = (RankLiveHeadUserView)headerView.findViewById(R.id.live_rank_head_user_2);

        recyclerView = (PelrovelRecyclerView) findViewById(R.id.live_rank_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankLiveAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(headerView);
        recyclerView.setEmptyView(null);
        refreshLayout.setupHeader();
        // A pull gesture reloads through loadData. Each request's onFinish calls refreshComplete
        // to close the pull header.
        refreshLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout frame) {
                super.onRefreshBegin(frame);
                loadData();

            }
        });
        refreshLayout.setEnabledLoadMore(false);
        // Tapping the failure view retries the same load as a pull.
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RankLiveListView.this.refresh();
            }
        });
    }

    @Override
    public boolean hasRankData() {
        return rankData != null && adapter.getItems().size() > 0;
    }

    @Override
    public void refresh() {
        loadData();
    }

    public void loadData() {
        // The loading overlay covers only a load with no rows shown; a refresh over existing rows
        // keeps them visible while the pull header shows progress.
        if (!hasRankData()) {
            showLoading();
        }
        // Both branches use identical callbacks and differ only in the request class. Any rankType
        // other than 4 or 0 sends no request.
        if (rankType == 4) {
            new RoomRankingStarRequest(roomId, starId, new ResponseCallback<RoomRankingStar>() {
                @Override
                public void onSuccess(RoomRankingStar data) {
                    super.onSuccess(data);
                    hideStatus();
                    setData(data);
                }

                @Override
                public void onError(int what, String msg) {
                    // setData(null) keeps the current ranking if one exists, and otherwise fills
                    // the head slots with empty placeholders. The failure view then appears only
                    // when there are no rows beyond the top three.
                    setData(null);
                    if (hasRankData()){
                        hideStatus();
                    }else {
                        showFailure();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    refreshLayout.refreshComplete();
                }
            }).tailSafeRequest();
        } else if (rankType == 0) {
            new RoomRankingUsersRequest(roomId, starId, sourceId, new ResponseCallback<RoomRankingStar>() {
                @Override
                public void onSuccess(RoomRankingStar data) {
                    super.onSuccess(data);
                    hideStatus();
                    setData(data);
                }

                @Override
                public void onError(int what, String msg) {
                    setData(null);
                    if (hasRankData()){
                        hideStatus();
                    }else {
                        showFailure();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    refreshLayout.refreshComplete();
                }
            }).tailSafeRequest();
        }


    }

    private void setData(RoomRankingStar data) {
        // A missing level anywhere in the response counts as no data. Head slots are cleared only
        // when nothing has ever loaded, so an earlier ranking stays on screen.
        if (data == null || data.getData() == null || data.getData().getRanks() == null) {
            if (rankData == null){
                headUserOne.bindData(1,null,rankSrc);
                headUserTwo.bindData(2,null,rankSrc);
                headUserThree.bindData(3,null,rankSrc);
            }
            return;
        }
        rankData = data.getData();
        // An empty title leaves the previous or layout-provided text in place.
        if (!TextUtils.isEmpty(rankData.getTitle())) {
            titleView.setText(rankData.getTitle());
        }
        rankSrc = rankData.getSrc();
        // For type 4 with no sub title, the subtitle view keeps its current text and visibility.
        if (rankType == 4 && !TextUtils.isEmpty(rankData.getSub_title())) {
            subtitleView.setText(rankData.getSub_title());
            subtitleView.setVisibility(VISIBLE);
        } else if (rankType == 0) {
            // Type 0 formats a string resource with the score title. The span then colors from
            // offset 5 to the end with the red color resource, while the text before it uses the
            // normal subtitle color set below.
            String content = String.format(Locale.getDefault(), getContext().getString(R.string.hani_current_live_star_des), rankData.getScoreTitle());
            Spannable span = new SpannableString(content);
            span.setSpan(new ForegroundColorSpan(PelrovelKit.getColorById(R.color.hani_star_rank_subtitle_red)), 5, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            subtitleView.setTextSize(12);
            subtitleView.setText(span);
            subtitleView.setTextColor(PelrovelKit.getColorById(R.color.hani_star_rank_subtitle_normal));
            subtitleView.setVisibility(VISIBLE);
        }
        // Slots 1 to 3 take ranks 0 to 2 when present and show empty otherwise. For example, 2
        // ranks fill slots 1 and 2 and clear slot 3.
        if (data.getData().getRanks().size() > 0) {
            headUserOne.bindData(1,data.getData().getRanks().get(0),rankSrc);
        }else {
            headUserOne.bindData(1,null,rankSrc);
        }
        if (data.getData().getRanks().size() > 1) {
            headUserTwo.bindData(2,data.getData().getRanks().get(1),rankSrc);
        }else {
            headUserTwo.bindData(2,null,rankSrc);
        }
        if (data.getData().getRanks().size() > 2) {
            headUserThree.bindData(3,data.getData().getRanks().get(2),rankSrc);
        }else {
            headUserThree.bindData(3,null,rankSrc);
        }

        // The remaining entries go to the adapter. With 5 ranks, indexes 3 and 4 become its two
        // rows; with 3 or fewer, the list is replaced by an empty one.
        List<RoomRankingStar.DataBean.RanksBean> listData = new ArrayList<>();
        if (data.getData().getRanks().size() > 3) {
            listData.addAll(data.getData().getRanks().subList(3,data.getData().getRanks().size()));
        }
        adapter.replaceAll(listData);
        final RoomRankingStar.DataBean.StarRankBean starRank = data.getData().getStar_rank();
        // The pinned row appears only for type 4 with a star rank that is on the list. Every other
        // case hides both the row and its shadow.
        if (rankType == 4 && starRank != null && starRank.getPosition() != -1) {//position 为 -1 表示未上榜
            myRankLayout.setVisibility(VISIBLE);
            myRankShadow.setVisibility(VISIBLE);
            myRankNumber.setText(String.valueOf(starRank.getPosition()));
            myAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(starRank.getAvatar())));
            myNick.setText(starRank.getNickname());
            myExp.setNumber(starRank.getScore());
            myLabels.hideAllLabels();
            myLabels.setSexTag(starRank.getSex(),starRank.getAge());
            // The star rank supplies getRichLevel where list rows use getSuper_fortune, and both
            // feed the same second fortune parameter.
            myLabels.setFortuneLevels(starRank.getFortune(),starRank.getRichLevel());
            myLabels.setShowCharm(starRank.getCharm());
            myRankLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                    userCardInfo.setMomoid(starRank.getMomoid());
                    userCardInfo.setAvatar(starRank.getAvatar());
                    userCardInfo.setNickname(starRank.getNickname());
                    userCardInfo.setSex(starRank.getSex());
                    userCardInfo.setAge(starRank.getAge());
                    userCardInfo.setFortune(starRank.getFortune());
                    userCardInfo.setSuperFortune(starRank.getRichLevel());
                    userCardInfo.setCharm(starRank.getCharm());
                    userCardInfo.setFollowable(true);
                    // The page tag reads rankSrc and the src reads rankData at tap time, so both
                    // reflect whichever response was applied last.
                    userCardInfo.setPageTag(String.format("live_rank_show_%s",rankSrc));
                    userCardInfo.setSrc(rankData.getSrc());
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
                }
            });
        } else {
            myRankShadow.setVisibility(GONE);
            myRankLayout.setVisibility(GONE);
        }
    }



    /**
     * The three status helpers keep the failure and loading overlays from showing together;
     * hideStatus hides both.
     */
    private void showFailure() {
        failureView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    private void showLoading() {
        failureView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    private void hideStatus() {
        failureView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // A positive direction with the pull header at rest offset 0 reports false. Every other
        // case defers to the refresh layout.
        if (direction > 0 && refreshLayout.getCurrentPosY() == 0) return false;
        return refreshLayout.canScrollVertically(direction);
    }

    /**
     * Adapter over the rows beyond the top three. Its items come only from setData's replaceAll,
     * and each row's rank text comes from the bean's position rather than the adapter index.
     */
    public class RankLiveAdapter extends BaseRecyclerAdapter<RoomRankingStar.DataBean.RanksBean> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hani_listitem_rank_list, parent, false);
            return new RankListItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RankListItemViewHolder itemViewHolder = (RankListItemViewHolder) holder;
            final RoomRankingStar.DataBean.RanksBean rank = getItem(position);
            itemViewHolder.bindData(rank);
        }

        public class RankListItemViewHolder extends RecyclerView.ViewHolder {
            TextView rankView;
            PelrovelImageView avatarView;
            TextView nickView;
            LabelsView labelsView;
            NumberText expView;

            public RankListItemViewHolder(View itemView) {
                super(itemView);
                rankView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_ranking);
                avatarView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_iv_avatar);
                nickView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_nick);
                labelsView = (LabelsView) itemView.findViewById(R.id.listitem_rank_labels);
                expView = (NumberText) itemView.findViewById(R.id.listitem_rank_tv_exp);
            }

            /**
             * Holders are recycled, so each bind hides the old labels before setting new tags and
             * replaces the click listener.
             */
            public void bindData(final RoomRankingStar.DataBean.RanksBean rank){
                rankView.setText(String.valueOf(rank.getPosition()));
                avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(rank.getAvatar())));
                nickView.setText(rank.getNickname());
                labelsView.hideAllLabels();
                labelsView.setSexTag(rank.getSex(),rank.getAge());
                labelsView.setFortuneLevels(rank.getFortune(),rank.getSuper_fortune());
                labelsView.setShowCharm(rank.getCharm());
                expView.setNumber(rank.getScore());

                itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                    @Override
                    public void doClick(View view, HashMap<String, String> params) {
                        UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                        userCardInfo.setMomoid(rank.getMomoid());
                        userCardInfo.setAvatar(rank.getAvatar());
                        userCardInfo.setNickname(rank.getNickname());
                        userCardInfo.setSex(rank.getSex());
                        userCardInfo.setAge(rank.getAge());
                        userCardInfo.setFortune(rank.getFortune());
                        userCardInfo.setSuperFortune(rank.getSuper_fortune());
                        userCardInfo.setCharm(rank.getCharm());
                        userCardInfo.setFollowable(true);
                        // Unlike the pinned row, src here is built from rankSrc with a fixed
                        // prefix. A null rankSrc is formatted as the text "null".
                        userCardInfo.setPageTag(String.format("live_rank_show_%s",rankSrc));
                        userCardInfo.setSrc(String.format("src_follow_rank_%s",rankSrc));
                        NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
                    }
                });
            }
        }
    }
}

/*
 * A ranking panel that requests the room's total-star ranking as soon as it is built and shows at
 * most seven entries around the own position. loadData shows the loading view and sends the
 * request. On success it hides the loading view and passes the response to setData; on error it
 * shows a failure view that reloads when tapped. setData joins the above, own and below lists,
 * sends the own position out as an event, trims the result and hands it to the inner adapter. The
 * adapter uses a highlighted layout for the entry marked as self and opens a user card on tap
 * through the dispatcher.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomRankingTotalStarsRequest;
import com.talvetra.pelrovel.api.beans.RoomRankingTotalStars;
import com.talvetra.pelrovel.foundation.eventcenter.event.AuthorRankingPosEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.HaniListEmptyView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllRankLiveListView extends RelativeLayout {

    PelrovelRecyclerView recyclerView;
    RankLiveAdapter adapter;

    private TextView titleView;

    private View failureView;
    private View loadingView;
    private RoomRankingTotalStars.DataBean data;
    /**
     * Every entry in rank order (above, own, below), rebuilt on each successful setData.
     */
    private List<RoomRankingTotalStars.DataBean.StarRankBean> rankList;
    /**
     * The trimmed window actually handed to the adapter; cleared and refilled on each setData.
     */
    private List<RoomRankingTotalStars.DataBean.StarRankBean> displayList = new ArrayList<>();

    /**
     * Sizes of the three source lists from the latest response; they drive the trimming branches
     * in setData.
     */
    private int aboveCount = 0;
    private int belowCount = 0;
    private int selfCount = 0;

    private String roomId;
    private String ownerMomoId;

    /**
     * Building the view starts a network load at once, so roomId and ownerMomoId must be final by
     * then.
     */
    public AllRankLiveListView(Context context, String roomId, String ownerMomoId) {
        super(context);
        this.roomId = roomId;
        this.ownerMomoId = ownerMomoId;
        initView();
        loadData();
    }

    private void initView() {
        inflate(getContext(), R.layout.hani_view_live_all_rank_list_view, this);
        titleView = (TextView) findViewById(R.id.rank_live_tv_title);
        failureView = findViewById(R.id.support_rank_loading_failure);
        loadingView = findViewById(R.id.support_rank_loading);
        recyclerView = (PelrovelRecyclerView) findViewById(R.id.live_rank_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shows this empty view by itself when the list has no rows.
        recyclerView.setEmptyView(HaniListEmptyView.createEmptyView(getContext()));
        recyclerView.setAutoShowEmptyView(true);
        adapter = new RankLiveAdapter();
        recyclerView.setAdapter(adapter);
        // Tapping the failure view repeats the whole load, including showing the loading view.
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

    }


    private void loadData() {
        showLoading();
        RoomRankingTotalStarsRequest request = new RoomRankingTotalStarsRequest(roomId, ownerMomoId, new ResponseCallback<RoomRankingTotalStars>() {
            @Override
            public void onSuccess(RoomRankingTotalStars responseBean) {
                // Loading is hidden before setData, so a response with no data leaves an empty
                // panel rather than a spinner.
                super.onSuccess(responseBean);
                hideLoading();
                setData(responseBean);
            }

            @Override
            public void onError(int errCode, String error) {
                // setData(null) returns at once, so the rows and title from an earlier load stay
                // on screen beneath the failure view.
                setData(null);
                showFailure();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

        request.tailSafeRequest();
    }

    /**
     * Source tag from the latest response, formatted into the user card's show and follow sources;
     * until a response with data arrives it is null, which String.format renders as "null".
     */
    private String src;

    private void setData(RoomRankingTotalStars responseBean) {
        // A null response or null data changes nothing: the title, lists and counts keep their
        // previous values.
        if (responseBean == null || responseBean.getData() == null) {
            return;
        }
        data = responseBean.getData();

        // An empty title keeps whatever the title view already shows.
        if (!TextUtils.isEmpty(data.getTitle())) {
            titleView.setText(data.getTitle());
        }

        src = data.getSrc();

        List<RoomRankingTotalStars.DataBean.StarRankBean> aboveList = data.getAbove_ranks();
        List<RoomRankingTotalStars.DataBean.StarRankBean> belowList = data.getBelow_ranks();
        List<RoomRankingTotalStars.DataBean.StarRankBean> selfList = data.getStar_rank();

        // The lists are reused and cleared rather than replaced.
        if (rankList == null) {
            rankList = new ArrayList<>();
        } else {
            rankList.clear();
        }

        if (displayList == null) {
            displayList = new ArrayList<>();
        } else {
            displayList.clear();
        }

        // Counts are reset so an absent list in this response counts as zero.
        aboveCount = 0;
        belowCount = 0;
        selfCount = 0;
        if (aboveList != null && aboveList.size() > 0) {
            rankList.addAll(aboveList);

            aboveCount = aboveList.size();
        }
        if (selfList != null && selfList.size() > 0) {
            // Only the first own entry is flagged as self, and its position is broadcast;
            // selfCount still counts every own entry.
            selfList.get(0).setSelf(true);
            selfCount = selfList.size();
            rankList.addAll(selfList);
            NotifyDispatcher.dispatch(new AuthorRankingPosEvent(selfList.get(0).getPosition()));
        }
        if (belowList != null && belowList.size() > 0) {
            rankList.addAll(belowList);

            belowCount = belowList.size();
        }

        // Show at most 7 entries around the own position
        if (rankList.size() <= 7) {
            // displayList gets a copy of every entry and stays a separate list from rankList.
            displayList.addAll(rankList);
        } else {
            // Reached only with more than seven entries. With three or more on each side, the last
            // three above, the own entries and the first three below are taken. Example: 10 above,
            // 1 own and 5 below give above indices 7–9, the own row and below 0–2, seven rows in
            // all.
            if (aboveCount >= 3 && belowCount >= 3) {
                displayList.addAll(aboveList.subList(aboveCount - 3, aboveCount));
                if (selfCount > 0) {
                    displayList.addAll(selfList);
                }
                displayList.addAll(belowList.subList(0, 3));
            } else if (aboveCount >= 3) {
                // Fewer than three below, so the above side fills the gap with its last 6 − below
                // entries. Example: 10 above and 1 below take above indices 5–9, then the own row
                // and the single below entry, seven rows.
                displayList.addAll(aboveList.subList(aboveCount + belowCount - 6, aboveCount));
                if (selfCount > 0) {
                    displayList.addAll(selfList);
                }
                if (belowCount > 0) {
                    displayList.addAll(belowList);
                }

            } else if (belowCount >= 3) {
                // Fewer than three above, so all of them are kept and the below side supplies the
                // first 6 − above entries. Example: 2 above and 9 below give both above entries,
                // the own row and below indices 0–3.
                if (aboveCount > 0) {
                    displayList.addAll(aboveList);
                }
                if (selfCount > 0) {
                    displayList.addAll(selfList);
                }
                displayList.addAll(belowList.subList(0, 6 - aboveCount));
            }
        }

        adapter.replaceAll(displayList);

    }


    /**
     * The failure and loading views are toggled as a pair so at most one of them shows.
     */
    private void showFailure() {
        failureView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(GONE);
    }

    private void showLoading() {
        failureView.setVisibility(GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        failureView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }


    /**
     * Rows are typed by the item's self flag. Self rows get shadows chosen by where they sit, and
     * other rows hide their divider when the next row is the self row. Both row types open the
     * same user card.
     */
    public class RankLiveAdapter extends BaseRecyclerAdapter<RoomRankingTotalStars.DataBean.StarRankBean> {

        private final int TYPE_SELF = 1;
        private final int TYPE_OTHER = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == TYPE_SELF) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hani_listitem_allrank_self_list, parent, false);
                return new SelfRankLiveViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hani_listitem_allrank_list, parent, false);
            return new RankListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            int type = getItemViewType(position);
            switch (type) {
                case TYPE_SELF:
                    int pos = SelfRankLiveViewHolder.POS_TOP;
                    // The first row gets POS_TOP (bottom shadow only), the last row POS_MIDDLE
                    // (top shadow only) and any row between them POS_BOTTOM (both shadows); see
                    // bind below.
                    if (position == 0) {
                        pos = SelfRankLiveViewHolder.POS_TOP;
                    } else if (position == getItems().size() - 1) {
                        pos = SelfRankLiveViewHolder.POS_MIDDLE;
                    } else {
                        pos = SelfRankLiveViewHolder.POS_BOTTOM;
                    }
                    ((SelfRankLiveViewHolder) holder).bind(getItem(position), pos);
                    break;

                case TYPE_OTHER:
                    // A row directly above the self row hides its divider line; every other plain
                    // row shows it, including the last.
                    if (position + 1 < getItems().size() && getItems().get(position + 1).isSelf()) {
                        ((RankListItemViewHolder) holder).bind(getItem(position), false);

                    } else {
                        ((RankListItemViewHolder) holder).bind(getItem(position), true);
                    }
                    break;

            }
        }

        @Override
        public int getItemViewType(int position) {
            RoomRankingTotalStars.DataBean.StarRankBean item = getItem(position);
            if (item.isSelf()) {
                return TYPE_SELF;
            } else {
                return TYPE_OTHER;
            }
        }

        /**
         * A null view is ignored; null or empty text hides the view, and any other text is shown.
         */
        private void setTextOrHide(TextView textView, String text) {
            if (textView == null) {
                return;
            }

            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }

        }


        /**
         * Holds the highlighted row for the own entry. Its two shadow views are switched by the
         * pos value from onBindViewHolder.
         */
        public class SelfRankLiveViewHolder extends RecyclerView.ViewHolder {

            public static final int POS_TOP = 0;
            public static final int POS_MIDDLE = 1;
            public static final int POS_BOTTOM = 2;

            TextView rankView;

            PelrovelImageView avatarView;

            TextView nickView;

            View topShadow;

            View bottomShadow;

            public SelfRankLiveViewHolder(View itemView) {
                super(itemView);
                rankView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_ranking);
                avatarView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_iv_avatar);
                nickView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_nick);
                topShadow = itemView.findViewById(R.id.listitem_top_shadow);
                bottomShadow = itemView.findViewById(R.id.listitem_bottom_shadow);

            }

            public void bind(final RoomRankingTotalStars.DataBean.StarRankBean item, int pos) {
                rankView.setText(String.valueOf(item.getPosition()));

                avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(item
                        .getAvatar())));
                setTextOrHide(nickView, item.getNickname());
                if (pos == POS_TOP) {
                    topShadow.setVisibility(View.GONE);
                    bottomShadow.setVisibility(View.VISIBLE);
                } else if (pos == POS_MIDDLE) {
                    topShadow.setVisibility(View.VISIBLE);
                    bottomShadow.setVisibility(GONE);
                } else {
                    topShadow.setVisibility(View.VISIBLE);
                    bottomShadow.setVisibility(View.VISIBLE);
                }

                // The string passed to the listener is its statistics key; doClick receives the
                // stat map built from it.
                itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {

                    @Override
                    public void doClick(View v, HashMap<String, String> statMap) {
                        // The card data is copied from the row's item at click time and sent out
                        // as an event, not shown directly from here.
                        UserCardDialog.UserCardInfo info= new UserCardDialog.UserCardInfo();
                        info.setMomoid(item.getMomoid());
                        info.setAvatar(item.getAvatar());
                        info.setNick(item.getNickname());
                        info.setSex(item.getSex());
                        info.setAge(item.getAge());
                        info.setFortune(item.getFortune());
                        info.setRichLevel(item.getRichLevel());
                        info.setCharm(item.getCharm());
                        info.setFromRank(true);
                        info.setShowSource(String.format("live_rank_show_%s", src));
                        info.setFollowSource(String.format("src_follow_rank_%s", src));

                        NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                    }
                });
            }
        }

        /**
         * Holds a plain ranking row, which also shows a score gap and a live tag, each hidden when
         * its text is empty.
         */
        public class RankListItemViewHolder extends RecyclerView.ViewHolder {

            TextView rankView;

            PelrovelImageView avatarView;

            TextView nickView;

            TextView liveTagView;

            TextView scoreGapView;

            View dividerLine;

            public RankListItemViewHolder(View itemView) {
                super(itemView);
                rankView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_ranking);
                avatarView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_iv_avatar);
                nickView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_nick);
                liveTagView = (TextView) itemView.findViewById(R.id.listitem_isliving);
                scoreGapView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_living);
                dividerLine =  itemView.findViewById(R.id.listview_item_line);
            }

            public void bind(final RoomRankingTotalStars.DataBean.StarRankBean item, boolean hasLine) {
                rankView.setText(String.valueOf(item.getPosition()));

                avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(item
                        .getAvatar())));
                setTextOrHide(scoreGapView, item.getScoregap());
                setTextOrHide(nickView, item.getNickname());
                setTextOrHide(liveTagView, item.getLivingmsg());
                // INVISIBLE keeps the divider's space, so rows keep the same height whether or not
                // the line shows.
                if (!hasLine) {
                    dividerLine.setVisibility(View.INVISIBLE);
                } else {
                    dividerLine.setVisibility(View.VISIBLE);
                }
                itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {

                    @Override
                    public void doClick(View v, HashMap<String, String> statMap) {
                        UserCardDialog.UserCardInfo info= new UserCardDialog.UserCardInfo();
                        info.setMomoid(item.getMomoid());
                        info.setAvatar(item.getAvatar());
                        info.setNick(item.getNickname());
                        info.setSex(item.getSex());
                        info.setAge(item.getAge());
                        info.setFortune(item.getFortune());
                        info.setRichLevel(item.getRichLevel());
                        info.setCharm(item.getCharm());
                        info.setFromRank(true);
                        info.setShowSource(String.format("live_rank_show_%s", src));
                        info.setFollowSource(String.format("src_follow_rank_%s", src));

                        NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                    }
                });
            }

        }
    }

}

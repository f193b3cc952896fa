/*
 * Shows the hourly ranking for a room. On construction it inflates the layout, requests ranking
 * data for the given room and star id, and sets the failure view to repeat that request when
 * tapped. A successful response is flattened into one list: the rows above the star, then the
 * star's own rows, then the rows below. The first star row is flagged as self, and the adapter
 * draws that row with its own layout and scrolls the list near it. Loading, failure and content
 * states are switched by toggling the loading and failure views, and tapping a row either opens
 * the row's action target or dispatches an event to show a user card.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomRankingRequest;
import com.talvetra.pelrovel.api.beans.RoomRankingTotalStars;
import com.talvetra.pelrovel.foundation.eventcenter.event.AuthorRankingPosEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 小时榜列表
 */

public class HourRankListView extends RelativeLayout {
    private TextView subTitleView;
    private TextView titleView;
    private PelrovelRecyclerView recyclerView;
    private View loadingView;
    private View loadingFailureView;
    /**
     * Index passed to scrollToPosition after each load; setData recomputes it from zero every
     * time, and the posted runnable reads it when it runs.
     */
    private int scrollPosition = 0;
    private HourRankAdapter adapter;

    /**
     * The request starts immediately, so initViews must inflate the views before loadRankData
     * runs, and the retry listener is attached only after that first request has started.
     */
    public HourRankListView(Context context, String roomId, String starId) {
        super(context);
        initViews();
        loadRankData(roomId, starId);
        setRetryListener(roomId, starId);
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_view_hour_rank_list, this);
        titleView = (TextView) findViewById(R.id.live_hour_rank_title);
        subTitleView = (TextView) findViewById(R.id.live_hour_rank_sub_title);
        recyclerView = (PelrovelRecyclerView) findViewById(R.id.live_hour_rank_recycler);
        loadingView = findViewById(R.id.support_rank_loading);
        loadingFailureView = findViewById(R.id.support_rank_loading_failure);

        recyclerView.setEmptyView(recyclerView.createEmptyView());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HourRankAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Retry reuses the same room and star ids given to the constructor; each tap shows the loading
     * view again and starts a fresh request.
     */
    private void setRetryListener(final String roomId, final String starId) {
        loadingFailureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRankData(roomId, starId);
            }
        });
    }

    private void loadRankData(final String roomId, final String starId) {
        // Hides the failure view while showing the loading view, so a retry clears an earlier
        // failure state before the new result arrives.
        showLoading();
        new RoomRankingRequest(roomId, starId, new ResponseCallback<RoomRankingTotalStars>() {
            @Override
            public void onSuccess(RoomRankingTotalStars bean) {
                super.onSuccess(bean);
                if (getContext() == null) {
                    return;
                }
                // Loading is hidden before the null check, so a response without data leaves the
                // current rows or the empty view showing, with neither indicator visible.
                hideLoading();
                if (bean == null || bean.getData() == null) {
                    return;
                }

                setData(bean.getData());
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                // The error path shows only the failure view; showFailure also hides the loading
                // view.
                if (getContext() == null) {
                    return;
                }
                showFailure();
            }
        }).headSafeRequest();

    }

    /**
     * Joins the above, star and below lists in that order, skipping any that are null or empty.
     * Only the first star row is marked self, but every star row is added. That first row's
     * position is broadcast as an AuthorRankingPosEvent.
     */
    private void setData(RoomRankingTotalStars.DataBean dataBean) {

        List<RoomRankingTotalStars.DataBean.StarRankBean> above_ranks = dataBean.getAbove_ranks();
        List<RoomRankingTotalStars.DataBean.StarRankBean> below_ranks = dataBean.getBelow_ranks();
        List<RoomRankingTotalStars.DataBean.StarRankBean> star_rank = dataBean.getStar_rank();
        List<RoomRankingTotalStars.DataBean.StarRankBean> items = new ArrayList<>();
        scrollPosition = 0;

        if (above_ranks != null && above_ranks.size() > 0) {
            items.addAll(above_ranks);
        }
        if (star_rank != null && star_rank.size() > 0) {
            star_rank.get(0).setSelf(true);
            items.addAll(star_rank);

            // The index just past the star rows; for example, 5 rows above and 1 star row give 6.
            scrollPosition = items.size();
            NotifyDispatcher.dispatch(new AuthorRankingPosEvent(star_rank.get(0).getPosition()));
        }
        if (below_ranks != null && below_ranks.size() > 0) {
            items.addAll(below_ranks);
        }

        // Worked case: 5 above, 1 star and 10 below make 16 items, and 6 is not >= 13, so the
        // target becomes 8, three rows past the self row at index 5. When the star rows fall in
        // the last three entries, the target is the last index instead. With no star rows the
        // target starts at 0, and in a list of four or more items it becomes 2.
        if (scrollPosition >= (items.size() - 3)) {
            scrollPosition = items.size() - 1;
        } else {
            scrollPosition += 2;
        }

        // Items are replaced before the scroll is posted, so the target index refers to the new
        // list.
        adapter.replaceAll(items);

        // Posted to the view's message queue, so the scroll runs after this method and the adapter
        // update have returned.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(scrollPosition);
            }
        });

        // An empty title leaves the title view's current text in place, while an empty subtitle
        // hides the subtitle view entirely.
        if (!TextUtils.isEmpty(dataBean.getTitle())) {
            titleView.setText(dataBean.getTitle());
        }
        if (!TextUtils.isEmpty(dataBean.getSub_title())) {
            subTitleView.setText(dataBean.getSub_title());
            subTitleView.setVisibility(VISIBLE);
        } else {
            subTitleView.setVisibility(GONE);
        }

    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    private void showFailure() {
        hideLoading();
        loadingFailureView.setVisibility(VISIBLE);
    }

    private void showLoading() {
        loadingView.setVisibility(VISIBLE);
        loadingFailureView.setVisibility(GONE);
    }

    /**
     * Chooses between two row layouts using the self flag on each bean.
     */
    private class HourRankAdapter extends BaseRecyclerAdapter<RoomRankingTotalStars.DataBean.StarRankBean> {
        /**
         * View type ids; onCreateViewHolder gives any value other than viewTypeSelf the ordinary
         * row layout.
         */
        private final int viewTypeSelf = 1;
        private final int viewTypeOther = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == viewTypeSelf) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_hourrank_self, parent, false);
                return new SelfRankViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_hourrank_other, parent, false);
                return new RankItemViewHolder(view);
            }
        }

        /**
         * For the self row, index 0 maps to POS_FIRST, the last index to POS_LAST and anything
         * else to POS_MIDDLE, so a one-item list counts as first. Ordinary rows check the item
         * before them, and the row right after the self row is bound without a divider.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            int pos = SelfRankViewHolder.POS_MIDDLE;
            switch (viewType) {
                case viewTypeSelf:
                    if (position == 0) {
                        pos = SelfRankViewHolder.POS_FIRST;
                    } else if (position == getItems().size() - 1) {
                        pos = SelfRankViewHolder.POS_LAST;
                    }
                    ((SelfRankViewHolder) holder).bind(getItem(position), pos);
                    break;
                case viewTypeOther:
                    RoomRankingTotalStars.DataBean.StarRankBean prev = null;
                    if ((position > 0)) {
                        prev = getItems().get(position - 1);
                    }

                    // 紧跟在自己之后的条目不显示分割线
                    if (prev != null && prev.isSelf()) {
                        ((RankItemViewHolder) holder).bind(getItem(position), false);
                    } else {
                        ((RankItemViewHolder) holder).bind(getItem(position), true);
                    }

                    break;
                default:
                    break;
            }

        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position).isSelf()) {
                return viewTypeSelf;
            } else {
                return viewTypeOther;
            }
        }
    }

    /**
     * Row for the flagged entry. Shadows show above and below it, except that POS_FIRST hides the
     * top shadow and POS_LAST hides the bottom one.
     */
    private class SelfRankViewHolder extends RecyclerView.ViewHolder {
        public static final int POS_FIRST = 0;
        public static final int POS_LAST = 1;
        public static final int POS_MIDDLE = 2;

        TextView rankingView;
        ImageView avatarView;
        TextView nickView;
        TextView thumbsView;

        View topShadow;
        View bottomShadow;

        public SelfRankViewHolder(View itemView) {
            super(itemView);
            rankingView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_ranking);
            avatarView = (ImageView) itemView.findViewById(R.id.listitem_rank_iv_avatar);
            nickView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_nick);
            thumbsView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_thumbs);

            topShadow = itemView.findViewById(R.id.listitem_top_shadow);
            bottomShadow = itemView.findViewById(R.id.listitem_bottom_shadow);
        }

        public void bind(final RoomRankingTotalStars.DataBean.StarRankBean bean, int pos) {

            // Positions below 10 get a leading space so a one-digit rank takes two characters; for
            // example, 7 becomes " 7" and 12 stays "12".
            rankingView.setText(bean.getPosition() < 10 ? " " + bean.getPosition() : String.valueOf(bean.getPosition()));
            avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(bean.getAvatar())));
            bindTextOrHide(nickView, bean.getNickname());
            bindTextOrHide(thumbsView, bean.getHourThumb());

            if (pos == POS_FIRST) {
                topShadow.setVisibility(GONE);
                bottomShadow.setVisibility(VISIBLE);
            } else if (pos == POS_LAST) {
                topShadow.setVisibility(VISIBLE);
                bottomShadow.setVisibility(GONE);
            } else {
                topShadow.setVisibility(VISIBLE);
                bottomShadow.setVisibility(VISIBLE);
            }
            // Clicking the self row always shows the user card, whatever action the bean carries.
            itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                @Override
                public void doClick(View v, HashMap<String, String> args) {
                    showUserCard(bean);
                }
            });
        }
    }

    private class RankItemViewHolder extends RecyclerView.ViewHolder {
        TextView rankingView;
        ImageView avatarView;
        TextView nickView;
        TextView thumbsView;

        View dividerLine;

        public RankItemViewHolder(View itemView) {
            super(itemView);
            rankingView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_ranking);
            avatarView = (ImageView) itemView.findViewById(R.id.listitem_rank_iv_avatar);
            nickView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_nick);
            thumbsView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_thumbs);

            dividerLine = itemView.findViewById(R.id.listview_item_line);
        }

        public void bind(final RoomRankingTotalStars.DataBean.StarRankBean bean, boolean showDivider) {

            rankingView.setText(bean.getPosition() < 10 ? " " + bean.getPosition() : String.valueOf(bean.getPosition()));
            avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(bean.getAvatar())));
            bindTextOrHide(nickView, bean.getNickname());
            bindTextOrHide(thumbsView, bean.getHourThumb());
            // INVISIBLE rather than GONE, so a hidden divider still keeps its space and the row
            // height does not change.
            if (!showDivider) {
                dividerLine.setVisibility(INVISIBLE);
            } else {
                dividerLine.setVisibility(VISIBLE);
            }

            itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                @Override
                public void doClick(View v, HashMap<String, String> args) {
                    // A non-empty action wins: a RankListPopEvent marked pending is dispatched,
                    // the action is opened through GotoHelper, and a click event is tracked. Only
                    // rows without an action fall back to the user card.
                    if (!TextUtils.isEmpty(bean.getAction())) {
                        RankListPopEvent popEvent = new RankListPopEvent();
                        popEvent.markPending();
                        NotifyDispatcher.dispatch(popEvent);
                        GotoHelper.gotoPage(bean.getAction(), RankItemViewHolder.this.itemView.getContext());
                        StatManager.getInstance().trackEvent("honey_3_1_hour_rank_goto_room_click", new HashMap<String, String>());
                        return;
                    }
                    showUserCard(bean);
                }
            });
        }
    }

    /**
     * A null text view is ignored. Null or empty text hides the view, and non-empty text sets it
     * and makes it visible again, which restores views that an earlier bind of a recycled holder
     * had hidden.
     */
    private void bindTextOrHide(TextView textView, String text) {
        if (textView == null)
            return;
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
            return;
        }
        textView.setText(text);
        textView.setVisibility(VISIBLE);
    }

    /**
     * Copies the row's profile fields into a UserCardInfo flagged as coming from a rank, then
     * dispatches a ShowUserCardEvent; no dialog is opened here directly.
     */
    private void showUserCard(RoomRankingTotalStars.DataBean.StarRankBean bean) {
        UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
        userCardInfo.setMomoid(bean.getMomoid());
        userCardInfo.setAvatar(bean.getAvatar());
        userCardInfo.setNickname(bean.getNickname());
        userCardInfo.setSex(bean.getSex());
        userCardInfo.setAge(bean.getAge());
        userCardInfo.setFortune(bean.getFortune());
        userCardInfo.setRichLevel(bean.getRichLevel());
        userCardInfo.setCharm(bean.getCharm());
        userCardInfo.setFromRank(true);

        NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
    }
}

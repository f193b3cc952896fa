/*
 * Shows one ranking from a RoomRankingLists ranks bean as a pinned row for the star's own place
 * above a RecyclerView of the other entries. The constructor stores the bean and calls initViews,
 * which inflates the layout and looks up the views, then runs bindData once to fill them; nothing
 * here rebinds later. Tapping the pinned row or an entry dispatches a ShowUserCardEvent through
 * NotifyDispatcher, except that a live entry with a goto target opens that page instead. rankName
 * and starMomoid are set during bindData and read later by those click handlers.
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

import com.talvetra.pelrovel.api.beans.RoomRankingLists;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.HaniListEmptyView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;
import java.util.List;

public class TogetherRankLiveListView extends RelativeLayout {

    /**
     * Keeps the empty string when the bean has no name, so the source strings built in the click
     * handlers then end right after their fixed prefix, e.g. src_follow_rank_.
     */
    private String   rankName       = "";
    PelrovelRecyclerView recyclerView     = null;
    RoomRankingLists.DataBean.RanksBean  rankBean        = null;
    RankLiveAdapter  adapter;
    private TextView rankingText;
    private PelrovelImageView   avatarView;
    private TextView nickText;
    private TextView livingText;
    private RelativeLayout selfContainer;
    private View topShadowView;
    private TextView tipsText;
    /**
     * Momoid of the pinned star row, set only when the star's position is above zero; entries with
     * this momoid open the user card instead of a live page. If it stays empty it never matches,
     * since entries with an empty momoid already take the card branch.
     */
    private String starMomoid = "";

    public TogetherRankLiveListView(Context context, RoomRankingLists.DataBean.RanksBean rankBean) {
        super(context);
        this.rankBean = rankBean;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_view_live_together_rank_list_view, this);
        recyclerView = (PelrovelRecyclerView) findViewById(R.id.live_rank_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置空view
        recyclerView.setEmptyView(HaniListEmptyView.createEmptyView(getContext(), false));
        recyclerView.setAutoShowEmptyView(true);
        adapter = new RankLiveAdapter();
        recyclerView.setAdapter(adapter);
        tipsText = (TextView) findViewById(R.id.tips);

        rankingText = (TextView) findViewById(R.id.listitem_rank_tv_ranking);
        avatarView = (PelrovelImageView) findViewById(R.id.listitem_rank_iv_avatar);
        nickText = (TextView) findViewById(R.id.listitem_rank_tv_nick);
        livingText = (TextView) findViewById(R.id.listitem_rank_tv_living);
        selfContainer = (RelativeLayout) findViewById(R.id.self_container);
        topShadowView = findViewById(R.id.listitem_top_shadow);
        // bindData must run last because it writes to every view looked up above; calling it
        // earlier would hit null fields.
        bindData();
    }

    private void bindData() {
        // With no bean the inflated layout stays as it is: an empty list, the layout's default
        // header texts and a visible pinned row.
        if (rankBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(rankBean.getName())) {
            rankName = rankBean.getName();
        }

        String tips = rankBean.getTip();
        // Both branches leave the tips view GONE and the list padding at zero; the only difference
        // is that the tip text is set when present.
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
            tipsText.setVisibility(GONE);
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            tipsText.setVisibility(GONE);
            recyclerView.setPadding(0, 0, 0, 0);
        }

        final RoomRankingLists.DataBean.RanksBean.StarRankBean starRank = rankBean.getStar_rank();
        // The pinned row needs a star rank with both a momoid and a name; if any of these is
        // missing, the row and its top shadow are hidden together.
        if (starRank != null && !TextUtils.isEmpty(starRank.getMomoid()) && !TextUtils.isEmpty(starRank.getName())) {
            // A position of zero or below hides the number with INVISIBLE, which keeps its space
            // so the avatar stays aligned, and leaves starMomoid empty.
            if (starRank.getPosition() > 0) {
                rankingText.setText(String.valueOf(starRank.getPosition()));
                starMomoid = starRank.getMomoid();
            } else {
                rankingText.setVisibility(INVISIBLE);
            }
            avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(starRank.getAvatar())));
            setTextOrHide(livingText, starRank.getScore());
            setTextOrHide(nickText, starRank.getName());
            // The listener captures the final starRank, so the card always shows the data from
            // this single bind.
            selfContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                    info.setMomoid(starRank.getMomoid());
                    info.setNickname(starRank.getName());
                    info.setAvatar(starRank.getAvatar());
                    info.setFromRankList(true);
                    // With rankName "weekly", showSource becomes live_rank_show_weekly and src
                    // becomes src_follow_rank_weekly; the "%s" format passes the concatenation
                    // through unchanged.
                    info.setShowSource(String.format("live_rank_show_%s", rankName));
                    info.setSrc(String.format("%s", "src_follow_rank_" + rankName));
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                }
            });
        } else {
            selfContainer.setVisibility(GONE);
            topShadowView.setVisibility(GONE);
        }
        List<RoomRankingLists.DataBean.RanksBean.ListsBean> list = rankBean.getLists();
        // A null list leaves the adapter untouched, so the empty view set up in initViews stays on
        // screen.
        if (list != null) {
            adapter.replaceAll(list);
        }
    }

    /**
     * Shows str or hides the view when str is null or empty; VISIBLE is set explicitly because
     * item holders are reused and may still be hidden from an earlier row. A null view is ignored.
     */
    private void setTextOrHide(TextView textView, String str) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public class RankLiveAdapter extends BaseRecyclerAdapter<RoomRankingLists.DataBean.RanksBean.ListsBean> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_togetherrank_list, parent, false);
            return new RankListItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every row except the last gets a divider: with 3 items, positions 0 and 1 show the
            // line and position 2 hides it.
            if (position + 1 < getItems().size()) {
                ((RankListItemViewHolder) holder).bindItem(getItem(position), true);
            } else {
                ((RankListItemViewHolder) holder).bindItem(getItem(position), false);
            }
        }

        public class RankListItemViewHolder extends RecyclerView.ViewHolder {
            TextView rankText;
            PelrovelImageView avatarView;
            TextView nickText;
            TextView islivingText;
            TextView livingText;
            View lineView;


            public RankListItemViewHolder(View itemView) {
                super(itemView);
                rankText = (TextView) itemView.findViewById(R.id.listitem_rank_tv_ranking);
                avatarView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_iv_avatar);
                nickText = (TextView) itemView.findViewById(R.id.listitem_rank_tv_nick);
                islivingText = (TextView) itemView.findViewById(R.id.listitem_isliving);
                livingText = (TextView) itemView.findViewById(R.id.listitem_rank_tv_living);
                lineView = itemView.findViewById(R.id.listview_item_line);
            }

            public void bindItem(final RoomRankingLists.DataBean.RanksBean.ListsBean item, boolean isShowLine) {
                // Same rule as the pinned row: a non-positive position keeps the slot but hides
                // the number. VISIBLE is reset here because holders are reused between rows.
                if (item.getPosition() > 0) {
                    rankText.setText(String.valueOf(item.getPosition()));
                    rankText.setVisibility(VISIBLE);
                } else {
                    rankText.setVisibility(INVISIBLE);
                }
                avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(item.getAvatar())));
                setTextOrHide(livingText, item.getScore());
                setTextOrHide(nickText, item.getName());
                setTextOrHide(islivingText, item.getText());

                if (!isShowLine) {
                    lineView.setVisibility(INVISIBLE);
                } else {
                    lineView.setVisibility(VISIBLE);
                }

                itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                    @Override
                    public void doClick(View view, HashMap<String, String> hashMap) {
                        // Opens the live page only when the entry is live, has a goto target and a
                        // momoid, and is not the pinned star; failing any one check shows the user
                        // card. For example, a live entry whose momoid equals starMomoid still
                        // gets the card.
                        if (!item.isLive() || TextUtils.isEmpty(item.getGotoX()) || TextUtils.isEmpty(item.getMomoid()) || starMomoid.equals(item.getMomoid())) {
                            // 跳转用户卡片
                            UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                            info.setMomoid(item.getMomoid());
                            info.setAvatar(item.getAvatar());
                            info.setNickname(item.getName());
                            info.setFromRankList(true);
                            info.setShowSource(String.format("live_rank_show_%s", rankName));
                            info.setSrc(String.format("%s", "src_follow_rank_" + rankName));
                            NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                        } else {
                            // 就跳过去看直播
                            GotoHelper.gotoPage(item.getGotoX(), getContext());
                        }
                    }
                });
            }
        }
    }
}

/*
 * Shows a room ranking that arrives in one request. The first three entries go into three header
 * user views and the rest into a list. For the "star_day" rank type, a separate bar shows one
 * extra star_rank entry that opens a user card when tapped. A pull-down and reload() both call
 * loadRank. loadRank's callback passes the response, or null on error, to setData, and onFinish
 * then closes the refresh header. The last usable response is kept in data and drives hasData.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomRankItemRequest;
import com.talvetra.pelrovel.api.beans.RoomRankItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.LiveRankAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class LiveRankView extends RelativeLayout implements LiveRankViewInterface {

    CommonXptrFrameLayout refreshLayout;
    PelrovelRecyclerView recyclerView;

    //header
    View headView;
    LiveRankHeadUserView headUserFirst;
    LiveRankHeadUserView headUserSecond;
    LiveRankHeadUserView headUserThird;

    private RelativeLayout myRankLayout;
    private PelrovelImageView avatarView;
    private TextView nickText;
    private NumberText scoreView;
    private TextView rankingText;
    private View myRankShadow;

    /**
     * Entity from the last response that had a ranks list; it is never cleared, so a later failed
     * load leaves it and the displayed rows in place.
     */
    private RoomRankItem.DataEntity data;
    private String roomId;
    private int mode;
    private Log4Android logger = new Log4Android(this);
    private String rankType;

    LiveRankAdapter adapter;

    public LiveRankView(Context context, String roomId, int mode, String rankType) {
        super(context);
        this.roomId = roomId;
        this.mode = mode;
        this.rankType = rankType;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hani_view_live_rank_view, this);

        //初始化控件
        refreshLayout = (CommonXptrFrameLayout) findViewById(R.id.live_rank_xptr);

        myRankShadow = findViewById(R.id.live_rank_my_rank_shadow);
        myRankLayout = (RelativeLayout) findViewById(R.id.live_rank_my_rank);
        rankingText = (TextView) findViewById(R.id.listitem_rank_tv_ranking);
        avatarView = (PelrovelImageView) findViewById(R.id.listitem_rank_iv_avatar);
        nickText = (TextView) findViewById(R.id.listitem_rank_tv_nick);
        scoreView = (NumberText) findViewById(R.id.listitem_rank_tv_exp);

        // The head view is inflated without a parent and handed to the recycler as its header, so
        // the top three users sit in the recycler above the adapter rows, not in this layout.
        headView = inflate(getContext(), R.layout.hani_view_live_rank_head, null);
        headUserFirst = (LiveRankHeadUserView) headView.findViewById(R.id.live_rank_head_user_0);
        headUserSecond = (LiveRankHeadUserView) headView.findViewById(R.id.live_rank_head_user_1);
        headUserThird = (LiveRankHeadUserView) headView.findViewById(R.id.live_rank_head_user_2);

        recyclerView = (PelrovelRecyclerView) findViewById(R.id.live_rank_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LiveRankAdapter(rankType);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(null);
        recyclerView.addHeaderView(headView);
        recyclerView.setEmptyView(null);

        refreshLayout.setupHeader();
        // Pull-down only: the request takes no page argument, and load-more is switched off below.
        refreshLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout frame) {
                super.onRefreshBegin(frame);
                loadRank();
            }
        });
        refreshLayout.setEnabledLoadMore(false);
    }

    @Override
    public boolean hasData() {
        // True after the first response with a ranks list, and it stays true after later failures.
        return data != null;
    }

    @Override
    public void reload() {
        // Calls loadRank directly instead of starting a refresh through the layout.
        loadRank();
    }

    private void loadRank() {
        RoomRankItemRequest request = new RoomRankItemRequest(roomId, rankType, new ResponseCallback<RoomRankItem>() {
            @Override
            public void onSuccess(RoomRankItem item) {
                super.onSuccess(item);
                setData(item);
            }

            @Override
            public void onError(int errno, String error) {
                setData(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.refreshComplete();
            }
        });
        request.tailSafeRequest();
    }

    private void setData(RoomRankItem roomRankItem) {
        // Only a response with non-null data and ranks replaces what is shown; anything else falls
        // to the branch at the end.
        if (roomRankItem != null && roomRankItem.getData() != null && roomRankItem.getData().getRanks() != null) {
            data = roomRankItem.getData();

            // Each header slot takes the matching entry, or null when the list is short. With two
            // entries, first and second get ranks 0 and 1, and third is bound with null.
            if (data.getRanks().size() > 0) {
                headUserFirst.bindUser(1, data.getRanks().get(0), rankType);
            } else {
                headUserFirst.bindUser(1, null, rankType);
            }

            if (data.getRanks().size() > 1) {
                headUserSecond.bindUser(2, data.getRanks().get(1), rankType);
            } else {
                headUserSecond.bindUser(2, null, rankType);
            }

            if (data.getRanks().size() > 2) {
                headUserThird.bindUser(3, data.getRanks().get(2), rankType);
            } else {
                headUserThird.bindUser(3, null, rankType);
            }

            // Entries from index 3 onward fill the adapter, so the header users are not repeated.
            // Five ranks give an adapter list of the entries at 3 and 4. Three or fewer give an
            // empty list, which still replaces old rows.
            List<RoomRankItem.DataEntity.RanksEntity> lists = new ArrayList<RoomRankItem.DataEntity.RanksEntity>();
            if (data.getRanks().size() > 3) {
                lists.addAll(data.getRanks().subList(3, data.getRanks().size()));
            }
            adapter.replaceAll(lists);

            final RoomRankItem.DataEntity.RanksEntity starRank = data.getStar_rank();
            // rankType is dereferenced here, so it must be non-null for any usable response. The
            // bar is shown only for "star_day" with a star_rank entry and is hidden in every other
            // case.
            if (rankType.equals("star_day") && starRank != null) {
                myRankLayout.setVisibility(View.VISIBLE);
                myRankShadow.setVisibility(View.VISIBLE);
                rankingText.setText(String.valueOf(starRank.getRankpos()));
                avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(starRank.getAvatar())));
                nickText.setText(starRank.getNickname());
                scoreView.setNumber(starRank.getScore());
                // Replaces any listener from an earlier response and captures this response's
                // starRank.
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
                        userCardInfo.setRichLevel(starRank.getRichLevel());
                        userCardInfo.setCharm(starRank.getCharm());
                        userCardInfo.setFromRank(true);
                        // With rankType "star_day" the card gets show source
                        // "live_rank_show_star_day" and follow source "src_follow_rank_star_day".
                        userCardInfo.setShowSource(String.format("live_rank_show_%s", rankType));
                        userCardInfo.setFollowSource(String.format("src_follow_rank_%s", rankType));
                        // The card is opened by dispatching an event rather than by showing a
                        // dialog here.
                        NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
                    }
                });
            } else {
                myRankShadow.setVisibility(View.GONE);
                myRankLayout.setVisibility(View.GONE);
            }
        } else if (data == null) {
            headUserFirst.bindUser(1, null, rankType);
            headUserSecond.bindUser(2, null, rankType);
            headUserThird.bindUser(3, null, rankType);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // When checking downward scrolling with the refresh layout at offset 0, this view reports
        // that it cannot scroll; otherwise the refresh layout answers.
        if (direction > 0 && refreshLayout.getCurrentPosY() == 0) {
            return false;
        }
        return refreshLayout.canScrollVertically(direction);
    }
}

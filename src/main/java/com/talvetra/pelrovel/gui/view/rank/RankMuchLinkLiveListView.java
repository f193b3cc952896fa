/*
 * Shows one of two lists for a live room's connect-mic feature inside a pull-to-refresh recycler.
 * With listType 7 it is a ranking whose first three entries fill a podium header and the rest fill
 * rows; with listType 8 it is a waiting queue whose first entry fills a next-up header and the
 * rest fill rows. Construction builds the views and then loads. loadRankData picks the ranking
 * request or getWaitingListData by listType, and the responses feed setRankData or setWaitingData,
 * which split entries between the header and RankLiveAdapter. fromSource and src are shared by the
 * headers, rows and user cards, and each response replaces them; anchors or hosts can move a
 * waiting user to the top, after which the queue is reloaded.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.LianMaiInserttopRequest;
import com.talvetra.pelrovel.api.LianMaiRankingRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.BaseActivity;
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

public class RankMuchLinkLiveListView extends RelativeLayout implements LiveRankViewInterface {
    /**
     * Tags used as fromSource until a response supplies its own src.
     */
    public static final String RANK_LIST_TYPE = "lianmai_rank_list";
    public static final String WAIT_LIST_TYPE = "lianmai_wait_list";
    private Log4Android log = new Log4Android(this);
    private String roomId;
    private String anchorId;
    /**
     * Selects the list kind: 7 is the ranking and 8 is the waiting queue; any other value builds
     * neither header and loads nothing.
     */
    private int listType = -1;
    /**
     * Read only by the row binder: either flag shows the move-to-top button on waiting-queue rows.
     */
    private boolean isAnchor = false, isHost = false;
    /**
     * fromSource starts as the list-type tag and src starts empty; each successful response
     * overwrites both with its src. They are read at click time, so cards opened later carry the
     * latest value.
     */
    private String fromSource = "", src = "";
    /**
     * Last ranking payload bound; it stays null until a ranking response arrives, which keeps
     * hasData false.
     */
    private RoomRankingStar.DataBean rankData;
    /**
     * Set once the view leaves the window; the waiting-queue and move-to-top callbacks return
     * early when it is true, so late responses do not touch views.
     */
    private boolean isDetached = false;
    private BaseActivity activity;
    View headView;
    RankLiveAdapter adapter;
    PelrovelRecyclerView recyclerView;
    CommonXptrFrameLayout refreshLayout;
    RankLiveHeadUserView firstRankView, secondRankView, thirdRankView;
    RankLiveHeadUserWaitingNextView waitingNextView;
    private TextView titleView;
    private View loadFailView, loadingView;
    private RelativeLayout myRankLayout;
    private View myRankShadow;
    private TextView myRankNumber;
    private PelrovelImageView myRankAvatar;
    private TextView myRankNick;
    private LabelsView myRankLabels;
    private NumberText myRankScore;
    /**
     * Copy of src taken when a payload with a rank list is bound, and passed to the podium slots.
     */
    private String rankSrc;

    public RankMuchLinkLiveListView(BaseActivity context, String roomId, String anchorId, int listType) {
        super(context);
        this.activity = context;
        this.roomId = roomId;
        // Values other than 7 and 8 leave fromSource empty.
        if (listType == 7) {
            fromSource = RANK_LIST_TYPE;
        } else if (listType == 8) {
            fromSource = WAIT_LIST_TYPE;
        }
        this.listType = listType;
        this.anchorId = anchorId;
        // initView must run first because refresh may show the loading view, and the responses
        // bind into headers created there.
        initView();
        refresh();
    }

    /**
     * Builds the views once; the header depends on listType, so the list kind cannot change after
     * construction without leaving the wrong header.
     */
    private void initView() {
        inflate(getContext(), R.layout.hani_view_live_much_link_list_view, this);
        refreshLayout = (CommonXptrFrameLayout) findViewById(R.id.live_rank_xptr);
        titleView = (TextView) findViewById(R.id.rank_live_tv_title);
        loadFailView = findViewById(R.id.support_rank_loading_failure);
        loadingView = findViewById(R.id.support_rank_loading);

        myRankShadow = findViewById(R.id.live_rank_my_rank_shadow);
        myRankLayout = (RelativeLayout) findViewById(R.id.live_rank_my_rank);
        myRankNumber = (TextView) findViewById(R.id.listitem_rank_tv_ranking);
        myRankAvatar = (PelrovelImageView) findViewById(R.id.listitem_rank_iv_avatar);
        myRankNick = (TextView) findViewById(R.id.listitem_rank_tv_nick);
        myRankScore = (NumberText) findViewById(R.id.listitem_rank_tv_exp);
        myRankLabels = (LabelsView) findViewById(R.id.listitem_rank_labels);

        recyclerView = (PelrovelRecyclerView) findViewById(R.id.live_rank_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankLiveAdapter();
        recyclerView.setAdapter(adapter);

        // The podium header holds ranks 1 to 3, so the adapter rows start at rank 4.
        if (listType == 7) {
            //head
            headView = inflate(getContext(), R.layout.hani_view_rank_live_head, null);
            firstRankView = (RankLiveHeadUserView) headView.findViewById(R.id.live_rank_head_user_0);
            secondRankView = (RankLiveHeadUserView) headView.findViewById(R.id.live_rank_head_user_1);
            thirdRankView = (RankLiveHeadUserView) headView.findViewById(R.id.live_rank_head_user_2);
            recyclerView.addHeaderView(headView);
        } else if (listType == 8) {
            waitingNextView = new RankLiveHeadUserWaitingNextView(getContext());
            recyclerView.addHeaderView(waitingNextView);
            // The waiting queue has no pull-to-refresh; it reloads only at construction, on retry
            // or after a move-to-top.
            refreshLayout.setEnabledRefresh(false);
        }

        recyclerView.setEmptyView(null);

        refreshLayout.setupHeader();
        // A pull gesture reuses the same loader as refresh; refreshComplete is called from the
        // ranking request's onFinish.
        refreshLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout frame) {
                super.onRefreshBegin(frame);
                loadRankData();
            }
        });
        refreshLayout.setEnabledLoadMore(false);


        // The failure view doubles as a retry button.
        loadFailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Needs both a stored payload and at least one row, so a ranking with three or fewer entries
     * counts as empty. For the waiting queue rankData is never assigned here, so this stays false
     * and every queue load shows the loading view.
     */
    @Override
    public boolean hasData() {
        return rankData != null && adapter.getItems().size() > 0;
    }

    @Override
    public void refresh() {
        loadRankData();
    }


    /**
     * The loading view covers only an empty list; when rows exist they stay visible during the
     * reload.
     */
    private void loadRankData() {
        if (!hasData()) {
            showLoading();
        }
        if (listType == 7) {
            new LianMaiRankingRequest(roomId, anchorId, new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean bean) {
                    handleRankingResult((RoomRankingStar) bean);
                }

                @Override
                public void onError(int errno, String msg) {
                    // Passing null returns at once inside setRankData, so old rows are kept; the
                    // failure view appears only when there is nothing to show.
                    setRankData(null);
                    if (hasData()) {
                        hideStatus();
                    } else {
                        showLoadFailure();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ends the pull-to-refresh animation whether the request succeeded or failed.
                    refreshLayout.refreshComplete();
                }

                // Saves the response's src before binding, because setRankData copies it into
                // rankSrc, and the bound views and cards read it.
                public void handleRankingResult(RoomRankingStar data) {
                    super.onSuccess(data);
                    src = data.getData().getSrc();
                    fromSource = src;
                    hideStatus();
                    setRankData(data);
                }

            }).tailSafeRequest();
        } else if (listType == 8) {
            getWaitingListData();
        }

    }

    /**
     * Splits entries by index: 0 to 2 go to podium slots 1 to 3, and index 3 onward goes to the
     * adapter. For example, with 5 ranks the podium gets the first three and the adapter gets two
     * rows labelled 4 and 5.
     */
    private void setRankData(RoomRankingStar rankingStar) {
        if (rankingStar == null) {
            return;
        }
        this.rankData = rankingStar.getData();

        headView.setVisibility(VISIBLE);

        // With no payload or no rank list, the podium is cleared only when the payload itself is
        // missing; the rows, title and own-rank row keep their previous state.
        if (rankingStar == null || rankingStar.getData() == null || rankingStar.getData().getRanks() == null) {
            if (rankData == null) {
                firstRankView.bindDataWithExtra(1, null, rankSrc, fromSource, src);
                secondRankView.bindDataWithExtra(2, null, rankSrc, fromSource, src);
                thirdRankView.bindDataWithExtra(3, null, rankSrc, fromSource, src);
            }

            return;
        }

        // An empty title keeps whatever text the title view already has.
        if (!TextUtils.isEmpty(rankData.getTitle())) {
            titleView.setText(rankData.getTitle());
        }

        rankSrc = src;

        // A missing slot is bound with null rather than skipped, so a shorter list clears podium
        // users left from a previous load.
        if (rankData.getRanks().size() > 0) {
            firstRankView.bindDataWithExtra(1, rankData.getRanks().get(0), rankSrc, fromSource, src);
        } else {
            firstRankView.bindDataWithExtra(1, null, rankSrc, fromSource, src);
        }

        if (rankData.getRanks().size() > 1) {
            secondRankView.bindDataWithExtra(2, rankData.getRanks().get(1), rankSrc, fromSource, src);
        } else {
            secondRankView.bindDataWithExtra(2, null, rankSrc, fromSource, src);
        }

        if (rankData.getRanks().size() > 2) {
            thirdRankView.bindDataWithExtra(3, rankData.getRanks().get(2), rankSrc, fromSource, src);
        } else {
            thirdRankView.bindDataWithExtra(3, null, rankSrc, fromSource, src);
        }

        List<RoomRankingStar.DataBean.RanksBean> adapterData = new ArrayList<>();
        if (rankData.getRanks().size() > 3) {
            adapterData.addAll(rankData.getRanks().subList(3, rankData.getRanks().size()));
        }
        // replaceAll always gets a new list, even an empty one, so rows from an earlier load are
        // dropped.
        adapter.replaceAll(adapterData);

        final RoomRankingStar.DataBean.StarRankBean starRank = rankData.getStar_rank();
        // The viewer's own row appears only when listType is 4 and the position is not -1;
        // otherwise the row and its shadow are hidden.
        if (listType == 4 && starRank != null && starRank.getPosition() != -1) {

            myRankLayout.setVisibility(VISIBLE);
            myRankShadow.setVisibility(VISIBLE);
            myRankNumber.setText(String.valueOf(starRank.getPosition()));
            myRankAvatar.setImageURI(Uri.parse(PelrovelKit.getImageUrl(starRank.getAvatar())));
            myRankNick.setText(starRank.getNickname());
            myRankScore.setNumber(starRank.getScore());
            myRankLabels.hideAllLabels();
            myRankLabels.setSexTag(starRank.getSex(), starRank.getAge());
            myRankLabels.setFortuneLevels(starRank.getFortune(), starRank.getRichLevel());
            myRankLabels.setShowCharm(starRank.getCharm());
            // starRank is final and captured, so this card shows the entry from this bind.
            myRankLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                    info.setMomoid(starRank.getMomoid());
                    info.setAvatar(starRank.getAvatar());
                    info.setNickname(starRank.getNickname());
                    info.setSex(starRank.getSex());
                    info.setAge(starRank.getAge());
                    info.setFortune(starRank.getFortune());
                    info.setRichLevel(starRank.getRichLevel());
                    info.setCharm(starRank.getCharm());
                    info.setFromRank(true);
                    info.setFromSource(fromSource);
                    info.setSrc(src);
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                }
            });
        } else {
            myRankShadow.setVisibility(GONE);
            myRankLayout.setVisibility(GONE);
        }

    }

    /**
     * The first queued user goes to the next-up header and the rest go to the adapter. For
     * example, three users put the first in the header and two rows labelled 2 and 3. A null or
     * empty list clears the header with nulls and empties the rows.
     */
    private void setWaitingData(List<? extends RoomRankingStar.DataBean.RanksBean> waitingData) {
        waitingNextView.setVisibility(VISIBLE);

        List<RoomRankingStar.DataBean.RanksBean> adapterData = new ArrayList<>();
        if (waitingData != null && waitingData.size() > 0) {
            waitingNextView.setUserData(waitingData.get(0), fromSource, src);
            adapterData.addAll(waitingData.subList(1, waitingData.size()));
        } else {
            waitingNextView.setUserData(null, null, null);
        }
        adapter.replaceAll(adapterData);

    }

    /**
     * These three helpers switch between failure, loading and neither; at most one of the two
     * status views is visible after each call.
     */
    private void showLoadFailure() {
        loadFailView.setVisibility(VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadFailView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideStatus() {
        loadFailView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * For a positive direction while the refresh layout's offset is 0 it reports false; in every
     * other case it defers to the refresh layout rather than the recycler.
     */
    @Override
    public boolean canScrollVertically(int i) {
        if (i > 0 && refreshLayout.getCurrentPosY() == 0) {
            return false;
        } else
            return refreshLayout.canScrollVertically(i);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }


    public void setHost(boolean host) {
        isHost = host;
    }


    /**
     * Holds only the entries below the header, so each position is offset to get the displayed
     * rank.
     */
    public class RankLiveAdapter extends BaseRecyclerAdapter<RoomRankingStar.DataBean.RanksBean> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_rank_list, parent, false);
            return new RankListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RankListItemViewHolder h = (RankListItemViewHolder) holder;
            h.bind(getItem(position), position);
        }

        public class RankListItemViewHolder extends RecyclerView.ViewHolder {

            TextView rankText, nickView, priorityButton;
            PelrovelImageView avatarView;
            View starView;
            LabelsView labelsView;
            NumberText scoreView;


            public RankListItemViewHolder(View itemView) {
                super(itemView);
                rankText = (TextView) itemView.findViewById(R.id.listitem_rank_tv_ranking);
                avatarView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_iv_avatar);
                nickView = (TextView) itemView.findViewById(R.id.listitem_rank_tv_nick);
                labelsView = (LabelsView) itemView.findViewById(R.id.listitem_rank_labels);
                scoreView = (NumberText) itemView.findViewById(R.id.listitem_rank_tv_exp);
                starView = itemView.findViewById(R.id.listitem_rank_iv_star);
                priorityButton = (TextView) itemView.findViewById(R.id.listitem_rank_btn_priority);
            }

            /**
             * Every visibility, colour and label is set on each bind because holders are reused
             * across rows and list loads.
             */
            public void bind(final RoomRankingStar.DataBean.RanksBean ranks, final int position) {
                // The move-to-top button appears only on waiting-queue rows and only for an anchor
                // or host; it passes the user's id and online type.
                if (listType == 8 && (isAnchor || isHost)) {
                    priorityButton.setVisibility(VISIBLE);
                    priorityButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            insertTop(ranks.getMomoid(), ranks.getOnline_type());
                        }
                    });
                } else {
                    priorityButton.setVisibility(GONE);
                }

                if (listType == 8) {
                    scoreView.setVisibility(GONE);
                } else {
                    scoreView.setVisibility(VISIBLE);
                }

                starView.setVisibility(GONE);
                // Adds 4 in the ranking, where the podium takes 1 to 3 and position 0 is rank 4.
                // Adds 2 in the queue, where the header takes 1 and position 0 is shown as 2.
                rankText.setText(position + (listType == 7 ? 4 : 2) + "");
                rankText.setTextColor(getContext().getResources().getColor(R.color.hani_c21));

                avatarView.setImageURI(Uri.parse(PelrovelKit.getImageUrl(ranks.getAvatar())));
                nickView.setText(ranks.getNickname());
                // Labels are cleared before this user's are applied, so a reused row does not keep
                // the previous user's tags.
                labelsView.hideAllLabels();
                labelsView.setSexTag(ranks.getSex(), ranks.getAge());
                labelsView.setFortuneLevels(ranks.getFortune(), ranks.getSuper_fortune());
                labelsView.setShowCharm(ranks.getCharm());
                scoreView.setNumber(ranks.getScore());

                // The card uses super_fortune as its rich level, unlike the own-rank row, which
                // uses getRichLevel.
                itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                    @Override
                    public void doClick(View view, HashMap<String, String> map) {
                        UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                        info.setMomoid(ranks.getMomoid());
                        info.setAvatar(ranks.getAvatar());
                        info.setNickname(ranks.getNickname());
                        info.setSex(ranks.getSex());
                        info.setAge(ranks.getAge());
                        info.setFortune(ranks.getFortune());
                        info.setRichLevel(ranks.getSuper_fortune());
                        info.setCharm(ranks.getCharm());
                        info.setFromRank(true);
                        info.setFromSource(fromSource);
                        info.setSrc(src);
                        NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                    }
                });
            }
        }
    }

    /**
     * Sends the move-to-top request for a queued user, held by the activity. On success the queue
     * is fetched again rather than reordered locally, which is skipped once detached; failures go
     * only to the base callback.
     */
    private void insertTop(String userId, int type) {
        new LianMaiInserttopRequest(roomId, userId, type, 2).holdBy(activity).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                if (isDetached) return;
                getWaitingListData();
            }
        });
    }

    /**
     * Fetches the queue held by the activity; errors show the failure view unless the view is
     * detached.
     */
    private void getWaitingListData() {
        new ConnectWaitListEntityRequest(roomId, 0, 1).holdBy(activity).postTailSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleWaitingResult((ConnectWaitListEntity) bean);
            }

            @Override
            public void onError(int errno, String msg) {
                super.onError(errno, msg);
                if (isDetached) return;
                showLoadFailure();
            }

            public void handleWaitingResult(ConnectWaitListEntity data) {
                super.onSuccess(data);
                if (isDetached) return;
                src = data.getData().getSrc();
                fromSource = src;
                // The list is stored in the WaitingListDataHelper singleton and read back from it,
                // so the rows show what the helper holds and other users of the helper see the
                // same queue.
                WaitingListDataHelper.getInstance().setWaitList(data.getData().getWait_list());
                hideStatus();
                setWaitingData(WaitingListDataHelper.getInstance().getWaitList());
            }
        });
    }

    /**
     * Nothing here resets the flag, so a view that is attached again keeps ignoring those
     * callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
    }
}

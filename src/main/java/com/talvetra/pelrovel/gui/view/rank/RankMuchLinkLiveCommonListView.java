/*
 * Shows a live-room list inside a pull-to-refresh RecyclerView, choosing at construction between a
 * ranking (listType 7) fetched with LianMaiRankingRequest and a waiting list (listType 8) fetched
 * with ConnectWaitListEntityRequest. Construction inflates the layout, wires the refresh header
 * and the retry-on-failure click, then loads at once. Each load switches between the loading,
 * failure and content views. Ranking responses put the first three entries in a lazily added head
 * view and the rest in RankLiveAdapter, while waiting responses put the first entry in a lazily
 * added waiting-next header and the rest in the adapter. Tapping a row dispatches a
 * ShowUserCardEvent, and on the waiting list, when anchor is set, rows also get a priority button
 * that reports to the dialog listener.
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
import com.talvetra.pelrovel.gui.common.view.dialog.LinkRankCommonDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankMuchLinkLiveCommonListView extends RelativeLayout implements LiveRankViewInterface {
    private Log4Android logger = new Log4Android(this);

    /**
     * Source tag from the last successful response. It is empty until one arrives and is forwarded
     * with user cards and head bindings.
     */
    private String src = "";
    /**
     * Copied from src just before the head entries are rebound, so on that path it always matches
     * src.
     */
    private String lastSrc;
    /**
     * Starts as RANK_LIST_TAG or WAIT_LIST_TAG depending on listType. It is replaced by the server
     * src after each successful load.
     */
    private String listSrc = "";

    /**
     * Selects the data source: 7 loads the ranking, 8 loads the waiting list, and any other value
     * makes loadData fetch nothing. It also drives item numbering and which row widgets are
     * visible.
     */
    private int listType = -1;

    PelrovelRecyclerView recyclerView;
    CommonXptrFrameLayout refreshLayout;
    View headView;
    RankLiveAdapter adapter;

    private View failureView;
    private View loadingView;

    private BaseActivity activity;
    public static final String WAIT_LIST_TAG = "lianmai_wait_list";
    public static final String RANK_LIST_TAG = "lianmai_rank_list";

    private String roomId;
    private String anchorId;

    private TextView titleText;

    RankLiveHeadUserView topUserView;
    RankLiveHeadUserView secondUserView;
    RankLiveHeadUserView thirdUserView;

    RankLiveHeadUserWaitingNextView waitingNextView;
    private RelativeLayout myRankLayout;
    private View myRankShadow;
    private TextView myRankText;
    private PelrovelImageView myAvatarView;
    private TextView myNickText;
    private NumberText myExpView;
    private LabelsView myLabelsView;

    /**
     * Read only when a waiting-list row is bound, to decide whether that row gets the priority
     * button.
     */
    private boolean anchor = false;
    private int showType;
    private LinkRankCommonDialog.LinkRankCommonDialogListener dialogListener;

    /**
     * Payload of the last successful ranking response. It stays null on the waiting-list path,
     * which keeps hasData false there.
     */
    private RoomRankingStar.DataBean rankData;

    public RankMuchLinkLiveCommonListView(BaseActivity activity, String roomId, String anchorId, int listType, int showType) {
        super(activity);
        this.activity = activity;
        this.roomId = roomId;
        // Values other than 7 and 8 leave listSrc empty.
        if (listType == 7) {
            listSrc = RANK_LIST_TAG;
        } else if (listType == 8) {
            listSrc = WAIT_LIST_TAG;
        }
        this.listType = listType;
        this.anchorId = anchorId;
        this.showType = showType;
        // initView must run before refresh, because loadData touches the adapter, the loading view
        // and the refresh layout that initView assigns.
        initView();
        refresh();
    }

    /**
     * Binds the fixed child views once. The head and waiting-next headers are not created here but
     * on the first response that needs them.
     */
    private void initView() {
        inflate(getContext(), R.layout.hani_view_live_much_link_list_view, this);
        refreshLayout = this.findViewById(R.id.live_rank_xptr);
        titleText = this.findViewById(R.id.rank_live_tv_title);
        failureView = findViewById(R.id.support_rank_loading_failure);
        loadingView = findViewById(R.id.support_rank_loading);
        myRankShadow = findViewById(R.id.live_rank_my_rank_shadow);
        myRankLayout = this.findViewById(R.id.live_rank_my_rank);
        myRankText = this.findViewById(R.id.listitem_rank_tv_ranking);
        myAvatarView = this.findViewById(R.id.listitem_rank_iv_avatar);
        myNickText = this.findViewById(R.id.listitem_rank_tv_nick);
        myExpView = this.findViewById(R.id.listitem_rank_tv_exp);
        myLabelsView = this.findViewById(R.id.listitem_rank_labels);

        recyclerView = this.findViewById(R.id.live_rank_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankLiveAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(null);
        refreshLayout.setupHeader();
        // A pull gesture reloads through loadData directly, and load-more is turned off, so every
        // fetch replaces the whole list.
        refreshLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout ptrFrameLayout) {
                super.onRefreshBegin(ptrFrameLayout);
                loadData();
            }
        });

        refreshLayout.setEnabledLoadMore(false);

        // The failure view doubles as a retry button.
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
    }

    /**
     * Requires both a ranking payload and at least one adapter row. A ranking of three or fewer
     * entries, which all go to the head view, still counts as empty. Example: 3 ranks leave the
     * adapter empty, so this returns false and the next load shows the spinner again.
     */
    @Override
    public boolean hasData() {
        return rankData != null && adapter.getItems().size() > 0;
    }

    @Override
    public void refresh() {
        loadData();
    }

    /**
     * The spinner appears only when nothing counts as shown yet, so a pull-to-refresh over
     * existing content keeps that content visible.
     */
    public void loadData() {
        if (!hasData()) {
            showLoading();
        }
        if (listType == 7) {
            new LianMaiRankingRequest(roomId, anchorId, new ResponseCallback<RoomRankingStar>() {
                @Override
                public void onSuccess(RoomRankingStar data) {
                    super.onSuccess(data);
                    // Callbacks are dropped when this check fails; see isViewAttached for what it
                    // actually tests.
                    if (!isViewAttached()) {
                        return;
                    }
                    // The server src replaces both src and listSrc, so later cards and bindings
                    // carry it instead of the initial tag.
                    src = data.getData().getSrc();
                    listSrc = src;
                    hideLoadingAndFailure();
                    setRankData(data);
                }

                @Override
                public void onError(int i, String error) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // setRankData returns at once for null, so the previous ranking stays on
                    // screen. Whether that ranking counts as data then decides between showing
                    // content or the failure view.
                    setRankData(null);
                    if (hasData()) {
                        hideLoadingAndFailure();
                    } else {
                        showFailure();
                    }

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success or error and ends the pull-to-refresh animation. It is
                    // not behind the attached check.
                    refreshLayout.refreshComplete();
                }
            }).tailSafeRequest();
        } else if (listType == 8) {
            getWaitingListData();
        }
    }

    /**
     * Fills the head and the list from a ranking response, and leaves everything as it was when
     * data is null.
     */
    private void setRankData(RoomRankingStar data) {
        if (data == null) {
            return;
        }
        rankData = data.getData();
        // The head view is inflated and added as a header only once. Later calls reuse the same
        // three RankLiveHeadUserView instances.
        if (headView == null) {
            headView = inflate(getContext(), R.layout.hani_view_rank_live_head, null);
            topUserView = headView.findViewById(R.id.live_rank_head_user_0);
            secondUserView = headView.findViewById(R.id.live_rank_head_user_1);
            thirdUserView = headView.findViewById(R.id.live_rank_head_user_2);
            recyclerView.addHeaderView(headView);
        }

        headView.setVisibility(View.VISIBLE);

        // data is non-null here, so this branch handles a missing payload or rank list. With no
        // payload the three head slots are cleared; with a payload but no ranks the previous head
        // bindings are kept.
        if (null == data || null == data.getData() || null == data.getData().getRanks()) {
            if (rankData == null) {
                topUserView.bindDataWithExtra(1, null, lastSrc, listSrc, src);
                secondUserView.bindDataWithExtra(2, null, lastSrc, listSrc, src);
                thirdUserView.bindDataWithExtra(3, null, lastSrc, listSrc, src);
            }
            return;
        }

        // An empty title keeps whatever text was shown before.
        if (!TextUtils.isEmpty(rankData.getTitle())) {
            titleText.setText(rankData.getTitle());
        }

        lastSrc = src;
        // Each of the three slots gets its entry, or null when the list is shorter, so users from
        // an earlier response never remain. Example: two ranks bind slots 1 and 2 and clear slot
        // 3.
        if (rankData.getRanks().size() > 0) {
            topUserView.bindDataWithExtra(1, rankData.getRanks().get(0), lastSrc, listSrc, src);
        } else {
            topUserView.bindDataWithExtra(1, null, lastSrc, listSrc, src);
        }
        if (rankData.getRanks().size() > 1) {
            secondUserView.bindDataWithExtra(2, rankData.getRanks().get(1), lastSrc, listSrc, src);
        } else {
            secondUserView.bindDataWithExtra(2, null, lastSrc, listSrc, src);
        }
        if (rankData.getRanks().size() > 2) {
            thirdUserView.bindDataWithExtra(3, rankData.getRanks().get(2), lastSrc, listSrc, src);
        } else {
            thirdUserView.bindDataWithExtra(3, null, lastSrc, listSrc, src);
        }

        // Only entries from index 3 on reach the adapter. With five ranks it receives two rows,
        // which bindData numbers 4 and 5.
        List<RoomRankingStar.DataBean.RanksBean> tmpItems = new ArrayList<>();
        if (rankData.getRanks().size() > 3) {
            tmpItems.addAll(rankData.getRanks().subList(3, rankData.getRanks().size()));
        }
        adapter.replaceAll(tmpItems);

        final RoomRankingStar.DataBean.StarRankBean starRank = rankData.getStar_rank();

        // The personal row appears only when listType is 4 and the payload carries a star rank
        // whose position is not -1. Otherwise both the row and its shadow are hidden.
        if (listType != 4 || starRank == null || starRank.getPosition() == -1) {
            myRankShadow.setVisibility(View.GONE);
            myRankLayout.setVisibility(View.GONE);
        } else {
            myRankLayout.setVisibility(View.VISIBLE);
            myRankShadow.setVisibility(View.VISIBLE);
            myRankText.setText(String.valueOf(starRank.getPosition()));
            myAvatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(starRank.getAvatar())));
            myNickText.setText(starRank.getNickname());
            myExpView.setNumber(starRank.getScore());
            myLabelsView.hideAllLabels();
            myLabelsView.setSexTag(starRank.getSex(), starRank.getAge());
            myLabelsView.setFortuneLevels(starRank.getFortune(), starRank.getRichLevel());
            myLabelsView.setShowCharm(starRank.getCharm());
            // starRank is final, so this listener shows the card for the rank present when it was
            // bound. The current listSrc and src are read at click time.
            myRankLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCardDialog.UserCardInfo cardInfo = new UserCardDialog.UserCardInfo();
                    cardInfo.setMomoid(starRank.getMomoid());
                    cardInfo.setAvatar(starRank.getAvatar());
                    cardInfo.setNickname(starRank.getNickname());
                    cardInfo.setSex(starRank.getSex());
                    cardInfo.setAge(starRank.getAge());
                    cardInfo.setFortune(starRank.getFortune());
                    cardInfo.setRichLevel(starRank.getRichLevel());
                    cardInfo.setCharm(starRank.getCharm());
                    cardInfo.setShowFollow(true);
                    cardInfo.setListSrc(listSrc);
                    cardInfo.setSrc(src);
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(cardInfo));
                }
            });
        }
    }

    /**
     * Puts the first waiting user in a dedicated header and the rest in the adapter, and accepts
     * null or empty input.
     */
    private void setWaitingData(List<? extends RoomRankingStar.DataBean.RanksBean> waitingList) {

        // The header is created and added only once. Pull-to-refresh is switched off at that
        // moment, so later waiting-list reloads come only from refresh() or the failure view.
        if (waitingNextView == null) {
            waitingNextView = new RankLiveHeadUserWaitingNextView(getContext());
            recyclerView.addHeaderView(waitingNextView);


            refreshLayout.setEnabledRefresh(false);
        }
        waitingNextView.setVisibility(VISIBLE);
        List<RoomRankingStar.DataBean.RanksBean> waitListTmp = new ArrayList<>();
        // Example: three waiting users put the first in the header and give the adapter two rows,
        // numbered 2 and 3. For null or empty input the header is cleared and the adapter emptied.
        if (waitingList != null && waitingList.size() > 0) {
            waitingNextView.setUserData(waitingList.get(0), listSrc, src);
            waitListTmp.addAll(waitingList.subList(1, waitingList.size()));
        } else {
            waitingNextView.setUserData(null, null, null);
        }
        adapter.replaceAll(waitListTmp);
    }

    /**
     * Each of these three helpers sets both the failure and the loading view, so at most one of
     * them is visible after any call.
     */
    private void showFailure() {
        failureView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    private void showLoading() {
        failureView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    private void hideLoadingAndFailure() {
        failureView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Tells parents whether this view can scroll, going through the refresh layout rather than
     * through the RecyclerView.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (direction > 0 && refreshLayout.getCurrentPosY() == 0) {//当前公式滑动到头，讲scroll事件消耗掉
            return false;
        }
        // Upward checks, or a non-zero position reported by the refresh layout, defer to the
        // refresh layout's own answer.
        return refreshLayout.canScrollVertically(direction);
    }

    /**
     * Returns the list created in initView; it is null only before initView has run.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Takes effect on the next bind of each row. Rows already on screen keep their priority button
     * state until they are rebound.
     */
    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    /**
     * Fetches the waiting list. Unlike the ranking path, it shows the failure view on any error,
     * even when rows are already displayed.
     */
    private void getWaitingListData() {
        new ConnectWaitListEntityRequest(roomId, 0, 1).holdBy(activity).post(new ResponseCallback<ConnectWaitListEntity>() {
            @Override
            public void onSuccess(ConnectWaitListEntity data) {
                super.onSuccess(data);
                if (isViewAttached()) {
                    src = data.getData().getSrc();
                    listSrc = src;
                    // The list is stored in the shared WaitingListDataHelper singleton and read
                    // back from it. What is shown is therefore whatever that helper returns after
                    // the store.
                    WaitingListDataHelper.getInstance().setWaitList(data.getData().getWait_list());
                    hideLoadingAndFailure();
                    setWaitingData(WaitingListDataHelper.getInstance().getWaitList());
                }
            }

            @Override
            public void onError(int i, String error) {
                super.onError(i, error);
                if (isViewAttached()) {
                    showFailure();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Holds the rows that come after the header entries. Numbering in bindData accounts for the
     * entries shown above the list.
     */
    public class RankLiveAdapter extends BaseRecyclerAdapter<RoomRankingStar.DataBean.RanksBean> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View rankItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_rank_list, parent, false);
            return new RankListItemViewHolder(rankItemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only ever creates RankListItemViewHolder.
            RankListItemViewHolder holder = (RankListItemViewHolder) viewHolder;
            holder.bindData(getItem(position), position);
        }

        public class RankListItemViewHolder extends RecyclerView.ViewHolder {

            TextView rankText;
            PelrovelImageView avatarView;
            TextView nickText;
            LabelsView labelsView;
            NumberText expView;
            View starIcon;
            TextView priorityButton;

            public RankListItemViewHolder(View itemView) {
                super(itemView);
                rankText = itemView.findViewById(R.id.listitem_rank_tv_ranking);
                avatarView = itemView.findViewById(R.id.listitem_rank_iv_avatar);
                nickText = itemView.findViewById(R.id.listitem_rank_tv_nick);
                labelsView = itemView.findViewById(R.id.listitem_rank_labels);
                expView = itemView.findViewById(R.id.listitem_rank_tv_exp);
                starIcon = itemView.findViewById(R.id.listitem_rank_iv_star);
                priorityButton = itemView.findViewById(R.id.listitem_rank_btn_priority);
            }

            public void bindData(final RoomRankingStar.DataBean.RanksBean rank, int position) {

                // Holders are recycled, so each branch sets visibility explicitly. Without the
                // else branches, a row could keep the state of the row it last showed.
                if (listType == 8 && anchor) {
                    priorityButton.setVisibility(View.VISIBLE);
                    priorityButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialogListener != null) {
                                dialogListener.onRankClick(rank);
                            }
                        }
                    });
                } else {
                    priorityButton.setVisibility(GONE);
                }
                if (listType == 8) {
                    expView.setVisibility(View.GONE);
                } else {
                    expView.setVisibility(View.VISIBLE);
                }
                starIcon.setVisibility(View.GONE);
                // The offset turns the adapter position into the displayed rank: 4 on the ranking,
                // where three entries sit in the head view, and 2 otherwise, where one entry sits
                // in the waiting-next header. Example: position 0 shows 4 on the ranking and 2 on
                // the waiting list.
                rankText.setText(String.valueOf(position + (listType == 7 ? 4 : 2))); 
                rankText.setTextColor(getContext().getResources().getColor(R.color.hani_c21));
                avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(rank.getAvatar())));
                nickText.setText(rank.getNickname());

                labelsView.hideAllLabels();
                labelsView.setSexTag(rank.getSex(), rank.getAge());
                // Super_fortune fills the second fortune argument here and the rich level on the
                // card below. The personal row uses getRichLevel in both places.
                labelsView.setFortuneLevels(rank.getFortune(), rank.getSuper_fortune());
                labelsView.setShowCharm(rank.getCharm());

                expView.setNumber(rank.getScore());

                itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                    @Override
                    public void doClick(View view, HashMap<String, String> stringHashMap) {
                        UserCardDialog.UserCardInfo cardInfo = new UserCardDialog.UserCardInfo();
                        cardInfo.setMomoid(rank.getMomoid());
                        cardInfo.setAvatar(rank.getAvatar());
                        cardInfo.setNickname(rank.getNickname());
                        cardInfo.setSex(rank.getSex());
                        cardInfo.setAge(rank.getAge());
                        cardInfo.setFortune(rank.getFortune());
                        cardInfo.setRichLevel(rank.getSuper_fortune());
                        cardInfo.setCharm(rank.getCharm());
                        cardInfo.setShowFollow(true);
                        // Both card sources use src, whereas the personal row passes listSrc as
                        // the list source. After a successful load the two hold the same value.
                        cardInfo.setListSrc(src);
                        cardInfo.setSrc(src);
                        NotifyDispatcher.dispatch(new ShowUserCardEvent(cardInfo));
                    }
                });
            }
        }
    }

    /**
     * The listener is read at click time, so it can be set after rows are bound. With none set,
     * priority clicks do nothing.
     */
    public void setLinkRankCommonDialogListener(LinkRankCommonDialog.LinkRankCommonDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }


    /**
     * Returns true once initView has assigned recyclerView, which happens during construction. It
     * does not query window attachment.
     */
    private boolean isViewAttached() {
        return recyclerView != null;
    }
}

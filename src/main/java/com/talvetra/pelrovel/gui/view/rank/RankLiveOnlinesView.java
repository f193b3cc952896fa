/*
 * Shows a paged, pull-to-refresh list of a room's online users, fetched with
 * RoomRankingOnlineRequest and drawn by an inner adapter with two row layouts. The constructor
 * builds the views, wires the pull handler and starts an automatic refresh. refresh fetches from
 * index 0 and replaces all rows, while loadMore fetches from the nextIndex saved by the previous
 * response and appends rows, dropping repeated ids. Touch interception takes rightward horizontal
 * drags from the list and reports a qualifying fling to an OnlinesViewGestureListener. Tapping a
 * row either dispatches a user card event or posts a pending RankListPopEvent and follows the
 * row's goto.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomRankingOnlineRequest;
import com.talvetra.pelrovel.api.beans.RoomRankingOnline;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.FabricHelperBridger;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.OnlineNumberEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.HaniListEmptyView;
import com.talvetra.pelrovel.gui.common.view.LabelsView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.sdk.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Meets LiveRankViewInterface through hasData and startRefresh; all other loading is driven by the
 * pull handler and the retry click.
 */
public class RankLiveOnlinesView extends RelativeLayout implements LiveRankViewInterface {
    private Log4Android logger = new Log4Android(this);

    /**
     * Paging cursor shared by both request paths: refresh sets it to 0, each successful response
     * overwrites it with next_index, and loadMore sends it as the start index of the next page.
     */
    int nextIndex;
    CommonXptrFrameLayout refreshLayout;
    PelrovelRecyclerView recyclerView;
    private View loadingView;
    private View loadingFailureView;
    private TextView titleView;
    RankLiveOnlinesAdapter adapter;
    private OnlinesViewGestureListener gestureListener;
    private String roomId;

    /**
     * Start point of the current gesture, recorded on ACTION_DOWN and used as the baseline for the
     * direction tests on move and up.
     */
    private float downX;
    private float downY;

    /**
     * Receives the down event from onInterceptTouchEvent and later events through onTouchEvent
     * once they are intercepted; onScroll returns false, so only a fling can produce a swipe.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        // A fling to the right that is more horizontal than vertical is reported as a swipe
        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Without both events there is no distance to measure, so the fling is not consumed.
            if (e1 == null || e2 == null) return false;
            // Example: down at (50,200) and up at (200,260) gives dx 150 > 100 and 150 > 60, a
            // swipe; up at (200,380) gives dy 180 > 150, so it is not a swipe.
            if (e2.getX() - e1.getX() > 100 && e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY())) {
                if (gestureListener != null) {
                    gestureListener.onSwipe();
                }
                // The fling is consumed even when no listener is set.
                return true;
            } else {
                return false;
            }
        }
    });

    /**
     * roomId must be stored before initViews, which hands it to the adapter; startRefresh then
     * fires the first request straight away.
     */
    public RankLiveOnlinesView(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        initViews();
        startRefresh();
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_view_rank_live_onlines, this);
        titleView = (TextView) findViewById(R.id.rank_live_tv_title);
        loadingFailureView = findViewById(R.id.support_rank_loading_failure);
        loadingView = findViewById(R.id.support_rank_loading);

        refreshLayout = (CommonXptrFrameLayout) findViewById(R.id.live_rank_onlines_xptr);
        recyclerView = (PelrovelRecyclerView) findViewById(R.id.live_rank_onlines_recycler);
        // This layout manager catches exceptions thrown during layout instead of letting them
        // propagate.
        recyclerView.setLayoutManager(new RankLiveOnlinesLinearLayoutManager(getContext()));
        // Paired with setAutoShowEmptyView(true), which is only called in refresh's onFinish,
        // after the first response.
        recyclerView.setEmptyView(HaniListEmptyView.createEmptyView(getContext()));
        adapter = new RankLiveOnlinesAdapter();
        adapter.setRoomId(roomId);
        recyclerView.setAdapter(adapter);
        refreshLayout.setupHeader();
        refreshLayout.setupFooter();
        // A pull down runs refresh and a pull up runs loadMore, each after the handler's base
        // behaviour.
        refreshLayout.setPtrHandler(new XptrHandler() {

            @Override public void onRefreshBegin(XptrFrameLayout frame) {
                super.onRefreshBegin(frame);
                refresh();
            }

            @Override public void onLoadMoreBegin(XptrFrameLayout frame) {
                super.onLoadMoreBegin(frame);
                loadMore();
            }
        });
        // Load-more stays off until a refresh response reports more pages and a list longer than
        // the screen shows.
        refreshLayout.setEnabledLoadMore(false);
        // Tapping the failure view retries with a full refresh.
        loadingFailureView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                startRefresh();
            }
        });
    }

    @Override
    public boolean hasData() {
        // A null or empty list both count as having no data.
        return adapter.getItems() != null && adapter.getItems().size() > 0;
    }

    @Override
    public void startRefresh() {
        // Drives the header programmatically, which reaches onRefreshBegin and so calls refresh.
        refreshLayout.autoRefresh(false);
    }

    public void refresh() {
        // Resetting the cursor makes this request ask for the first page.
        nextIndex = 0;
        // Status views are cleared only when there are no rows; with rows present the list stays
        // as it is during the reload.
        if (hasData() == false) {
            hideStatusViews();
        }
        // Keeps a pull up from starting loadMore until this response decides whether more pages
        // exist.
        refreshLayout.setEnabledLoadMore(false);
        new RoomRankingOnlineRequest(roomId, nextIndex, new ResponseCallback<RoomRankingOnline>() {
            @Override public void onSuccess(RoomRankingOnline bean) {
                handleOnline(bean);
            }

            // Helper inside the callback; super.onSuccess lets the base callback run before the
            // rows are handled.
            public void handleOnline(RoomRankingOnline resp) {
                super.onSuccess(resp);
                clearStatusViews();
                // With no data or no list, the existing rows, title and online count are left
                // untouched and paging stays off.
                if (resp == null || resp.getData() == null || resp.getData().getLists() == null) {
                    refreshLayout.setEnabledLoadMore(false);
                    return;
                }

                clearStatusViews();
                nextIndex = resp.getData().getNext_index();
                // An empty title keeps whatever title is already shown.
                if (!TextUtils.isEmpty(resp.getData().getTitle())) {
                    titleView.setText(resp.getData().getTitle());
                }
                // The online count from the first page is broadcast to listeners of
                // OnlineNumberEvent.
                NotifyDispatcher.dispatch(new OnlineNumberEvent(resp.getData().getOnline()));
                // replaceAll also clears the adapter's id set, so the id filtering starts over.
                adapter.replaceAll(resp.getData().getLists());
                // findLastCompletelyVisibleItemPosition returns an index, hence the +1. Example:
                // 20 rows with index 7 the last fully visible gives 20 > 8, load-more on; index 19
                // gives 20 > 20, off even with has_next. With nothing laid out it returns -1, so
                // any non-empty list passes.
                boolean hasMore = resp.getData().isHas_next();
                // Load more only when the first page does not already fit on screen
                refreshLayout.setEnabledLoadMore(hasMore && resp.getData().getLists().size() > ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1);
            }

            // Existing rows stay visible on error; only an empty list shows the failure view,
            // whose click retries.
            @Override public void onError(int respCode, String msg) {
                refreshLayout.setEnabledLoadMore(false);
                if (hasData()) {
                    clearStatusViews();
                } else {
                    showLoadingFailure();
                }
            }

            // refreshComplete closes the pull header; the empty view is allowed to show
            // automatically only from this point.
            @Override public void onFinish() {
                super.onFinish();
                refreshLayout.refreshComplete();
                recyclerView.setAutoShowEmptyView(true);
            }
        }).tailSafeRequest();
    }

    /**
     * Appends the page starting at nextIndex; the adapter's addAll removes rows whose ids it has
     * already added.
     */
    public void loadMore() {
        new RoomRankingOnlineRequest(roomId, nextIndex, new ResponseCallback<RoomRankingOnline>() {
            @Override public void onSuccess(RoomRankingOnline bean) {
                handleOnline(bean);
            }

            public void handleOnline(RoomRankingOnline resp) {
                super.onSuccess(resp);
                // A page without data stops paging and adds nothing.
                if (resp == null || resp.getData() == null || resp.getData().getLists() == null) {
                    refreshLayout.setEnabledLoadMore(false);
                    return;
                }
                nextIndex = resp.getData().getNext_index();
                adapter.addAll(resp.getData().getLists());
                boolean hasMore = resp.getData().isHas_next();
                // Unlike refresh, has_next alone decides, with no check against what fits on
                // screen.
                refreshLayout.setEnabledLoadMore(hasMore);
            }

            // After a failed page, paging stays off until a refresh turns it back on.
            @Override public void onError(int respCode, String msg) {
                refreshLayout.setEnabledLoadMore(false);
            }

            @Override public void onFinish() {
                super.onFinish();
                // Closes the footer whether the page succeeded or failed.
                refreshLayout.loadMoreComplete();
            }
        }).tailSafeRequest();
    }

    /**
     * Shows the retry view and hides the loading view.
     */
    private void showLoadingFailure() {
        loadingFailureView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Hides both status views; called by refresh only when the list is empty.
     */
    private void hideStatusViews() {
        loadingFailureView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void clearStatusViews() {
        loadingFailureView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    // Horizontal gestures are taken from the children so the swipe can be detected here
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // The down event is recorded and fed to the detector so a later fling has its first
            // event; falling through to super lets children still receive it.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                gestureDetector.onTouchEvent(ev);
                break;
            // Example: down at (100,100), move to (130,110) gives 30 > 0 and 30 > 10, so the
            // gesture is taken and children get ACTION_CANCEL. Leftward and mostly vertical moves
            // pass on to the list.
            case MotionEvent.ACTION_MOVE:
                if (ev.getX() > downX && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return true;
                }
                break;
            // On release, any mostly horizontal movement is taken, leftward included; a child that
            // had the touch then gets ACTION_CANCEL instead of the up.
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Once intercepted, events reach here and go to the detector, whose return value decides
     * whether they are consumed.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null && event != null) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Any parent that asks is told this view cannot scroll vertically in either direction,
     * whatever the list's position.
     */
    @Override public boolean canScrollVertically(int direction) {
        return false;
    }

    /**
     * May be null; onFling checks before calling it.
     */
    public void setOnlinesViewGestureListener(OnlinesViewGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public interface OnlinesViewGestureListener {
        void onSwipe();
    }

    /**
     * Keeps the ids added by addAll since the last replaceAll, and picks one of two row layouts
     * per item from its isshowbg flag.
     */
    public class RankLiveOnlinesAdapter extends BaseRecyclerAdapter<RoomRankingOnline.DataBean.ListsBean> {

        private final int viewTypeSelf = 1;
        private final int viewTypeOther = 2;

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        String roomId;

        /**
         * Only addAll adds ids; replaceAll empties the set.
         */
        HashSet<String> loadedMomoIds = new HashSet<>();

        // Drops items whose momoid was already added by an earlier page
        @Override public void addAll(List<RoomRankingOnline.DataBean.ListsBean> items) {
            // Walking backwards lets remove(i) run without shifting the indices still to visit.
            // Repeats inside one page are filtered too: [A,B,A] adds A at 2 and B at 1, then
            // removes A at 0, leaving [B,A]. The passed list itself is changed.
            for (int i = items.size() - 1; i >= 0; i--) {
                String momoId = items.get(i).getMomoid();
                if (loadedMomoIds.contains(momoId)) {
                    items.remove(i);
                } else {
                    loadedMomoIds.add(momoId);
                }
            }
            super.addAll(items);
        }

        @Override public void replaceAll(List<RoomRankingOnline.DataBean.ListsBean> items) {
            loadedMomoIds.clear();
            super.replaceAll(items);
        }

        /**
         * isshowbg equal to 1 picks the self layout; every other value picks the other layout.
         */
        @Override public int getItemViewType(int position) {
            RoomRankingOnline.DataBean.ListsBean bean = getItem(position);
            if (bean.getIsshowbg() == 1) {
                return viewTypeSelf;
            } else {
                return viewTypeOther;
            }
        }

        /**
         * Any type other than viewTypeOther gets the self layout, matching getItemViewType.
         */
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == viewTypeOther) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_rank_other_onlines, parent, false);
                return new RankListOtherItemViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_rank_self_onlines, parent, false);
            return new RankListSelfItemViewHolder(view);
        }

        /**
         * The type is computed again to pick the cast, so it always agrees with the holder made in
         * onCreateViewHolder.
         */
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == viewTypeOther) {
                ((RankListOtherItemViewHolder) holder).bindData(getItem(position), roomId);
            } else {
                ((RankListSelfItemViewHolder) holder).bindData(getItem(position), roomId);
            }
        }

        /**
         * Row for the self layout: it has a join text and a container with its own click listener.
         */
        public class RankListSelfItemViewHolder extends RecyclerView.ViewHolder {
            PelrovelImageView avatarView;
            PelrovelImageView avatarBgView;
            TextView nameView;
            LabelsView labelsView;
            TextView joinView;
            View containerView;

            public RankListSelfItemViewHolder(View itemView) {
                super(itemView);
                avatarView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_onlines_iv_avatar);
                avatarBgView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_onlines_iv_avatar_bg);
                nameView = (TextView) itemView.findViewById(R.id.listitem_rank_onlines_tv_nick);
                labelsView = (LabelsView) itemView.findViewById(R.id.listitem_rank_onlines_labels);
                joinView = (TextView) itemView.findViewById(R.id.listitem_rank_onlines_join);
                containerView = itemView.findViewById(R.id.listitem_rank_onlines_container);
            }

            /**
             * Every field is set on each bind, so a recycled holder keeps nothing from its earlier
             * row.
             */
            public void bindData(final RoomRankingOnline.DataBean.ListsBean bean, String roomId) {
                avatarView.setImageURI(Uri.parse(PelrovelKit.getAvatarUrl(bean.getAvatar())));
                // The border appears only when a border name is given; INVISIBLE keeps its space
                // in the layout.
                if (!TextUtils.isEmpty(bean.getAvatar_border())) {
                    avatarBgView.setImageURI(Uri.parse(PelrovelKit.getBorderImageUrl(bean.getAvatar_border())));
                    avatarBgView.setVisibility(VISIBLE);
                } else {
                    avatarBgView.setVisibility(INVISIBLE);
                }
                nameView.setText(bean.getNickname());
                joinView.setText(bean.getFans_gototext());

                // Clearing all labels first stops labels from an earlier row showing on a recycled
                // one.
                labelsView.hideAllLabels();
                labelsView.setSexTag(bean.getSex(), bean.getAge());
                labelsView.setFortuneLevels(bean.getFortune(), bean.getRichLevel());
                labelsView.setShowCharm(bean.getCharm());
                labelsView.setMedals(LabelsDataManager.getInstance().fillMedalImages(roomId, bean.getMedals()));
                // The fan label counts as active only when getActive returns 1.
                labelsView.setFansLabel(bean.getFanlevel(), 1 == bean.getActive());
                // With no fansGoto the tap opens a user card with follow shown; otherwise a
                // pending RankListPopEvent is sent before the goto is handled with this view's
                // context.
                itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                    @Override public void doClick(View view, HashMap<String, String> logMap) {
                        if (TextUtils.isEmpty(bean.getFansGoto())) {
                            UserCardDialog.UserCardInfo cardInfo = new UserCardDialog.UserCardInfo();
                            cardInfo.setMomoid(bean.getMomoid());
                            cardInfo.setAvatar(bean.getAvatar());
                            cardInfo.setNickname(bean.getNickname());
                            cardInfo.setSex(bean.getSex());
                            cardInfo.setAge(bean.getAge());
                            cardInfo.setFortune(bean.getFortune());
                            cardInfo.setRichLevel(bean.getRichLevel());
                            cardInfo.setCharm(bean.getCharm());
                            cardInfo.setShowFollow(true);
                            cardInfo.setSourceType("live_onlive_user");
                            cardInfo.setSrc("src_follow_online");
                            NotifyDispatcher.dispatch(new ShowUserCardEvent(cardInfo));
                        } else {
                            RankListPopEvent event = new RankListPopEvent();
                            event.markPending();
                            NotifyDispatcher.dispatch(event);
                            GotoHelper.handleGoto(bean.getFansGoto(), RankLiveOnlinesView.this.getContext());
                        }
                    }
                });

                // The container runs the same action as the row through a plain listener, so both
                // targets behave alike.
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (TextUtils.isEmpty(bean.getFansGoto())) {
                            UserCardDialog.UserCardInfo cardInfo = new UserCardDialog.UserCardInfo();
                            cardInfo.setMomoid(bean.getMomoid());
                            cardInfo.setAvatar(bean.getAvatar());
                            cardInfo.setNickname(bean.getNickname());
                            cardInfo.setSex(bean.getSex());
                            cardInfo.setAge(bean.getAge());
                            cardInfo.setFortune(bean.getFortune());
                            cardInfo.setRichLevel(bean.getRichLevel());
                            cardInfo.setCharm(bean.getCharm());
                            cardInfo.setShowFollow(true);
                            cardInfo.setSourceType("live_onlive_user");
                            cardInfo.setSrc("src_follow_online");
                            NotifyDispatcher.dispatch(new ShowUserCardEvent(cardInfo));
                        } else {
                            RankListPopEvent event = new RankListPopEvent();
                            event.markPending();
                            NotifyDispatcher.dispatch(event);
                            GotoHelper.handleGoto(bean.getFansGoto(), RankLiveOnlinesView.this.getContext());
                        }
                    }
                });
            }
        }

        /**
         * Row for the other layout: it shows a distance instead of a join text and has only the
         * row click.
         */
        public class RankListOtherItemViewHolder extends RecyclerView.ViewHolder {
            PelrovelImageView avatarView;
            PelrovelImageView avatarBgView;
            TextView nameView;
            LabelsView labelsView;
            TextView distanceView;

            public RankListOtherItemViewHolder(View itemView) {
                super(itemView);
                avatarView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_onlines_iv_avatar);
                avatarBgView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_onlines_iv_avatar_bg);
                nameView = (TextView) itemView.findViewById(R.id.listitem_rank_onlines_tv_nick);
                labelsView = (LabelsView) itemView.findViewById(R.id.listitem_rank_onlines_labels);
                distanceView = (TextView) itemView.findViewById(R.id.listitem_rank_onlines_distance);
            }

            public void bindData(final RoomRankingOnline.DataBean.ListsBean bean, String roomId) {
                avatarView.setImageURI(Uri.parse(PelrovelKit.getAvatarUrl(bean.getAvatar())));
                nameView.setText(bean.getNickname());
                if (!TextUtils.isEmpty(bean.getAvatar_border())) {
                    avatarBgView.setImageURI(Uri.parse(PelrovelKit.getBorderImageUrl(bean.getAvatar_border())));
                    avatarBgView.setVisibility(VISIBLE);
                } else {
                    avatarBgView.setVisibility(INVISIBLE);
                }
                labelsView.hideAllLabels();
                labelsView.setSexTag(bean.getSex(), bean.getAge());
                labelsView.setFortuneLevels(bean.getFortune(), bean.getRichLevel());
                labelsView.setShowCharm(bean.getCharm());
                labelsView.setMedals(LabelsDataManager.getInstance().fillMedalImages(roomId, bean.getMedals()));
                labelsView.setFansLabel(bean.getFanlevel(), 1 == bean.getActive());

                // -1 and -2 mark an unknown and a hidden distance
                if (bean.getDistance() == -1) {
                    distanceView.setText("未知");
                } else if (bean.getDistance() == -2) {
                    distanceView.setText("隐身");
                } else {
                    // Dividing by 1000f gives the km value: 850 gives 0.85, shown as "<1km", and
                    // 1500 gives "1.50km". Any negative value except -1 and -2 also shows "<1km".
                    double dis = (bean.getDistance()) / 1000f;
                    if (dis < 1) {
                        distanceView.setText("<1km");
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                        distanceView.setText(decimalFormat.format(dis) + "km");
                    }
                }
                // Same click behaviour as the self row: a user card without fansGoto, otherwise
                // the pending pop event and the goto.
                itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                    @Override public void doClick(View view, HashMap<String, String> logMap) {
                        if (TextUtils.isEmpty(bean.getFansGoto())) {
                            UserCardDialog.UserCardInfo cardInfo = new UserCardDialog.UserCardInfo();
                            cardInfo.setMomoid(bean.getMomoid());
                            cardInfo.setAvatar(bean.getAvatar());
                            cardInfo.setNickname(bean.getNickname());
                            cardInfo.setSex(bean.getSex());
                            cardInfo.setAge(bean.getAge());
                            cardInfo.setFortune(bean.getFortune());
                            cardInfo.setRichLevel(bean.getRichLevel());
                            cardInfo.setCharm(bean.getCharm());
                            cardInfo.setShowFollow(true);
                            cardInfo.setSourceType("live_onlive_user");
                            cardInfo.setSrc("src_follow_online");
                            NotifyDispatcher.dispatch(new ShowUserCardEvent(cardInfo));
                        } else {
                            RankListPopEvent event = new RankListPopEvent();
                            event.markPending();
                            NotifyDispatcher.dispatch(event);
                            GotoHelper.handleGoto(bean.getFansGoto(), RankLiveOnlinesView.this.getContext());
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the single-context constructor is used here; the other two pass their arguments
     * straight through.
     */
    private class RankLiveOnlinesLinearLayoutManager extends LinearLayoutManager {
        public RankLiveOnlinesLinearLayoutManager(Context context) {
            super(context);
        }

        public RankLiveOnlinesLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public RankLiveOnlinesLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * An exception in the layout pass is printed and reported instead of rethrown, so that
         * pass ends without crashing.
         */
        @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
                // A new exception with a fixed message is reported rather than e, so the original
                // stack trace appears only in the printed output.
                BridgeManager.obtianBridger(FabricHelperBridger.class).logException(new Exception("RankLiveOnlinesView onLayoutChildren exception"));
            }
        }

    }
}

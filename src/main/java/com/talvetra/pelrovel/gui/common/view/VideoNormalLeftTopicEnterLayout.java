/*
 * A topic panel for a live room: a clickable title bar plus a vertical list of the rooms in the
 * same topic, with the current room highlighted. bindTopic stores the topic and the current room
 * id, then calls requestTopicList. That method either redraws the list it already has or fetches a
 * fresh one and fills LiveTopicAdapter. Clicking an item opens that room, makes it the current
 * room, and smooth-scrolls the list through ScrollSpeedLinearLayoutManger. currentRoomId and
 * roomIds are shared by the outer view, the request and the adapter, so the highlight and the next
 * request both follow the latest click and the latest load.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomTopicSlideRequest;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomTopicSlide;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.liveback.LiveBackManager;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;

public class VideoNormalLeftTopicEnterLayout extends LinearLayout {

    /**
     * One preference key holds the time of the last successful fetch, so the reuse window is
     * shared by every instance and every topic. An instance with an empty adapter still fetches.
     */
    public static final String PREF_KEY_LAST_TOPIC_TIME = "VideoNormalLeftTopicEnterLayout";

    private FrameLayout listLayout;
    private FrameLayout titleLayout;
    private ImageView arrowImg;
    private TextView topicNameView;
    private TextView topicDescView;

    private RecyclerView topicRecycler;
    private LiveTopicAdapter topicAdapter;

    /**
     * These three pixel sizes are computed once in initView, from 104dp, 36dp and 69dp. The first
     * two are subtracted in getListViewHeight, and the third is only handed out by getTitleTransY.
     */
    private int topHeight;
    private int titleBarHeight;
    private int titleTransY;

    private RoomProfile.DataEntity.TopicInfoEntity topicInfo;

    private FrameLayout titleAnimationLayout;

    /**
     * This is the room being watched: it is sent with the request, and the adapter compares
     * against it to draw the highlight. It starts empty and is overwritten by bindTopic and by
     * item clicks.
     */
    private String currentRoomId = "";
    /**
     * Keeps the last non-empty paging token from a response. An empty token leaves the previous
     * one in place.
     */
    private String moreToken = "";
    private String src = "";
    /**
     * Holds the comma-joined room ids of the last loaded list. It is empty before the first load,
     * and it is passed back on the next request.
     */
    private String roomIds = "";


    public VideoNormalLeftTopicEnterLayout(Context context) {
        super(context);
        initView(context);
    }


    public VideoNormalLeftTopicEnterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public VideoNormalLeftTopicEnterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    @TargetApi(21)
    public VideoNormalLeftTopicEnterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the layout into this view, converts the dp sizes, and looks up the child views.
     * Then it wires the title click and sets up the list.
     */
    private void initView(Context context) {
        inflate(context, R.layout.hani_view_live_left_topic_enter_view, this);

        topHeight = PelrovelKit.dpToPx(104.0f);
        titleBarHeight = PelrovelKit.dpToPx(36.0f);
        titleTransY = PelrovelKit.dpToPx(69.0f);

        topicNameView = (TextView) findViewById(R.id.tv_live_topic_name);
        topicDescView = (TextView) findViewById(R.id.tv_live_topic_desc);
        listLayout = (FrameLayout) findViewById(R.id.list_layout);
        titleLayout = (FrameLayout) findViewById(R.id.title_layout);
        titleAnimationLayout = (FrameLayout) findViewById(R.id.title_animation_layout);
        arrowImg = (ImageView) findViewById(R.id.iv_arrow);
        // Sends the topic event only when the network is up; otherwise it shows a network-error
        // toast and dispatches nothing.
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PelrovelKit.isNetworkAvailable()) {
                    NotifyDispatcher.dispatch(new LiveTopicEvent());
                } else {
                    Toaster.showShortResId(R.string.em_network_err);
                }
            }
        });

        topicRecycler = (RecyclerView) findViewById(R.id.recycle_topic);
        // The layout manager must be set before the adapter is built, because LiveTopicAdapter's
        // constructor reads it back from the RecyclerView and casts it to
        // ScrollSpeedLinearLayoutManger.
        topicRecycler.setLayoutManager(new ScrollSpeedLinearLayoutManger(getContext(), LinearLayoutManager.VERTICAL, false));
        topicAdapter = new LiveTopicAdapter(topicRecycler);
        topicRecycler.setAdapter(topicAdapter);
    }

    /**
     * An empty title is ignored, so the old text stays. This differs from setTextOrHide, which
     * hides the view.
     */
    public void setTopicName(String topicTitle) {
        if (!TextUtils.isEmpty(topicTitle)) {
            topicNameView.setText(topicTitle);
        }
    }
    public void setTopicDesc(String topicDesc) {
        if (!TextUtils.isEmpty(topicDesc)) {
            topicDescView.setText(topicDesc);
            topicDescView.setVisibility(VISIBLE);
        } else {
            topicDescView.setVisibility(GONE);
        }
    }


    /**
     * Sets the list height to getListViewHeight minus 23dp. That is screen height minus 104 + 36 +
     * 8 + 23 = 171dp in total.
     */
    public void adjustListHeight() {
        topicRecycler.getLayoutParams().height = getListViewHeight() - PelrovelKit.dpToPx(23.0f);
        topicRecycler.requestLayout();
    }

    /**
     * Shows the title bar and hides the list. Nothing in this class makes the list visible again.
     */
    public void showTitle() {
        titleLayout.setVisibility(VISIBLE);
        listLayout.setVisibility(GONE);
    }

    public View getmListLayout() {
        return listLayout;
    }

    public FrameLayout getmTitleLayout() {
        return titleLayout;
    }

    /**
     * Returns screen height minus the top area (104dp), the title bar (36dp) and an 8dp gap.
     */
    public int getListViewHeight(){
        return PelrovelKit.getScreenHeight() - topHeight - titleBarHeight - PelrovelKit.dpToPx(8.0f);
    }

    public int getTitleTransY() {
        return titleTransY;
    }

    /**
     * Does nothing without a topic id. It reuses the loaded list when it is fresh enough, and
     * otherwise fetches a new one.
     */
    private void requestTopicList() {
        if(topicInfo == null || TextUtils.isEmpty(topicInfo.getTopic_id())) {
            return;
        }

        long lastTopicTime = PrivatePreference.getLong(PREF_KEY_LAST_TOPIC_TIME, 0L);

        // Example: if the last fetch was 200 s ago, 200000 < 300000, so the list is only redrawn.
        // That redraw still moves the highlight to a newly bound currentRoomId. At 301 s, or with
        // an empty adapter, a request is sent.
        if(topicAdapter != null && topicAdapter.getItemCount() > 0 && System.currentTimeMillis() - lastTopicTime < 300 * 1000) {//缓存5分钟
            topicAdapter.notifyDataSetChanged();
            return;
        }

        // The request carries the topic id, src, the current room, and the ids from the previous
        // load (empty on the first call).
        RoomTopicSlideRequest request = new RoomTopicSlideRequest(topicInfo.getTopic_id(), 0, src, currentRoomId, roomIds);
        // A null body or list, an error or a cancel changes nothing, and the timestamp is not
        // written. The next call then fetches again.
        request.postTailSafe(new ResponseCallback<RoomTopicSlide>() {
            @Override
            public void onSuccess(RoomTopicSlide data) {
                super.onSuccess(data);
                if (data == null || data.getData() == null || data.getData().getLists() == null) {
                    return;
                }

                if (!TextUtils.isEmpty(data.getData().getMore())) {
                    moreToken = data.getData().getMore();
                }
                // A comma goes before every id except the first, so ids a, b, c become "a,b,c". An
                // empty list yields "".
                StringBuilder sb = new StringBuilder();
                int size = data.getData().getLists().size();
                for (int i = 0; i < size; i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(data.getData().getLists().get(i).getRoomid());
                }

                roomIds = sb.toString();

                // Replaces the items, then jumps to the top. The timestamp is written last, so it
                // is recorded only once the list has been filled.
                topicAdapter.replaceAll(data.getData().getLists());
                topicRecycler.scrollToPosition(0);

                PrivatePreference.putLong(PREF_KEY_LAST_TOPIC_TIME, System.currentTimeMillis());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * A null topic is ignored, so the previous topic and room id are kept. The topic and the room
     * id are both set before requestTopicList, because the request and the cached redraw read
     * them.
     */
    public void bindTopic(RoomProfile.DataEntity.TopicInfoEntity topicInfo, String roomId) {
        if(topicInfo == null) {
            return;
        }

        this.topicInfo = topicInfo;

        setTextOrHide(topicNameView, topicInfo.getTopic_title());

        this.currentRoomId = roomId;

        requestTopicList();
    }



    /**
     * Does nothing for a null view. An empty string hides the view; any other text is set and the
     * view is shown.
     */
    public void setTextOrHide(TextView textView, String s) {
        if(textView == null) return;
        if(TextUtils.isEmpty(s)) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(s);
            textView.setVisibility(VISIBLE);
        }
    }

    public FrameLayout getmTitleAnimationLayout() {
        return titleAnimationLayout;
    }

    public ImageView getmArrowImg() {
        return arrowImg;
    }

    /**
     * A LinearLayoutManager whose smooth scrolls use scrollSpeed as the time per pixel, instead of
     * the default speed.
     */
    private class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

        /**
         * calculateSpeedPerPixel divides this by displayMetrics.density. When that density matches
         * PelrovelKit.getDensity(), the result is 0.2 ms per pixel, so a 1000px scroll takes about
         * 200 ms.
         */
        private float scrollSpeed = 0.2f * PelrovelKit.getDensity();
        private Context context;

        public ScrollSpeedLinearLayoutManger(Context context) {
            super(context);
            this.context = context;
        }

        public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            this.context = context;
        }

        public ScrollSpeedLinearLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            this.context = context;
        }

        /**
         * Builds a new scroller on each call, with the direction taken from this manager and the
         * speed from scrollSpeed, then starts it toward position.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            final LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {


                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                }

                //返回：滑过1px时经历的时间(ms)
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return scrollSpeed / displayMetrics.density;
                }

            };

            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }

        /**
         * After the division by density, this gives 0.3 ms per pixel; useSlowSpeed gives 0.03 ms
         * per pixel.
         */
        public void useFastSpeed(){
            this.scrollSpeed = 0.3f * context.getResources().getDisplayMetrics().density;
        }

        public void useSlowSpeed(){
            this.scrollSpeed = 0.03f * context.getResources().getDisplayMetrics().density;
        }

    }

    /**
     * Shows the rooms of the topic. Its constructor requires the RecyclerView to already hold a
     * ScrollSpeedLinearLayoutManger, and the adapter reads currentRoomId from the outer view.
     */
    private class LiveTopicAdapter extends BaseRecyclerAdapter<RoomTopicSlide.DataBean.ListsBean> {

        private RecyclerView recyclerView;
        private ScrollSpeedLinearLayoutManger layoutManager;

        public LiveTopicAdapter(RecyclerView recyclerView){
            this.recyclerView = recyclerView;
            this.layoutManager = ensureLayoutManager();
        }

        /**
         * Fetches and caches the manager on first use. If the RecyclerView holds a different
         * manager type, the cast throws ClassCastException.
         */
        private ScrollSpeedLinearLayoutManger ensureLayoutManager(){
            if(layoutManager == null) {
                layoutManager = (ScrollSpeedLinearLayoutManger) recyclerView.getLayoutManager();
            }
            return layoutManager;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View View = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_list_live_left_topic, parent, false);
            return new LiveTopicHolder(View);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           ( (LiveTopicHolder) holder).bind(getItem(position), position);
        }


        private class LiveTopicHolder extends RecyclerView.ViewHolder {
            private EmoteTextView onlineNumView;
            private EmoteTextView topicNameView;
            private ImageView topicImg;
            private RelativeLayout containerLayout;

            public LiveTopicHolder(View itemView) {
                super(itemView);
                containerLayout = (RelativeLayout) itemView.findViewById(R.id.live_topic_layout_container);
                onlineNumView = (EmoteTextView) itemView.findViewById(R.id.live_online_num);
                topicNameView = (EmoteTextView) itemView.findViewById(R.id.listitem_topic_name);
                topicImg = (ImageView) itemView.findViewById(R.id.listitem_topic_item);
            }
            /**
             * Shows the cover or a placeholder image, plus the stats. The highlight is also reset
             * in the else branch, because holders are recycled and a reused row could otherwise
             * keep the border of the previously current room.
             */
            public void bind(final RoomTopicSlide.DataBean.ListsBean item, final int position) {
                String cover = item.getCover();
                if (!TextUtils.isEmpty(cover)) {
                    topicImg.setImageURI(Uri.parse(cover));
                } else {
                    topicImg.setImageResource(R.drawable.hani_icon_replace);
                }

                bindStats(item);

                if (!TextUtils.isEmpty(item.getRoomid()) && item.getRoomid().equals(currentRoomId)) {
                    containerLayout.setBackgroundResource(R.drawable.hani_shape_topic_item_bg);
                    containerLayout.setPadding(PelrovelKit.dpToPx(2.0f), PelrovelKit.dpToPx(2.0f), PelrovelKit.dpToPx(2.0f), PelrovelKit.dpToPx(2.0f));
                }else{
                    containerLayout.setBackgroundResource(0);
                    containerLayout.setPadding(0, 0, 0, 0);
                }

                // Clicks on a row with an empty id, or on the current room, are ignored. Otherwise
                // the handler opens the room, makes it current, and redraws so the highlight
                // moves.
                this.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(item.getRoomid())
                                && !currentRoomId.equals(item.getRoomid())) {
                            GotoHelper.gotoPage(item.getAction(), itemView.getContext());
                            currentRoomId = item.getRoomid();
                            notifyDataSetChanged();

                            int count = getItemCount();
                            LinearLayoutManager manager = ensureLayoutManager();
                            int firstPosition = manager.findFirstVisibleItemPosition();
                            int lastPosition = manager.findLastVisibleItemPosition();
                            // This reveals a neighbour of the clicked row. With rows 3–7 visible
                            // out of 10, clicking 7 scrolls to 8 and clicking 3 scrolls to 2. At
                            // either end of the list it scrolls to the row itself, and a middle
                            // row like 5 does not scroll.
                            if(position == lastPosition) {
                                if(position + 1 < count) {
                                    recyclerView.smoothScrollToPosition(position + 1);
                                } else {
                                    recyclerView.smoothScrollToPosition(position);
                                }
                            } else if(position == firstPosition) {
                                if(position - 1 >= 0) {
                                    recyclerView.smoothScrollToPosition(position - 1);
                                } else {
                                    recyclerView.smoothScrollToPosition(position);
                                }
                            }
                            NotifyDispatcher.dispatch(new LiveTopicClickEvent(true,item.getCover()));
                            LiveBackManager.getInstance().ignoreNextLiveBack();
                        }
                    }
                });
            }

            /**
             * Applies the global typeface to the online count only when one exists. Then it fills
             * the count and the title.
             */
            public void bindStats(RoomTopicSlide.DataBean.ListsBean item){

                Typeface typeface = GlobalData.getInstance().getTypeface();
                if(typeface != null){
                    onlineNumView.setTypeface(typeface);
                }
                onlineNumView.setVisibility(VISIBLE);
                setTextOrHide(onlineNumView, item.getPeople() + "");
                setTextOrHide(topicNameView, item.getTitle());
            }

        }



    }
}

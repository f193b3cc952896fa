/*
 * Shows the current live topic's title above a vertical list of rooms in that topic, and lets the
 * user switch rooms or open a "more" page. setTopic stores the topic and the current room, then
 * loadTopics posts a RoomTopicSlideRequest and fills LiveTopicAdapter from the response. The
 * adapter reads currentRoomId to highlight the active row, and a row click rewrites that field. It
 * then rebinds the list and smooth-scrolls it through ScrollSpeedLinearLayoutManger. The
 * comma-joined room ids from one response are sent back with the next request.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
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

public class VideoHeaderLeftTopicLayout extends FrameLayout {

    public static final String TAG = "LiveLeftTopicLayout";
    private EmoteTextView topicNameView;
    private RecyclerView topicRecycler;
    private LiveTopicAdapter topicAdapter;

    /**
     * Room the viewer is in. It is compared against each row's room id to choose the highlight and
     * to ignore clicks on the active row.
     */
    private String currentRoomId = "";
    private RelativeLayout changeContainer;


    private RoomProfile.DataEntity.TopicInfoEntity topicInfo;
    /**
     * Page opened by the change container. It stays empty, so the click does nothing, until a
     * response carries a non-empty "more" value.
     */
    private String moreLink = "";

    /**
     * Passed through unchanged as the request's source argument. It only takes effect if setSrc is
     * called before setTopic.
     */
    private String source = "";
    /**
     * Comma-separated room ids from the last successful response, sent with the next request.
     */
    private String roomIds = "";

    public VideoHeaderLeftTopicLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoHeaderLeftTopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoHeaderLeftTopicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoHeaderLeftTopicLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The layout must be inflated before the lookups, and the layout manager must be set before
     * the adapter is built. The adapter reads it back from the RecyclerView in its constructor.
     */
    private void initView(Context context) {
        inflate(context, R.layout.hani_view_live_left_topic_view, this);
        topicNameView = (EmoteTextView) findViewById(R.id.tv_live_topic_name);
        topicRecycler = (RecyclerView) findViewById(R.id.recycle_topic);
        changeContainer = (RelativeLayout) findViewById(R.id.change_to_container);
        // A ScrollSpeedLinearLayoutManger is required here because resolveLayoutManager casts the
        // RecyclerView's manager to that type.
        topicRecycler.setLayoutManager(new ScrollSpeedLinearLayoutManger(getContext(), LinearLayoutManager.VERTICAL, false));
        topicAdapter = new LiveTopicAdapter(topicRecycler);
        topicRecycler.setAdapter(topicAdapter);

        // Opening the more page only needs a link and a network connection. Without a network, a
        // short toast appears and nothing is dispatched.
        changeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(moreLink)) {
                    if (PelrovelKit.isNetworkAvailable()) {
                        GotoHelper.gotoPage(moreLink, getContext());
                        NotifyDispatcher.dispatch(new LiveTopicEvent());
                    } else {
                        Toaster.showShortResId(R.string.em_network_err);
                    }
                }
            }
        });
        // At construction topicInfo is still null, so this returns without a request. The list is
        // fetched once setTopic supplies a topic.
        loadTopics();
    }

    /**
     * Needs a topic with a non-empty id. Otherwise it returns with no request and no change to the
     * list.
     */
    private void loadTopics() {
        if (topicInfo == null || TextUtils.isEmpty(topicInfo.getTopic_id())) {
            return;
        }
        // The timestamp is stored under the TAG key, so one window is shared by every instance of
        // this layout. An instance with an empty adapter still fetches, because the reuse check
        // needs at least one item.
        long lastLoadTime = PrivatePreference.getLong(TAG, 0L);
        // reuse the current list if it was loaded within the last five minutes
        if (topicAdapter != null && topicAdapter.getItemCount() > 0) {
            // For example, after a load at time t, a call at t+200000 ms only rebinds the rows,
            // while a call at t+300000 ms fetches again.
            if (System.currentTimeMillis() - lastLoadTime < 5 * 60 * 1000) {
                topicAdapter.notifyDataSetChanged();
                return;
            }
        }

        // Sends the topic id, a fixed 0, the source, the current room and the ids from the
        // previous list.
        new RoomTopicSlideRequest(topicInfo.getTopic_id(),0, source, currentRoomId,roomIds).postTailSafe(new ResponseCallback<RoomTopicSlide>() {
            @Override
            public void onSuccess(RoomTopicSlide slide) {
                super.onSuccess(slide);
                // A response without data or lists changes nothing, and it does not refresh the
                // timestamp.
                if (slide == null || slide.getData() == null || slide.getData().getLists() == null) {
                    return;
                }
                // An empty "more" value keeps the previously stored link.
                if (!TextUtils.isEmpty(slide.getData().getMore())) {
                    moreLink = slide.getData().getMore();
                }

                // Joins the ids with commas and no trailing comma. Ids 11, 22 and 33 give
                // "11,22,33", and an empty list gives "".
                StringBuilder buffer = new StringBuilder();
                int size = slide.getData().getLists().size();
                for (int i = 0; i < size; i++) {
                    if (i != 0) {
                        buffer.append(",");
                    }
                    buffer.append(slide.getData().getLists().get(i).getRoomid());
                }
                roomIds = buffer.toString();

                // Replaces every row, then jumps without animation back to the top of the new
                // list.
                topicAdapter.replaceAll(slide.getData().getLists());
                topicRecycler.scrollToPosition(0);

                // Written only after a list has been applied, so a failed or empty response leaves
                // the next call free to fetch again.
                PrivatePreference.putLong(TAG, System.currentTimeMillis());
            }

            // Errors and cancels leave the current list, link and timestamp as they were.
            @Override
            public void onError(int errCode, String errMsg) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    public void setSrc(String source){
        this.source = source;
    }

    /**
     * A null topic is ignored, and the previous topic and room stay in place.
     */
    public void setTopic(RoomProfile.DataEntity.TopicInfoEntity topicInfoEntity, String roomId) {
        if (topicInfoEntity == null) {
            return;
        }
        topicInfo = topicInfoEntity;
        setTextOrHide(topicNameView, topicInfo.getTopic_title());
        // The room id is stored before loading so that the request and the row highlight both use
        // it.
        currentRoomId = roomId;
        loadTopics();
    }

    /**
     * An empty or null string hides the view. Otherwise the text is set and the view is shown
     * again, which matters for recycled rows.
     */
    public void setTextOrHide(TextView textView, String content) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds room rows and handles row clicks. The clicks update the outer currentRoomId and scroll
     * the list.
     */
    private class LiveTopicAdapter extends BaseRecyclerAdapter<RoomTopicSlide.DataBean.ListsBean> {

        private RecyclerView recyclerView;
        private ScrollSpeedLinearLayoutManger layoutManager;

        public LiveTopicAdapter(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            layoutManager = resolveLayoutManager();
        }

        /**
         * Fetches the manager once and caches it. The cast fails if the RecyclerView holds any
         * other manager type.
         */
        private ScrollSpeedLinearLayoutManger resolveLayoutManager() {
            if (layoutManager == null) {
                layoutManager = (ScrollSpeedLinearLayoutManger) recyclerView.getLayoutManager();
            }
            return layoutManager;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_list_live_left_topic, parent, false);
            return new LiveTopicHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((LiveTopicHolder) holder).bind(getItem(position),position);
        }

        private class LiveTopicHolder extends RecyclerView.ViewHolder {

            private RelativeLayout containerLayout;
            private ImageView coverView;
            private EmoteTextView onlineNumView;
            private EmoteTextView nameView;

            public LiveTopicHolder(View itemView) {
                super(itemView);
                containerLayout = (RelativeLayout) itemView.findViewById(R.id.live_topic_layout_container);
                onlineNumView = ((EmoteTextView) itemView.findViewById(R.id.live_online_num));
                nameView = ((EmoteTextView) itemView.findViewById(R.id.listitem_topic_name));
                coverView = (ImageView) itemView.findViewById(R.id.listitem_topic_item);
            }

            /**
             * The position is captured at bind time and used later by the click handler.
             */
            public void bind(final RoomTopicSlide.DataBean.ListsBean listsBean,final int position) {
                String cover = listsBean.getCover();
                if (!TextUtils.isEmpty(cover)) {
                    coverView.setImageURI(Uri.parse(cover));
                } else {
                    coverView.setImageResource(R.drawable.hani_icon_replace);
                }

                bindTexts(listsBean);
                // The active room gets a background shape inset by 2 dp on each side, so the shape
                // shows as a border around the row.
                if (!TextUtils.isEmpty(listsBean.getRoomid()) && listsBean.getRoomid().equals(currentRoomId)) {
                    containerLayout.setBackgroundResource(R.drawable.hani_shape_topic_item_bg);
                    containerLayout.setPadding(PelrovelKit.dpToPx(2.0f), PelrovelKit.dpToPx(2.0f), PelrovelKit.dpToPx(2.0f), PelrovelKit.dpToPx(2.0f));
                } else {
                    // Holders are reused, so a row that was once active must have its background
                    // and padding cleared here.
                    containerLayout.setBackgroundResource(0);
                    containerLayout.setPadding(0, 0, 0, 0);
                }

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks on the active room or on a row without a room id do nothing.
                        if (!TextUtils.isEmpty(listsBean.getRoomid()) && !currentRoomId.equals(listsBean.getRoomid())) {
                            GotoHelper.gotoPage(listsBean.getAction(), itemView.getContext());
                            // The new room is stored before notifyDataSetChanged so that the
                            // rebind moves the highlight to the clicked row.
                            currentRoomId = listsBean.getRoomid();
                            notifyDataSetChanged();

                            // With 10 rows and rows 3 to 7 visible, a click on 7 scrolls to 8 and
                            // a click on 3 scrolls to 2. A click on 5 does not scroll.
                            int allItemCount = getItemCount();
                            LinearLayoutManager layoutManager = resolveLayoutManager();
                            int firstVisible = layoutManager.findFirstVisibleItemPosition();
                            int lastVisible = layoutManager.findLastVisibleItemPosition();

                            // Scrolls one step past the clicked edge item so its neighbour comes
                            // into view. At the last item it targets the item itself. For the
                            // first visible item it targets the previous index only when that
                            // index is at least 0.
                            if( position == lastVisible ){
                                if( position + 1 < allItemCount) {
                                    recyclerView.smoothScrollToPosition(position + 1);
                                }else{
                                    recyclerView.smoothScrollToPosition(position);
                                }
                            }else if( position == firstVisible ){
                                if( position - 1 >= 0){
                                    recyclerView.smoothScrollToPosition(position - 1);
                                }else {
                                    recyclerView.smoothScrollToPosition(position);
                                }
                            }

                            // Dispatched after navigation and scrolling, carrying the clicked
                            // room's cover.
                            NotifyDispatcher.dispatch(new LiveTopicClickEvent(true, listsBean.getCover()));
                            LiveBackManager.getInstance().ignoreNextLiveBack();

                        }
                    }
                });
            }

            public void bindTexts(RoomTopicSlide.DataBean.ListsBean listsBean) {
                Typeface typeface = GlobalData.getInstance().getTypeface();
                if (typeface != null) {
                    onlineNumView.setTypeface(typeface);
                }
                // Set visible first, so setTextOrHide alone decides whether the count stays shown.
                onlineNumView.setVisibility(VISIBLE);
                setTextOrHide(onlineNumView,  listsBean.getPeople() + "");
                setTextOrHide(nameView, listsBean.getTitle());
            }
        }
    }


    /**
     * A vertical linear manager whose smooth scrolls use the speed held in scrollSpeed instead of
     * the default speed.
     */
    private class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

        private Context context;
        /**
         * Stored pre-multiplied by a density value, which calculateSpeedPerPixel divides back out.
         */
        private float scrollSpeed = 0.20f * PelrovelKit.getDensity();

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

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // The scroller reads this as milliseconds per pixel. If the two densities
                    // match, 0.20 × d / d gives 0.2 ms per pixel, so a 1000 px scroll takes 200
                    // ms.
                    return scrollSpeed / displayMetrics.density;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }


        public void setNormalScrollSpeed() {
            // Stores 0.3 × density, which the scroller turns into 0.3 ms per pixel.
            scrollSpeed = 0.3f * context.getResources().getDisplayMetrics().density;
        }

        public void setSlowScrollSpeed() {
            // Stores 0.03 × density, which the scroller turns into 0.03 ms per pixel.
            scrollSpeed = 0.03f * context.getResources().getDisplayMetrics().density;
        }
    }
}

/*
 * A horizontal list of recommended rooms fetched for a room id, with an arrow toggle that reports
 * expand and collapse to an ExpandListener. loadRecommendations resets the arrow and sends a
 * RoomPNewendGuideRequest; on success, the returned guides replace the adapter contents. Each item
 * shows a cover image and an online count, and a tap opens that guide's actions through
 * GotoHelper.
 */
package com.talvetra.pelrovel.gui.activities.replay;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPNewendGuideRequest;
import com.talvetra.pelrovel.api.beans.RoomPNewendGuide;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.sdk.R;

public class ReplayEndRecommendView extends FrameLayout {
    PelrovelRecyclerView recyclerView;
    EndRecommendAdapter adapter;//推荐直播
    ImageView arrowView;
    View expandLayout;

    ExpandListener expandListener;

    public ReplayEndRecommendView(Context context) {
        super(context);
        initViews();
    }

    public ReplayEndRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReplayEndRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        inflate(getContext(), R.layout.hani_view_replay_end_recommend, this);
        recyclerView = (PelrovelRecyclerView) findViewById(R.id.view_replay_end_recommend_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new EndRecommendAdapter();
        recyclerView.setAdapter(adapter);
        expandLayout = findViewById(R.id.view_replay_end_recommend_layout_expand);
        expandLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow's rotation holds the toggle state: at 0 it turns to 180 and reports
                // onExpand; at any other angle it returns to 0 and reports onCollapse. arrowView
                // is found after this listener is set, which works because the listener runs only
                // on a click.
                if (arrowView.getRotation() == 0) {
                    arrowView.setRotation(180);
                    if (expandListener != null) {
                        expandListener.onExpand();
                    }
                } else {
                    arrowView.setRotation(0);
                    if (expandListener != null) {
                        expandListener.onCollapse();
                    }
                }
            }
        });

        arrowView = (ImageView) findViewById(R.id.view_replay_end_recommend_iv_arrow);
    }

    public void loadRecommendations(String roomId) {
        // Resetting to 0 makes the next tap report onExpand.
        arrowView.setRotation(0);
        requestGuides(roomId);
    }

    private void requestGuides(String roomId) {
        new RoomPNewendGuideRequest(roomId, "", new ResponseCallback<RoomPNewendGuide>() {
            @Override
            public void onSuccess(RoomPNewendGuide data) {
                super.onSuccess(data);
                // A null response or null data leaves the previous list in place.
                if (data == null || data.getData() == null)
                    return;
                adapter.replaceAll(data.getData().getGuides());
            }
        }).tailSafeRequest();
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public interface ExpandListener {
        void onExpand();

        void onCollapse();
    }

    public class EndRecommendViewHoler extends RecyclerView.ViewHolder {
        PelrovelImageView coverView;
        TextView onlineView;

        public EndRecommendViewHoler(View itemView) {
            super(itemView);
            coverView = (PelrovelImageView) itemView.findViewById(R.id.listitem_replay_end_recommend_iv_cover);
            onlineView = (TextView) itemView.findViewById(R.id.listitem_replay_end_recommend_tv_online);
        }

        public void bind(final RoomPNewendGuide.DataEntity.GuidesEntity guide) {
            // An empty cover clears the image, so a recycled holder does not keep the previous
            // cover.
            if (!TextUtils.isEmpty(guide.getCover()))
                coverView.setImageURI(Uri.parse(guide.getCover()));
            else
                coverView.setImageURI((Uri) null);
            // The count is followed by a fixed suffix.
            onlineView.setText(guide.getOnline() + "在线");
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoHelper.gotoPage(guide.getActions(), getContext());
                }
            });
        }
    }

    public class EndRecommendAdapter extends BaseRecyclerAdapter<RoomPNewendGuide.DataEntity.GuidesEntity> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EndRecommendViewHoler(View.inflate(parent.getContext(), R.layout.hani_listitem_replay_end_recommend, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates EndRecommendViewHoler.
            EndRecommendViewHoler h = (EndRecommendViewHoler) holder;
            h.bind(getItem(position));
        }
    }
}

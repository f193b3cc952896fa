/*
 * Loads a room's total ranking from the server and shows the total, a title, a description and a
 * list of ranked users in a card. Callers pass room id, anchor id and rank type through
 * setRequestParams; with now true it builds a RoomRankingTotalRequest whose success callback runs
 * setData to fill the views. The loaded data entity is kept so the item click handler can add its
 * src to the user card it dispatches as a ShowUserCardEvent. An optional RoomRankCardListener
 * hears taps on the close icon and each successful load.
 */
package com.talvetra.pelrovel.gui.view.rank.roomrank;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomRankingTotalRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomRankingTotal;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.LabelsView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class RoomRankCardView extends FrameLayout {

    PelrovelRecyclerView    recyclerView;
    RoomRankAdapter       adapter;
    /**
     * Last loaded payload, null until the first successful response; the item click handler reads
     * its src at click time.
     */
    RoomRankingTotal.DataEntity dataEntity;

    private TextView totalText;
    private TextView titleText;
    private TextView descText;

    private String roomId;
    private String anchorId;
    private String rankType;
    /**
     * May be null; both places that call it check first, so the card works without a listener.
     */
    private RoomRankCardListener listener;

    /**
     * Every constructor ends in initViews, so the layout, views and adapter exist before any
     * request parameters arrive.
     */
    public RoomRankCardView(Context context) {
        super(context);
        initViews();

    }

    public RoomRankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomRankCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public RoomRankCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_view_room_rank_card, this);
        totalText = (TextView) findViewById(R.id.room_rank_card_tv_total);
        titleText = (TextView) findViewById(R.id.room_rank_card_tv_title);
        descText = (TextView) findViewById(R.id.room_rank_card_tv_desc);
        // The close icon only notifies the listener; the view does not hide or remove itself.
        findViewById(R.id.room_rank_card_iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) return;
                listener.onClose();
            }
        });
        recyclerView = (PelrovelRecyclerView) findViewById(R.id.room_rank_card_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RoomRankAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * requestData is private and called only from here, so with now false the parameters are only
     * stored and nothing loads; calling again with true replaces all three values and sends a
     * request.
     */
    public void setRequestParams(String roomId, String anchorId, String rankType, boolean now) {
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.rankType = rankType;
        if (now) {
            requestData();
        }
    }

    public void setListener(RoomRankCardListener listener) {
        this.listener = listener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void requestData() {
        // The three fields are read when the request is built, so a later setRequestParams call
        // does not change a request already sent.
        RoomRankingTotalRequest request = new RoomRankingTotalRequest(roomId, anchorId, rankType, new ResponseCallback() {

            @Override
            public void onSuccess(BaseApiBean s) {
                // The response is cast to RoomRankingTotal and handed to onTotalReceived, which
                // runs the base callback's onSuccess before updating the views.
                onTotalReceived((RoomRankingTotal) s);
            }

            public void onTotalReceived(RoomRankingTotal roomRankingTotal) {
                super.onSuccess(roomRankingTotal);
                setData(roomRankingTotal);
            }


        });
        request.headSafeRequest();
    }

    private void setData(RoomRankingTotal roomRankingTotal) {
        // A missing response or data body leaves the previous content and dataEntity in place and
        // does not notify the listener.
        if (roomRankingTotal == null || roomRankingTotal.getData() == null) {
            return;
        }
        dataEntity = roomRankingTotal.getData();
        // The total is always overwritten, while an empty title or text keeps what the card showed
        // before, which on the first load is the layout's default.
        totalText.setText(PelrovelKit.formatCount(dataEntity.getTotal()));
        if (!TextUtils.isEmpty(dataEntity.getTitle())) {
            titleText.setText(dataEntity.getTitle());
        }
        if (!TextUtils.isEmpty(dataEntity.getText())) {
            descText.setText(dataEntity.getText());
        }
        // A null list keeps the old rows; a non-null list, even an empty one, replaces them.
        if (null != dataEntity.getLists()) {
            adapter.replaceAll(dataEntity.getLists());
        }

        // The listener runs only after every view is updated, so it sees the card already filled.
        if (listener != null) {
            listener.onDataLoaded(roomRankingTotal);
        }
    }


    public class RoomRankAdapter extends BaseRecyclerAdapter<RoomRankingTotal.DataEntity.ListsEntity> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_room_rank, parent, false);
            return new RoomRankViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RoomRankViewHolder) holder).bindItem(getItem(position));
        }

        public class RoomRankViewHolder extends RecyclerView.ViewHolder {
            TextView rankText;
            PelrovelImageView avatarView;
            TextView nickText;
            LabelsView labelsView;
            ImageView  starView;
            NumberText expText;

            public RoomRankViewHolder(View itemView) {
                super(itemView);
                rankText = (TextView) itemView.findViewById(R.id.listitem_room_rank_tv_ranking);
                avatarView = (PelrovelImageView) itemView.findViewById(R.id.listitem_room_rank_iv_avatar);
                nickText = (TextView) itemView.findViewById(R.id.listitem_room_rank_tv_nick);
                labelsView = (LabelsView) itemView.findViewById(R.id.listitem_room_rank_labels);
                starView = (ImageView) itemView.findViewById(R.id.listitem_room_rank_iv_star);
                expText = (NumberText) itemView.findViewById(R.id.listitem_room_rank_tv_exp);
            }

            public void bindItem(final RoomRankingTotal.DataEntity.ListsEntity item) {
                // Unlike the together list, the raw position is always shown, zero and negative
                // values included.
                rankText.setText(String.valueOf(item.getPosition()));
                avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(item.getAvatar())));
                nickText.setText(item.getNickname());

                expText.setNumber(item.getScore());

                // Labels are cleared before the new levels and charm are set, because holders are
                // reused between rows.
                labelsView.hideAllLabels();
                labelsView.setFortuneLevels(item.getFortune(), item.getRichLevel());
                labelsView.setShowCharm(item.getCharm());

                // Places 1 to 3 each get their own rank colour and share the highlighted star and
                // exp colour; every other position, zero or negative included, gets the default
                // style. Each branch sets rank colour, star and exp colour, so a reused holder
                // never keeps a top-three look.
                switch (item.getPosition()) {
                    case 1:
                        rankText.setTextColor(Color.parseColor("#fea50a"));
                        expText.setTextColor(getResources().getColor(R.color.hani_c12));
                        starView.setImageResource(R.drawable.hani_icon_ranking_star_r);
                        break;
                    case 2:
                        rankText.setTextColor(Color.parseColor("#a9becf"));
                        expText.setTextColor(getResources().getColor(R.color.hani_c12));
                        starView.setImageResource(R.drawable.hani_icon_ranking_star_r);
                        break;
                    case 3:
                        rankText.setTextColor(Color.parseColor("#cfa883"));
                        expText.setTextColor(getResources().getColor(R.color.hani_c12));
                        starView.setImageResource(R.drawable.hani_icon_ranking_star_r);
                        break;
                    default:
                        rankText.setTextColor(Color.parseColor("#5a5a5a"));
                        starView.setImageResource(R.drawable.hani_icon_ranking_star);
                        expText.setTextColor(getResources().getColor(R.color.hani_c22));
                        break;
                }

                // The card gets the item's profile and level fields and is told to show level
                // info; src comes from whatever dataEntity is current at click time, or the empty
                // string if none has loaded.
                itemView.setOnClickListener(new PelrovelOnClickListener("") {
                    @Override
                    public void doClick(View view, HashMap<String, String> logParam) {
                        UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                        info.setMomoid(item.getMomoid());
                        info.setAvatar(item.getAvatar());
                        info.setNickname(item.getNickname());
                        info.setSex(item.getSex());
                        info.setAge(item.getAge());
                        info.setFortune(item.getFortune());
                        info.setRichLevel(item.getRichLevel());
                        info.setCharm(item.getCharm());
                        info.setFromRankList(true);
                        info.setShowLevelInfo(true);
                        info.setSrc(dataEntity != null ? dataEntity.getSrc() : "");
                        NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                    }
                });
            }
        }
    }

    /**
     * Host callbacks: onClose when the close icon is tapped, onDataLoaded with the raw response
     * after each successful setData.
     */
    public interface RoomRankCardListener {
        void onClose();

        void onDataLoaded(RoomRankingTotal roomRankingTotal);
    }
}

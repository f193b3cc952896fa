/*
 * Shows a room's ranking as RecyclerView rows with rank number, small avatar, nickname, sex and
 * age, fortune and charm labels, and score. The source string given to the adapter is passed to
 * each holder when it is created. A row click copies the row's entity into a UserCardInfo and
 * dispatches a ShowUserCardEvent. The source is inserted into the card's show and follow source
 * tags.
 */
package com.talvetra.pelrovel.gui.common.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomRankItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.LabelsView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class LiveRankAdapter extends BaseRecyclerAdapter<RoomRankItem.DataEntity.RanksEntity> {

    /**
     * Inserted into "live_rank_show_%s" and "src_follow_rank_%s"; a source of "hour" gives
     * "live_rank_show_hour" and "src_follow_rank_hour".
     */
    String source;

    public LiveRankAdapter(String source) {
        this.source = source;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_rank_list, parent, false);
        // Each holder keeps the source reference it is given here, so a later change to the
        // adapter's field reaches only holders created afterwards.
        return new RankListItemViewHolder(view, source);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RankListItemViewHolder) holder).bind(getItem(position));
    }

    public static class RankListItemViewHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        PelrovelImageView avatar;
        TextView nick;
        LabelsView labels;
        NumberText expView;
        String source;

        public RankListItemViewHolder(View itemView, String source) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.listitem_rank_tv_ranking);
            avatar = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_iv_avatar);
            nick = (TextView) itemView.findViewById(R.id.listitem_rank_tv_nick);
            labels = (LabelsView) itemView.findViewById(R.id.listitem_rank_labels);
            expView = (NumberText) itemView.findViewById(R.id.listitem_rank_tv_exp);
            this.source = source;
        }

        public void bind(final RoomRankItem.DataEntity.RanksEntity entity) {
            rankText.setText(String.valueOf(entity.getRankpos()));
            avatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(entity.getAvatar())));
            nick.setText(entity.getNickname());
            // Labels are cleared before this entity's labels are set, so a recycled holder does
            // not keep the previous user's labels.
            labels.hideAllLabels();
            labels.setSexTag(entity.getSex(), entity.getAge());
            labels.setFortuneLevels(entity.getFortune(), entity.getRichLevel());
            labels.setShowCharm(entity.getCharm());
            // The score goes to a NumberText via setNumber rather than as plain text.
            expView.setNumber(entity.getScore());
            // A new listener is attached at every bind and captures this entity, so a click always
            // uses the user last bound to the row.
            itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                @Override
                public void doClick(View v, HashMap<String, String> logMap) {
                    UserCardDialog.UserCardInfo cardInfo = new UserCardDialog.UserCardInfo();
                    cardInfo.setMomoid(entity.getMomoid());
                    cardInfo.setAvatar(entity.getAvatar());
                    cardInfo.setNickname(entity.getNickname());
                    cardInfo.setSex(entity.getSex());
                    cardInfo.setAge(entity.getAge());
                    cardInfo.setFortune(entity.getFortune());
                    cardInfo.setRichLevel(entity.getRichLevel());
                    cardInfo.setCharm(entity.getCharm());
                    cardInfo.setFollowEnabled(true);
                    // The holder's own source is used, the one given when it was created.
                    cardInfo.setShowSource(String.format("live_rank_show_%s", RankListItemViewHolder.this.source));
                    cardInfo.setFollowSource(String.format("src_follow_rank_%s", RankListItemViewHolder.this.source));
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(cardInfo));
                }
            });
        }
    }
}

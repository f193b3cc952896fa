/*
 * Adapter for the ranking rows shown below the top three. Each row shows a rank number, a small
 * avatar, a nickname, sex/age, fortune and charm labels, and the score followed by a localized
 * star-score suffix. Tapping a row copies the entry's user fields into a UserCardInfo flagged as
 * coming from the rank list and dispatches a ShowUserCardEvent. Whatever handles that event is
 * responsible for showing the card.
 */
package com.talvetra.pelrovel.connect.pk.biggrouppk;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.LabelsView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * 大团榜单recycler view adapter
 */
public class GroupRankLiveAdapter extends BaseRecyclerAdapter<RoomRankingStar.DataBean.RanksBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_group_rank_list, parent, false);
        // There is one row layout and viewType is ignored, so every holder is a
        // RankListItemViewHolder.
        return new RankListItemViewHolder(v);
    }

    /**
     * The cast holds because onCreateViewHolder creates only RankListItemViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RankListItemViewHolder) holder).bindItem(getItem(position));
    }

    public class RankListItemViewHolder extends RecyclerView.ViewHolder {

        // rank
        TextView rankText;
        // 头像
        PelrovelImageView avatarView;
        // nick name
        TextView nickText;
        // sex, age, fortune, charm
        LabelsView labelsView;
        // contribution
        TextView expText;

        RankListItemViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.listitem_rank_tv_ranking);
            avatarView = (PelrovelImageView) itemView.findViewById(R.id.listitem_rank_iv_avatar);
            nickText = (TextView) itemView.findViewById(R.id.listitem_rank_tv_nick);
            labelsView = (LabelsView) itemView.findViewById(R.id.listitem_rank_labels);
            expText = (TextView) itemView.findViewById(R.id.listitem_rank_tv_exp);
        }

        public void bindItem(final RoomRankingStar.DataBean.RanksBean item) {
            // The rank shown is the entry's own position field, not its index in the adapter. Rows
            // therefore keep their ranking numbers after the top three are split off into the
            // header.
            rankText.setText(String.valueOf(item.getPosition()));
            // The stored avatar value is converted into a small-image URL before it is parsed into
            // a Uri.
            avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(item.getAvatar())));
            nickText.setText(item.getNickname());
            // Holders are reused, so clearing all labels first removes what the previous item set
            // before this item's labels are applied.
            labelsView.hideAllLabels();
            labelsView.setSexTag(item.getSex(), item.getAge());
            labelsView.setFortuneLevels(item.getFortune(), item.getRichLevel());
            labelsView.setShowCharm(item.getCharm());
            // The formatted count is joined directly to the star-score string with no separator
            // between them.
            expText.setText(String.format(Locale.getDefault(), "%s%s", PelrovelKit.formatCount(item.getScore()), PelrovelKit.getResources().getString(R.string.hani_star_score)));
            // A new listener is set on every bind, so the click captures this item rather than one
            // from an earlier bind of the recycled view.
            itemView.setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                @Override
                public void doClick(View view, HashMap<String, String> report) {
                    UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                    userCardInfo.setMomoId(item.getMomoid());
                    userCardInfo.setAvatar(item.getAvatar());
                    userCardInfo.setNickname(item.getNickname());
                    userCardInfo.setSex(item.getSex());
                    userCardInfo.setAge(item.getAge());
                    userCardInfo.setFortune(item.getFortune());
                    userCardInfo.setSuperFortune(item.getSuper_fortune());
                    userCardInfo.setCharm(item.getCharm());
                    // The card carries only the fields copied here; the entry's position and score
                    // are not passed on.
                    userCardInfo.setFromRankList(true);
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
                }
            });
        }
    }
}

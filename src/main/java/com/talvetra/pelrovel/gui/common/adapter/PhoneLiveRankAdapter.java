/*
 * Shows compact rank rows as avatar plus score text, in a RecyclerView. The first three positions
 * get their own score backgrounds, and the first also a gold text color. A row click runs the
 * listener given to setCustomClick when one is enabled. Otherwise it opens a user card through a
 * ShowUserCardEvent.
 */
package com.talvetra.pelrovel.gui.common.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class PhoneLiveRankAdapter extends BaseRecyclerAdapter<SimpleRankItem> {

    /**
     * Indexed by adapter position, so only positions 0 to 2 have entries.
     */
    private static final int[] scoreBackgrounds = {R.drawable.hani_bg_score_1, R.drawable.hani_bg_score_2, R.drawable.hani_bg_score_3};

    private boolean customClickEnabled = false;
    private PelrovelOnClickListener clickListener;

    /**
     * Both a true flag and a non-null listener are needed; otherwise rows fall back to the
     * user-card click.
     */
    public void setCustomClick(boolean enabled, PelrovelOnClickListener clickListener) {
        this.customClickEnabled = enabled;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_phone_live_rank, parent, false);
        return new AudienceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AudienceViewHolder) holder).bind(getItem(position), position);
    }

    /**
     * An inner, non-static class, so bind reads the adapter's click settings at the moment each
     * row is bound.
     */
    public class AudienceViewHolder extends RecyclerView.ViewHolder {
        PelrovelImageView avatar;
        TextView rankText;

        public AudienceViewHolder(View itemView) {
            super(itemView);
            avatar = (PelrovelImageView) itemView.findViewById(R.id.phone_rank_item_iv_avatar);
            rankText = (TextView) itemView.findViewById(R.id.phone_rank_item_tv_rank);
        }

        public void bind(final SimpleRankItem item, int position) {
            avatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(item.getAvatar())));
            // A null or empty score clears the text and removes the background with resource 0, so
            // a recycled row shows no stale score.
            if (item.getScore_str() != null && !item.getScore_str().isEmpty()) {
                rankText.setText(item.getScore_str());
                // Position 0 gets the first background and gold text, 2 gets the third with the
                // common color, and 5 gets the default background.
                if (position < scoreBackgrounds.length) {
                    rankText.setBackgroundResource(scoreBackgrounds[position]);
                    if (position == 0) {
                        rankText.setTextColor(rankText.getResources().getColor(R.color.live_rank_gold_text));
                    } else {
                        rankText.setTextColor(rankText.getResources().getColor(R.color.hani_c01));
                    }
                } else {
                    rankText.setTextColor(rankText.getResources().getColor(R.color.hani_c01));
                    rankText.setBackgroundResource(R.drawable.hani_bg_score_default);
                }
            } else {
                rankText.setText("");
                rankText.setBackgroundResource(0);
            }

            // Chosen at bind time, so calling setCustomClick after rows are bound changes them
            // only when they are bound again.
            if (customClickEnabled && clickListener != null) {
                itemView.setOnClickListener(clickListener);
            } else {
                itemView.setOnClickListener(new PelrovelOnClickListener("") {
                    @Override
                    public void doClick(View v, HashMap<String, String> logMap) {
                        // The card carries only the id, avatar and nickname of the item.
                        UserCardDialog.UserCardInfo cardInfo = new UserCardDialog.UserCardInfo();
                        cardInfo.setMomoid(item.getMomoid());
                        cardInfo.setAvatar(item.getAvatar());
                        cardInfo.setNickname(item.getNickname());
                        cardInfo.setFollowEnabled(true);
                        cardInfo.setShowSource("live_rank_show_default");
                        cardInfo.setFollowSource("src_follow_top_rank");
                        NotifyDispatcher.dispatch(new ShowUserCardEvent(cardInfo));
                    }
                });
            }

        }
    }
}

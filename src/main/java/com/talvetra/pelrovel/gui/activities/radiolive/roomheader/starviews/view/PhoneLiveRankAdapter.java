/*
 * Adapter for the audience ranking row. Each SimpleRankItem becomes an avatar with a score badge.
 * Binding styles the first three positions with dedicated backgrounds and the first with gold
 * text; later positions share a default background. Items with no score get no badge. Tapping a
 * row builds a UserCardDialog.UserCardInfo from the item and posts a ShowUserCardEvent through
 * NotifyDispatcher. The adapter does not open the dialog itself.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.view;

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
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

/**
 * @依赖jar : recyclerview-v7
 */
public class PhoneLiveRankAdapter extends BaseRecyclerAdapter<SimpleRankItem> {

    /**
     * Indexed directly by adapter position 0 to 2. The three entries match the position < 3 check
     * in bind.
     */
    private static final int[] scoreBackgrounds = new int[]{R.drawable.hani_bg_score_1, R.drawable.hani_bg_score_2, R.drawable.hani_bg_score_3};

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new AudienceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_radio_live_rank, parent, false));
    }

    /**
     * The cast holds because onCreateViewHolder only creates AudienceViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AudienceViewHolder) holder).bind(getItem(position), position);
    }

    /**
     * Holders are recycled between positions, so bind must set every visual property each time, or
     * values from an earlier item stay on screen.
     */
    public class AudienceViewHolder extends RecyclerView.ViewHolder {

        PelrovelImageView avatarView;
        TextView rankView;

        public AudienceViewHolder(View itemView) {
            super(itemView);
            avatarView = (PelrovelImageView) itemView.findViewById(R.id.phone_rank_item_iv_avatar);
            rankView = (TextView) itemView.findViewById(R.id.phone_rank_item_tv_rank);
        }

        public void bind(final SimpleRankItem item, int position) {
            // The avatar key is turned into a URL by PelrovelKit.getImageUrl and then parsed into
            // a Uri for the image view.
            avatarView.setImageURI(Uri.parse(PelrovelKit.getImageUrl(item.getAvatar())));
            // With a null or empty score, rankView is cleared of text and background from its
            // previous bind.
            if (item.getScore_str() != null && !item.getScore_str().isEmpty()) {
                rankView.setText(item.getScore_str());
                // Examples: position 0 gets hani_bg_score_1 with gold text; position 2 gets
                // hani_bg_score_3 with hani_c01; position 5 gets hani_bg_score_default with
                // hani_c01.
                if (position < 3) {
                    rankView.setBackgroundResource(scoreBackgrounds[position]);
                    // Only the first place uses the gold text color. Second and third share
                    // hani_c01 with the rest.
                    if (position == 0) {
                        rankView.setTextColor(rankView.getResources().getColor(R.color.live_rank_gold_text));
                    } else {
                        rankView.setTextColor(rankView.getResources().getColor(R.color.hani_c01));
                    }
                } else {
                    rankView.setTextColor(rankView.getResources().getColor(R.color.hani_c01));
                    rankView.setBackgroundResource(R.drawable.hani_bg_score_default);
                }
            } else {
                // Background resource 0 removes the drawable left from a previous bind.
                rankView.setText("");
                rankView.setBackgroundResource(0);
            }

            // A new listener is set on each bind and replaces the old one. It captures this bind's
            // item, so a recycled row opens the card of the item it now shows.
            itemView.setOnClickListener(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View v, HashMap<String, String> hashMap) {
                    UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                    info.setMomoid(item.getMomoid());
                    info.setAvatar(item.getAvatar());
                    info.setNickname(item.getNickname());
                    // Marks the card as opened from the rank list, with fixed source strings for
                    // display and follow.
                    info.setFromRank(true);
                    info.setShowSource("live_rank_show_default");
                    info.setFollowSource("src_follow_top_rank");
                    // Only posts the event. Showing the card is left to whatever handles
                    // ShowUserCardEvent.
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                }
            });
        }


    }

}

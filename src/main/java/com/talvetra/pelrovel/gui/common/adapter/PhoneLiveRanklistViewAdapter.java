/*
 * Fills a ListView with the same avatar and score row layout as the RecyclerView rank adapter,
 * reusing rows through a tag-held holder. The score text starts hidden on every bind. It becomes
 * visible only for positions 0 to 2 that have a non-empty score, and position 0 is drawn in gold.
 * setItems swaps the content and notifies the list.
 */
package com.talvetra.pelrovel.gui.common.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class PhoneLiveRanklistViewAdapter extends BaseListAdapter<SimpleRankItem> {

    /**
     * Indexed by list position, so only positions 0 to 2 have entries.
     */
    private static final int[] scoreBackgrounds = {R.drawable.hani_bg_score_1, R.drawable.hani_bg_score_2, R.drawable.hani_bg_score_3};

    private boolean customClickEnabled = false;
    private PelrovelOnClickListener clickListener;

    public PhoneLiveRanklistViewAdapter(Context context, List<SimpleRankItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.hani_listitem_phone_live_rank, null);
            holder = new ItemViewHolder();
            holder.avatar = (PelrovelImageView) convertView.findViewById(R.id.phone_rank_item_iv_avatar);
            holder.rankText = (TextView) convertView.findViewById(R.id.phone_rank_item_tv_rank);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final SimpleRankItem item = getItem(position);
        holder.avatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(item.getAvatar())));
        // Hidden first on every bind so a recycled row shows no score unless applyRankStyle makes
        // it visible again.
        holder.rankText.setVisibility(View.INVISIBLE);
        if (item.getScore_str() != null && !item.getScore_str().isEmpty()) {
            holder.rankText.setText(item.getScore_str());
            applyRankStyle(holder, position);
        }

        return convertView;
    }

    public void setCustomClick(boolean enabled, PelrovelOnClickListener clickListener) {
        this.customClickEnabled = enabled;
        this.clickListener = clickListener;
    }

    /**
     * Clears the current list in place, when there is one, before adding the new items.
     */
    public void setItems(List<SimpleRankItem> items) {
        if (this.items != null) {
            this.items.clear();
        }
        addAll(items);
        notifyDataSetChanged();
    }

    private void applyRankStyle(ItemViewHolder holder, int position) {
        // Positions 0 to 2 become visible with their own background, gold text only at 0. Any
        // later position gets the default style but stays invisible, so position 4 shows no score.
        if (position < scoreBackgrounds.length) {
            holder.rankText.setBackgroundResource(scoreBackgrounds[position]);
            holder.rankText.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.rankText.setTextColor(holder.rankText.getResources().getColor(R.color.live_rank_gold_text));
            } else {
                holder.rankText.setTextColor(holder.rankText.getResources().getColor(R.color.hani_c01));
            }
        } else {
            holder.rankText.setTextColor(holder.rankText.getResources().getColor(R.color.hani_c01));
            holder.rankText.setBackgroundResource(R.drawable.hani_bg_score_default);
            holder.rankText.setVisibility(View.INVISIBLE);
        }
    }

    private class ItemViewHolder {
        public PelrovelImageView avatar;
        public TextView rankText;
    }
}

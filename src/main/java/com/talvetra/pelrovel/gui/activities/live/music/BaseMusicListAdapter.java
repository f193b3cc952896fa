/*
 * Base adapter for song lists of LiveMusicInfo. onCreateViewHolder is final and ignores viewType,
 * so each row of every subclass is a new MusicListItemView inside a bare holder.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;

public abstract class BaseMusicListAdapter extends BaseRecyclerAdapter<LiveMusicInfo> {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicItemViewHoler(new MusicListItemView(parent.getContext()));
    }

    /**
     * Adds nothing to ViewHolder; the row view is reached through itemView.
     */
    private static class MusicItemViewHoler extends RecyclerView.ViewHolder {

        public MusicItemViewHoler(View itemView) {
            super(itemView);
        }
    }
}

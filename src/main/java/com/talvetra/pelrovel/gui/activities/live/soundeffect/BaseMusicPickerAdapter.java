/*
 * Shared row setup for music list adapters: each row is built as a new MusicSelectItemView that
 * fills the list width and is 50 dp tall, converted to pixels by PelrovelKit.dpToPx. Subclasses
 * supply onBindViewHolder and cast holder.itemView back to MusicSelectItemView.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicInfo;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.MusicSelectItemView;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;

public abstract class BaseMusicPickerAdapter extends BaseRecyclerAdapter<LiveMusicInfo> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicSelectItemView itemView = new MusicSelectItemView(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, PelrovelKit.dpToPx(50.0f)));
        return new MusicPickerViewHolder(itemView);
    }


    /**
     * Holds only the row view; binding code reaches it through itemView.
     */
    public static class MusicPickerViewHolder extends RecyclerView.ViewHolder {

        public MusicPickerViewHolder(View itemView) {
            super(itemView);

        }
    }
}

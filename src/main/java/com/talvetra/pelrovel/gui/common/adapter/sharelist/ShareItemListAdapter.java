/*
 * Grid adapter for share entries. Each holder inflates the grid item layout, and bind receives the
 * column count, position and total count so the holder can choose which divider to show.
 */
package com.talvetra.pelrovel.gui.common.adapter.sharelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.sdk.R;

public class ShareItemListAdapter extends BaseShareAdapter {
    int itemWidth;


    /**
     * Column count passed to every bind; it must be positive because the holder divides by it.
     */
    int columns = 0;

    public ShareItemListAdapter(int columns) {
        super();
        this.columns = columns;
    }

    public void setItemWidth(int psWidth) {
        itemWidth = psWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShareViewHolder(parent, viewType);
    }

    public ShareItemViewHolder createShareViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_share_dialog, parent, false);
        return new ShareItemViewHolder(v, channelItemOnClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ShareItemViewHolder.
        ShareItemViewHolder vh = (ShareItemViewHolder) holder;
        vh.bind(getItem(position), columns, position, getItemCount());
    }

}

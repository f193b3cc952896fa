/*
 * Adapter for a horizontal row of share entries. It inflates one horizontal item layout per
 * holder, and hands each holder the listener and the ShareItem for its position, both taken from
 * BaseShareAdapter.
 */
package com.talvetra.pelrovel.gui.common.adapter.sharelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.sdk.R;

public class ShareItemHorizontalListAdapter extends BaseShareAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShareViewHolder(parent, viewType);
    }

    public ShareItemHorizontalViewHolder createShareViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_share_horizontal_dialog, parent, false);
        // The listener is captured at creation, so replacing it later reaches only holders created
        // afterwards.
        return new ShareItemHorizontalViewHolder(v, channelItemOnClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareItemHorizontalViewHolder vh = (ShareItemHorizontalViewHolder) holder;
        vh.bind(getItem(position));
    }
}

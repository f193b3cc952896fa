package com.talvetra.pelrovel.gui.common.adapter.sharelist;

import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;

/**
 * Share channel list; its holders report taps to the listener set here.
 */
public abstract class BaseShareAdapter extends BaseRecyclerAdapter<ShareItem> {

    protected ShareChannelItemOnClick channelItemOnClick;

    public void setItemOnClick(ShareChannelItemOnClick channelItemOnClick) {
        this.channelItemOnClick = channelItemOnClick;
        notifyDataSetChanged();
    }
}

/*
 * Callback that receives the ShareType of a tapped share entry.
 */
package com.talvetra.pelrovel.gui.common.adapter.sharelist;

import com.talvetra.pelrovel.share.ShareType;

public interface ShareChannelItemOnClick {

    void onShareClick(ShareType channel);
}

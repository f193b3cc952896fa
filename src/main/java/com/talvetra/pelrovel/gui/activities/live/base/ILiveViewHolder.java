/*
 * Accessors for the live room's view components. They return the TV station list and view, the
 * FrameLayout root for TV stations, the left radio channel layout and its enter layout, the
 * LivePieceMixGroup, and the view from getlazyShowContent.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.gui.activities.live.channels.LiveLeftRadioChannelEnterLayout;
import com.talvetra.pelrovel.gui.activities.live.channels.LiveLeftRadioChannelLayout;
import com.talvetra.pelrovel.gui.activities.live.pieces.LivePieceMixGroup;
import com.talvetra.pelrovel.gui.activities.live.tvstation.TvStationList;
import com.talvetra.pelrovel.gui.activities.live.tvstation.TvStationView;

public interface ILiveViewHolder {

    TvStationList getTvStationList();

    TvStationView getTvStationView();


    LiveLeftRadioChannelLayout getLiveLeftRadioChannelLayout();

    LivePieceMixGroup getLivePieceMixGroup();

    View getlazyShowContent();

    FrameLayout getTvStationRootView();

    LiveLeftRadioChannelEnterLayout getLeftRadioChannelEnterLayout();


}

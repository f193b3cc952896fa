/*
 * The calls ChannelPresenter makes on its view to fill the channel list, open the panel and show
 * or hide the entry button.
 */
package com.talvetra.pelrovel.gui.activities.live.channels;

import com.talvetra.pelrovel.api.beans.RoomAudioChannelGetList;
import com.talvetra.pelrovel.mvp.MvpView;

public interface IChannelViews extends MvpView {
    void fillDataForList(RoomAudioChannelGetList.DataEntity dataEntity);

    void showNewList(RoomAudioChannelGetList.DataEntity dataEntity);

    void showList(String type);

    boolean isEnterViewVisible();

    public void couldShowEnterView(boolean couldShow);
}

/*
 * Callbacks a TV station presenter uses to drive the station strip: show or hide it, show info,
 * tip, switch or next views, and load a full station entity.
 */
package com.talvetra.pelrovel.gui.activities.live.tvstation;

import com.talvetra.pelrovel.api.beans.TvStationEntity;
import com.talvetra.pelrovel.mvp.MvpView;

public interface ITvStationView extends MvpView {

	void showStationView(String logo,String name, String content,String anchorId,String roomId,String tvId);

	void showInfoView(String info);

	void hideStationView();

    void showNextTipView(String content);

    void initStationData(TvStationEntity vStationEntity);

    void showNextView();

	void showSwitchView(String content);

}

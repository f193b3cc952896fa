/*
 * View contract that the gift tray presenter drives: push trays to display, drop a user's trays,
 * show the close-effect hint, update product history and read live room data.
 */
package com.talvetra.pelrovel.gui.activities.live.gifttray;

import com.talvetra.pelrovel.api.beans.HistoryEntity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.ArrayList;

public interface ILiveGiftTrayView extends MvpView {
    void addGiftTray(GiftTrayInfo giftTrayInfo);

    LiveData getLiveData();

    void kickUserGift(String userId);

    void showCloseView();

    void updateProductHistory(ArrayList<HistoryEntity> history);
}

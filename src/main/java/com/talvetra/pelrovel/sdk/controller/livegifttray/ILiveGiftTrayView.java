package com.talvetra.pelrovel.sdk.controller.livegifttray;

import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;
import com.talvetra.pelrovel.mvp.MvpView;

public interface ILiveGiftTrayView extends MvpView {
    void showGift(GiftTrayInfo info);

    void kickUserGift(String momoId);

    LiveData getLiveData();
}

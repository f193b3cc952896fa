package com.talvetra.pelrovel.gui.activities.playback.gift;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.mvp.MvpView;

/**
 * The gift tray of the playback screen, fed by GiftTragPlaybackPresenter.
 */
public class GiftTragPlaybackContract {

    public interface View extends MvpView {

        BaseActivity getActivity();

        void addGift(GiftTrayInfo info);

        void kickUserGift(String userId);

        ProductListItem getProductList();
    }
}

/*
 * Pairs the screen-record presenter and view. The view calls the presenter to stop, change
 * quality, set the holding way or fetch config, and the presenter answers through the show methods
 * and onConnectionClosed.
 */
package com.talvetra.liveaid.module.screenrecord;

import com.talvetra.liveaid.module.base.IBasePresenter;
import com.talvetra.liveaid.module.base.IBaseView;
import com.talvetra.pelrovel.aid.beans.HelperRecordConfigBean;

import java.util.List;

public interface ScreenRecordContract {
    interface Presenter extends IBasePresenter {
        void stopPush();

        void applyQuality(HelperRecordConfigBean.QualityEntity entity);

        void setHoldingWay(int way);

        void fetchConfig();
    }

    interface View extends IBaseView<Presenter> {
        void showArticulation(HelperRecordConfigBean.ArticulationEntity articulation);

        void showContents(List<HelperRecordConfigBean.ContentEntity> contents);

        void onConnectionClosed();
    }
}

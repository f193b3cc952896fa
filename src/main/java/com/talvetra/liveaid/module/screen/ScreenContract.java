/*
 * Interfaces linking the screen activity and its presenter. The view shows quality params, reacts
 * to a stopped push and leaves the screen; the presenter starts and stops the live session and
 * records the chosen quality.
 */
package com.talvetra.liveaid.module.screen;

import com.talvetra.liveaid.module.base.IBasePresenter;
import com.talvetra.liveaid.module.base.IBaseView;
import com.talvetra.liveaid.module.base.IModel;
import com.talvetra.pelrovel.aid.beans.ScreenParamBean;

public interface ScreenContract {

    interface Model extends IModel {

    }

    interface View extends IBaseView<Presenter> {

        void showParams(ScreenParamBean.DataEntity data);

        void onPushStopped();

        void exitScreen();
    }

    interface Presenter extends IBasePresenter {

        void startLive();

        void setQuality(ScreenParamBean.QualityEntity quality);

        void stopLive();
    }
}

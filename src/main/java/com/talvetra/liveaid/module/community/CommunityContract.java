/*
 * Groups the community screen's view, presenter and model interfaces; only the view adds a method,
 * closeCommunity, which CommunityActivity implements.
 */
package com.talvetra.liveaid.module.community;

import com.talvetra.liveaid.module.base.IBasePresenter;
import com.talvetra.liveaid.module.base.IBaseView;
import com.talvetra.liveaid.module.base.IModel;

public interface CommunityContract {

    interface Model extends IModel {

    }

    interface View extends IBaseView<Presenter> {
        void closeCommunity();
    }

    interface Presenter extends IBasePresenter {

    }

}

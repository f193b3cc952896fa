/*
 * MVP contract for the multiple-publish screen: the View is told when publishing starts and when
 * the connection is closed, while the Presenter and Model add nothing to their base interfaces.
 */
package com.talvetra.liveaid.module.multiple;

import com.talvetra.liveaid.module.base.IBasePresenter;
import com.talvetra.liveaid.module.base.IBaseView;
import com.talvetra.liveaid.module.base.IModel;

public interface MultipleContract {

    interface View extends IBaseView<Presenter> {

        /**
         * 开始推流
         */
        void onPublishStart();

        /**
         * 连接被断开
         */
        void onConnectionClosed();

    }

    interface Presenter extends IBasePresenter {
    }

    interface Model extends IModel {

    }

}

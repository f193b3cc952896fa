/*
 * Presents the screen capture view. create subscribes to connection-closed events and destroy
 * unsubscribes. startLive fetches screen parameters and passes them to the view when the server
 * enables them, setQuality sends the chosen quality values through the push API, and stopLive
 * records a statistic and then closes the view. create must run before destroy, since destroy uses
 * the subscriber field without a null check.
 */
package com.talvetra.liveaid.module.screen;

import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.module.base.BasePresenter;
import com.talvetra.pelrovel.aid.BaseApiRequeset;
import com.talvetra.pelrovel.aid.ScreenParameterRequest;
import com.talvetra.pelrovel.aid.beans.ScreenParamBean;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.ConnectionClosedSubscriber;

public class ScreenPresenter extends BasePresenter<ScreenContract.View> implements ScreenContract.Presenter {
    public ScreenPresenter(ScreenContract.View view) {
        super(view);
    }

    @Override
    public void create() {
        connectionSubscriber = new ConnectionClosedSubscriber() {
            @Override
            public void onEventMainThread(ConnectionClosedEvent event) {
                // The event may arrive when no view is attached, so the toast and exit only happen
                // while a view is present.
                if (view != null) {
                    view.showToast(event.e);
                    view.exitScreen();
                }
            }
        };

        connectionSubscriber.register();
    }

    @Override
    public void destroy() {
        connectionSubscriber.unregister();
        super.destroy();
    }

    @Override
    public void stopLive() {
        LiveAidRoute.getInstance().connectFailedStatistic(6);
        view.close();
    }


    @Override
    public void setQuality(ScreenParamBean.QualityEntity entity) {
        ApiPush.getInstance()
                .sendScreenParamReq(1, entity.getRate(),
                        entity.getWidth(), entity.getHeight(), entity.getFrame());
    }


    @Override
    public void startLive() {
        new ScreenParameterRequest(new BaseApiRequeset.ResponseCallback<ScreenParamBean>() {
            @Override
            public void onSuccess(ScreenParamBean bean) {
                handleParamResult(bean);
            }

            public void handleParamResult(ScreenParamBean bean) {
                super.onSuccess(bean);
                // Nothing is shown for a missing body, missing data or a detached view; the base
                // callback still runs first.
                if (bean == null || bean.getData() == null || view == null) {
                    return;
                }
                // Parameters are shown only for code 200 with enable equal to 1; any other
                // response is ignored.
                if (bean.getEc() == 200 && bean.getData().getEnable() == 1) {
                    view.showParams(bean.getData());
                    return;
                }
            }
        }).headSafeRequest();
    }

    private ConnectionClosedSubscriber connectionSubscriber;
}

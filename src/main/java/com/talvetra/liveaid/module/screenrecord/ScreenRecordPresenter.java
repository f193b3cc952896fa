/*
 * Presenter for the screen-record screen. create registers a connection-closed subscriber that
 * notifies the view. fetchConfig loads the record config asynchronously and hands its articulation
 * and contents to the view. The remaining methods pass user choices on as ApiPush requests.
 * destroy must follow create, because it unregisters the subscriber that create made.
 */
package com.talvetra.liveaid.module.screenrecord;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.module.base.BasePresenter;
import com.talvetra.pelrovel.aid.BaseApiRequeset;
import com.talvetra.pelrovel.aid.HelperRecordConfigRequest;
import com.talvetra.pelrovel.aid.beans.HelperRecordConfigBean;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.ConnectionClosedSubscriber;

import java.util.List;

public class ScreenRecordPresenter extends BasePresenter<ScreenRecordContract.View> implements ScreenRecordContract.Presenter {

    private ConnectionClosedSubscriber connectionSubscriber;

    @Override
    public void create() {
        connectionSubscriber = new ConnectionClosedSubscriber() {
            @Override
            public void onEventMainThread(ConnectionClosedEvent event) {
                // When no view is attached, the event does nothing.
                if (view != null) {
                    view.showToast(event.message);
                    view.onConnectionClosed();
                }
            }
        };
        connectionSubscriber.register();
    }

    public ScreenRecordPresenter(@NonNull ScreenRecordContract.View view) {
        super(view);
        // setup has an empty body; the subscriber is registered in create instead.
        setup();
    }

    private void setup() {

    }

    @Override
    public void destroy() {
        connectionSubscriber.unregister();
        super.destroy();
    }

    @Override
    public void stopPush() {
        // Records a statistic and closes the view; no stop request is sent from here.
        LiveAidRoute.getInstance().connectFailedStatistic(6);
        view.close();
    }

    @Override
    public void applyQuality(HelperRecordConfigBean.QualityEntity entity) {
        // Sends the chosen quality straight to the server without keeping it, so nothing re-sends
        // it later.
        ApiPush.getInstance().sendScreenParamReq(1,
                entity.getRate(), entity.getWidth(), entity.getHeight(), entity.getFrame());
    }

    @Override
    public void setHoldingWay(int way) {
        ApiPush.getInstance().sendChangeHoldingWayReq(way);
    }

    @Override
    public void fetchConfig() {
        // headSafeRequest fires the request. On success the response is cast to
        // HelperRecordConfigBean, the base callback runs, and then applyConfig runs. No failure
        // handler is overridden here.
        new HelperRecordConfigRequest(new BaseApiRequeset.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                onConfigLoaded((HelperRecordConfigBean) o);
            }

            public void onConfigLoaded(HelperRecordConfigBean helperRecordConfigBean) {
                super.onSuccess(helperRecordConfigBean);
                ScreenRecordPresenter.this.applyConfig(helperRecordConfigBean);
            }
        }).headSafeRequest();
    }

    private void applyConfig(HelperRecordConfigBean helperRecordConfigBean) {
        // Any exception, such as a missing data or app section, is logged and skips the remaining
        // steps. Articulation is shown first, so a missing app section still leaves articulation
        // displayed.
        try {
            HelperRecordConfigBean.ArticulationEntity ragular = helperRecordConfigBean.getData().getArticulation();
            view.showArticulation(ragular);

            List<HelperRecordConfigBean.ContentEntity> entityList = helperRecordConfigBean.getData().getApp().getContents();
            view.showContents(entityList);
        } catch (Exception ex) {
            Log.e("mLogU", ex.toString(), ex);
        }
    }
}

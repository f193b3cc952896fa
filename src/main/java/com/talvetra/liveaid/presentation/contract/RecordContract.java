/*
 * Groups the recording screen's view and presenter interfaces. The presenter starts the push
 * service, sends record-type and bit-rate changes, fetches bit-rate settings and reacts to socket
 * readiness. The view shows recording state, bit rate, stream info and tips.
 */
package com.talvetra.liveaid.presentation.contract;

import com.talvetra.liveaid.presentation.base.IBasePresenter;
import com.talvetra.liveaid.presentation.base.IBaseView;
import com.talvetra.pelrovel.api.beans.BitRateBean;

public interface RecordContract {

    interface View extends IBaseView<Presenter> {
        void showRecordStarted();

        void showBitRate(BitRateBean.DataEntity data);

        void showStreamInfo(String streamIp, int streamPort);

        void showRecordTip(int interval);
    }

    interface Presenter extends IBasePresenter {
        void startRecord();

        void startPushService(String momoIp, int port);

        void changeRecordType(int type);

        void changeBitRate(int type, long maxRate);

        void requestBitRate();

        void onSocketReady(String streamIp, int streamPort);

        int getStatusCode();
    }

}

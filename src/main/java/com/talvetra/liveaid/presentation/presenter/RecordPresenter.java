/*
 * Drives the recording screen: starts and stops the push service, forwards record-type and
 * bit-rate changes through the SoPipleClientManager singleton, fetches bit-rate settings, and
 * turns socket events into view updates. The recording flag is set by start and cleared by destroy
 * or by the first reported error, and it decides whether an error still closes the screen. Socket
 * callbacks do their view work through the base handler, and each posted step checks that destroy
 * has not cleared the view.
 */
package com.talvetra.liveaid.presentation.presenter;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.app.App;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.config.LiveAidPushConfig;
import com.talvetra.liveaid.api.PushService;
import com.talvetra.liveaid.foundation.socket.LiveAidSocket;
import com.talvetra.liveaid.presentation.base.BasePresenter;
import com.talvetra.liveaid.presentation.contract.RecordContract;
import com.talvetra.liveaid.utils.ErrorKit;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.BitRateRequest;
import com.talvetra.pelrovel.api.beans.BitRateBean;
import com.talvetra.pelrovel.sopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.sopiple.business.params.ChangeBitRateParams;
import com.talvetra.pelrovel.sopiple.business.params.ChangeRecordParams;
import com.talvetra.pelrovel.sopiple.business.req.ChangeBitRateReq;
import com.talvetra.pelrovel.sopiple.business.req.ChangeRecordReq;
import com.talvetra.pelrovel.sopiple.business.res.BaseResult;
import com.talvetra.pelrovel.sopiple.business.res.ConnResult;
import com.talvetra.pelrovel.sopiple.constant.SoPipleError;

public class RecordPresenter extends BasePresenter implements
        RecordContract.Presenter {

    private RecordContract.View view;
    /**
     * True between start and either the first reported error or destroy; showErrorTip acts only
     * while it is true.
     */
    private boolean recording = false;
    private int statusCode = 202;
    /**
     * Cleared when a ConnResult arrives and set by onSocketReady.
     */
    private boolean socketRetried = false;
    /**
     * Kept so destroy can stop the service that startPushService started.
     */
    private Intent pushIntent;

    /**
     * Maps socket outcomes to view updates: a connection result shows stream details, and an error
     * ends recording through showErrorTip.
     */
    private LiveAidSocket.LiveAidSocketListener socketListener = new LiveAidSocket.LiveAidSocketListener() {
        @Override
        public void onConnectResult(BaseResult bean) {
            // Result types other than ConnResult are ignored.
            if (bean instanceof ConnResult) {
                final ConnResult result = (ConnResult) bean;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.hideLoading();
                            view.showTip(R.string.liveaid_record_success);
                        }
                        // A successful connection resets the retry marker, so a later
                        // onSocketReady sets it again.
                        socketRetried = false;
                        // The port is saved in the shared SocketConfig singleton, and the view is
                        // given an empty IP alongside it.
                        SocketConfig.getInstance().setStreamPort(result.getStream_port());
                        if (view != null) {
                            view.showStreamInfo("", result.getStream_port());
                            view.showRecordTip(result.getLog_interval());
                        }
                    }
                });
            }
        }

        @Override
        public void onError(SoPipleError error) {
            // Each case picks a message and an error code: ERROR_MOMO carries e0001, unlisted
            // errors carry e0005, and the other two carry an empty code.
            switch (error) {
                case ERROR_MOMO:
                    showErrorTip(R.string.liveaid_record_mm_socket_disconnect, "e0001");
                    break;
                case ERROR_LIVEAID:
                    showErrorTip(R.string.liveaid_record_aid_socket_disconnect, "");
                    break;
                case ERROR_CONNECTION_FAILED:
                    showErrorTip(R.string.liveaid_record_socket_timeout, "");
                    break;
                default:
                    showErrorTip(R.string.liveaid_record_socket_fail, "e0005");
                    break;
            }
        }
    };

    public RecordPresenter(RecordContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Enables error reporting; until this runs, showErrorTip ignores every error.
        recording = true;
    }

    @AidStatistic(logType = "honey_2_12_camera_ext_la_disconnect", statisticType = 2)
    @Override
    public void destroy() {
        // The view is cleared so handler steps still queued find nothing to update, and recording
        // is cleared so later errors are dropped.
        this.view.setPresenter(null);
        this.view = null;
        recording = false;
        if (pushIntent != null) {
            App.getInstance().stopService(pushIntent);
            pushIntent = null;
        }
    }

    @Override
    public void startRecord() {
    }

    @Override
    public void startPushService(String momoIp, int port) {
        logger.log("llc-------- port=" + port + ",ip=" + momoIp);
        // Hidden again when a ConnResult arrives or when an error closes the screen.
        view.showLoading();
        // LiveAidPushConfig is filled before startService so the values are in place when
        // PushService starts.
        LiveAidPushConfig.host = momoIp;
        LiveAidPushConfig.port = port;
        // A second call replaces the stored intent, so destroy stops the service through the
        // latest one.
        pushIntent = new Intent(App.getInstance(), PushService.class);
        App.getInstance().startService(pushIntent);
    }


    @Override
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Synchronized with the flag test, so errors reported from two threads at once still close the
     * screen once. Example: ERROR_MOMO followed by ERROR_LIVEAID shows only the first message.
     */
    private synchronized void showErrorTip(@StringRes int stringId, String errorCode) {
        // Only the first error while recording is reported
        if (recording) {
            recording = false;
            logger.log("llc--------------- showErrorTip");
            closeStream(ErrorKit.resolveMessage(stringId, errorCode));
        }
    }

    private void closeStream(final String errorString) {
        logger.log("llc--------------- closeStream");
        // Hides loading, shows the message and finishes the view in one posted step, which is
        // skipped if destroy already cleared the view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideLoading();
                    view.showError(errorString);
                    view.finishView();
                }
            }
        });

    }

    @Override
    public void requestBitRate() {
        logger.log("llc---- sendBitRateRequest");
        new BitRateRequest(new ResponseCallback<BitRateBean>() {

            @Override
            public void onSuccess(BitRateBean bitRateBean) {
                super.onSuccess(bitRateBean);
                logger.log("llc---- sendBitRateRequest:onSuccess");
                // Bit rate is shown only when the response has data, ec is 200 and enable is 1;
                // any other response leaves the view unchanged.
                if (view != null && bitRateBean != null && bitRateBean.getData() != null) {
                    if (bitRateBean.getEc() == 200) {
                        if (bitRateBean.getData().getEnable() == 1) {
                            view.showBitRate(bitRateBean.getData());
                        }
                    }
                }

            }

            @Override
            public void onError(int ec, String em) {
                super.onError(ec, em);
                // Failures are only logged, and the view is not told.
                logger.log("llc---- sendBitRateRequest:onError:" + ec + "<>" + em);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }).request();
    }

    @Override
    public void changeBitRate(int type, long maxRate) {
        // The rate and type go out as a request through the SoPipleClientManager singleton, and no
        // reply is handled here.
        ChangeBitRateParams params = new ChangeBitRateParams();
        params.setRate(maxRate);
        params.setType(type);
        SoPipleClientManager.getInstance().send(new ChangeBitRateReq(params));
    }

    @Override
    public void changeRecordType(int type) {
        ChangeRecordParams params = new ChangeRecordParams();
        params.setType(type);
        SoPipleClientManager.getInstance().send(new ChangeRecordReq(params));
    }

    @Override
    public void onSocketReady(String streamIp, int streamPort) {
        // Fails only when the retry count is strictly above the maximum: with a maximum of 3, a
        // count of 4 reports e0005 and ends recording, while a count of 3 passes.
        if (SocketConfig.getInstance().getRetryCount() > SocketConfig.getInstance().getMaxRetryCount()) {
            showErrorTip(R.string.liveaid_record_socket_fail, "e0005");
            return;
        }
        if (!socketRetried) {
            socketRetried = true;
        }
    }

}

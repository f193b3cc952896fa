/*
 * Drives a recording screen over a LiveAidSocket: start creates the socket and attaches a
 * listener, startPushService and onSocketReady point it at an address and request a push address,
 * and the listener's callbacks update the view or close it on error. Socket results are posted
 * through the base handler before they touch the view. The view reference is nulled on destroy, so
 * each posted block rechecks it. The running flag lets only the first error close the screen, and
 * the connecting flag keeps onSocketReady from issuing overlapping requests until a connect result
 * arrives.
 */
package com.talvetra.liveaid.presentation.presenter;

import android.support.annotation.StringRes;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.config.SocketConfig;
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

public class RecordPresenterBase extends BasePresenter implements RecordContract.Presenter {

    /**
     * Set by start and cleared by destroy or by the first error; showErrorTip reads it so it acts
     * only once.
     */
    private boolean running = false;
    private RecordContract.View view;
    private LiveAidSocket socket;
    /**
     * Returned unchanged by getStatusCode, since nothing here assigns it after construction.
     */
    private int status = 202;
    /**
     * True from an onSocketReady request until the next ConnResult; an error does not clear it.
     */
    private boolean connecting = false;


    public RecordPresenterBase(RecordContract.View view) {
        this.view = view;
        view.setPresenter(RecordPresenterBase.this);
    }

    @Override
    public void start() {
        running = true;
        //liveaidSocket参数初始化
        socket = new LiveAidSocket();
        // start must run before any method that uses the socket, since the socket is only created
        // here.
        socket.setConnectionListener(socketListener);
    }


    @Override
    @AidStatistic(logType = "honey_2_12_camera_ext_la_disconnect", statisticType = 2)
    public void destroy() {
        // The view is detached and nulled before the socket is torn down, so runnables still
        // queued on the handler find view null and do nothing.
        view.setPresenter(null);
        view = null;
        running = false;
        socket.destroy();
    }

    @Override
    public void startPushService(final String ip, final int port) {

        logger.debug("llc-------- port=" + port  + ",ip=" + ip);
        view.showLoading();

        socket.setAddress(ip, port);
        socket.requestPushAddress(0);


    }

    @Override
    public void startRecord() {
        socket.disconnectAndStop();

    }

    @Override
    public int getStatusCode() {
        return this.status;
    }


    /**
     * Synchronized so two error callbacks arriving together cannot both pass the running check;
     * the second one sees false and returns, as does any error after destroy.
     */
    private synchronized void showErrorTip(@StringRes int resId, String postfix) {
        if (!running)
            return;
        running = false;
        logger.debug("llc--------------- showErrorTip");
        closeStream(ErrorKit.resolveMessage(resId, postfix));
    }


    private void closeStream(final String msg) {
        logger.debug("llc--------------- closeStream");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideLoading();
                    view.showError(msg);
                    view.finishView();

                }
            }
        });
    }


    private LiveAidSocket.LiveAidSocketListener socketListener = new LiveAidSocket.LiveAidSocketListener() {
        @Override
        public void onConnectResult(BaseResult bean) {
            final ConnResult connResult;
            // Results of any other BaseResult type are ignored and leave connecting unchanged.
            if (bean instanceof ConnResult) {
                connResult = (ConnResult) bean;

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (view != null) {
                            view.hideLoading();
                            view.showTip(R.string.liveaid_record_success);
                        }
                        // This is the only place connecting is cleared, so after a successful
                        // connect the next onSocketReady may request again.
                        connecting = false;

                        // The stream port is stored in the shared SocketConfig singleton as well
                        // as shown in the view.
                        SocketConfig.getInstance().setStreamPort(connResult.getStream_port());

                        if (view != null) {
                            view.showStreamInfo("", connResult.getStream_port());
                            view.showRecordTip(connResult.getLog_interval());
                        }
                    }
                });


            }
        }

        @Override
        public void onError(SoPipleError soPipleError) {

            // Each error kind maps to its own message resource, and the postfix is passed with it
            // to ErrorKit.resolveMessage; for example ERROR_MOMO yields the mm-disconnect text
            // with "e0001".
            switch (soPipleError) {
                case ERROR_CONNECTION_FAILED:
                    showErrorTip(R.string.liveaid_record_socket_timeout, "");
                    break;
                case ERROR_MOMO:
                    showErrorTip(R.string.liveaid_record_mm_socket_disconnect, "e0001");
                    break;
                case ERROR_LIVEAID:
                    showErrorTip(R.string.liveaid_record_aid_socket_disconnect, "");
                    break;
                default:
                    showErrorTip(R.string.liveaid_record_socket_fail, "e0005");
                    break;
            }
        }
    };


    @Override
    public void requestBitRate() {
        logger.debug("llc---- sendBitRateRequest");
        BitRateRequest request = new BitRateRequest(new ResponseCallback<BitRateBean>() {
            @Override
            public void onSuccess(BitRateBean data) {
                handleBitRate(data);
            }

            @Override
            public void onError(int errcode, String errmsg) {
                super.onError(errcode, errmsg);
                logger.debug("llc---- sendBitRateRequest:onError:" + errcode + "<>" + errmsg);

            }

            public void handleBitRate(BitRateBean bean) {
                super.onSuccess(bean);
                logger.debug("llc---- sendBitRateRequest:onSuccess");

                // The bit rate is shown only for a full success: a null view, bean or data, an ec
                // other than 200, or an enable other than 1 all return silently, so ec 200 with
                // enable 0 shows nothing.
                if (view == null || bean == null || bean.getData() == null || bean.getEc() != 200 || bean.getData().getEnable() != 1) {
                    return;
                }
                view.showBitRate(bean.getData());
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

        });
        request.execute();

    }

    @Override
    public void changeBitRate(int frame, long bitrate) {
        // Sent through the SoPipleClientManager singleton rather than the socket field; frame
        // becomes the params type and bitrate becomes the rate.
        ChangeBitRateParams params = new ChangeBitRateParams();
        params.setRate(bitrate);
        params.setType(frame);
        SoPipleClientManager.getInstance().send(new ChangeBitRateReq(params));
    }

    @Override
    public void changeRecordType(int type) {
        ChangeRecordParams params = new ChangeRecordParams();
        params.setType(type);
        SoPipleClientManager.getInstance().send(new ChangeRecordReq(params));
    }

    @Override
    public void onSocketReady(final String ip, final int port) {
        // The retry count is only read here, never incremented; with a max of 3, a count of 4 ends
        // the screen with the generic failure, while a count of 3 still allows a request.
        if (SocketConfig.getInstance().getRetryCount() > SocketConfig.getInstance().getMaxRetryCount()) {
            showErrorTip(R.string.liveaid_record_socket_fail,"e0005");
        } else if (!connecting) {
            connecting = true;

            socket.setAddress(ip, port);
            socket.requestPushAddress(10);
        }
    }


}

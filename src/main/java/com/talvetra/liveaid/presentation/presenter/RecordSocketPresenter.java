/*
 * Drives the same recording screen contract through an ILiveAidSence created in start.
 * startPushService connects the scene with a listener: its success callback updates the view, and
 * its disconnect callback closes the screen with the scene's error text. Bit rate and record type
 * changes are delegated to the scene, while the bit rate query goes through a BitRateRequest whose
 * result is filtered before display. onSocketReady restarts the media connection instead of
 * opening a new one. start must be called before any method that uses the scene.
 */
package com.talvetra.liveaid.presentation.presenter;

import android.support.annotation.StringRes;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.foundation.liveaidsence.ILiveAidSence;
import com.talvetra.liveaid.foundation.liveaidsence.LiveAidSenceListener;
import com.talvetra.liveaid.foundation.liveaidsence.LiveAidSencecopy;
import com.talvetra.liveaid.presentation.base.BasePresenter;
import com.talvetra.liveaid.presentation.contract.RecordContract;
import com.talvetra.liveaid.utils.ErrorKit;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.BitRateRequest;
import com.talvetra.pelrovel.api.beans.BitRateBean;
import com.talvetra.pelrovel.sopiple.business.res.ConnResult;

public class RecordSocketPresenter extends BasePresenter implements RecordContract.Presenter {

    private boolean running = false;
    RecordContract.View view;
    ILiveAidSence liveAidSence;

    public RecordSocketPresenter(RecordContract.View view) {
        this.view = view;
        view.setPresenter(RecordSocketPresenter.this);
    }

    @Override
    public void start() {
        running = true;
        //liveaidSocket参数初始化
        liveAidSence = LiveAidSencecopy.create();

    }

    @Override
    public void startPushService(String ip, int port) {

        view.showLoading();
        liveAidSence.connect(ip, port, createListener());
    }

    /**
     * A fresh listener is built for each startPushService call; reconnectMedia passes null instead
     * of building one.
     */
    private LiveAidSenceListener createListener() {

        LiveAidSenceListener listener = new LiveAidSenceListener() {

            @Override
            @AidStatistic(logType = "honey_2_12_camera_ext_la_connect_success", statisticType = 2)
            public void onClientConnSuccess(final ConnResult result) {
                logger.debug("llc—————————— 开始媒体连接");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may already have been nulled by destroy when this runs.
                        if (view == null)
                            return;
                        view.hideLoading();
                        view.showTip(R.string.liveaid_record_success);
                        view.showRecordTip(result.getLog_interval());
                        view.showStreamInfo("", result.getStream_port());
                    }
                });

            }

            @Override
            public void onDisconnected() {
                // The message resource and code are read from the scene at the time of the
                // disconnect.
                if (liveAidSence != null) {
                    showErrorTip(liveAidSence.getErrorMessageResId(), liveAidSence.getErrorCode());
                }
            }
        };
        return listener;
    }


    @Override
    public void onSocketReady(String ip, int port) {
        reconnectMedia();
    }

    /**
     * 重连媒体
     */
    public void reconnectMedia() {
        // Skipped when the scene is missing or reports a user close, so a deliberate stop is not
        // undone by a ready notification.
        if (liveAidSence != null && !liveAidSence.isUserClosed()) {
            ToastUtils.show("3秒后，媒体重连");
            liveAidSence.close();
            // Passing null drops every pending callback and message on the handler, including any
            // queued closeStream runnable.
            handler.removeCallbacksAndMessages(null);
            view.showRecordStarted();
            // Called with an empty address, port 0 and no listener, unlike the connect call in
            // startPushService.
            liveAidSence.connectForReconnect("", 0, null);
        }
    }

    @Override
    @AidStatistic(logType = "honey_2_12_camera_ext_la_disconnect", statisticType = 2)
    public void destroy() {
        // Destory SDK
        if (liveAidSence != null) {
            liveAidSence.close();
        }

        // Guarded so that a second destroy call does not dereference a null view.
        if (view != null) {
            view.setPresenter(null);
            view = null;
        }

        running = false;

    }

    @Override
    public void startRecord() {
        // Without a scene there is nothing to disconnect, so the screen is simply finished.
        if (liveAidSence != null)
            liveAidSence.disconnect(true);
        else
            view.finishView();
    }

    @Override
    public int getStatusCode() {
        // Reads the scene's error type, so calling this before start throws a
        // NullPointerException.
        return liveAidSence.getErrorType();
    }

    /**
     * Synchronized together with the running flag so that only the first disconnect closes the
     * screen; later calls, or any call after destroy, return.
     */
    private synchronized void showErrorTip(@StringRes int resId, String postfix) {
        if (!running)
            return;
        running = false;
        closeStream(ErrorKit.resolveMessage(resId, postfix));
    }

    private void closeStream(final String msg) {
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


    @Override
    public void changeBitRate(int complexity, long maxBitrateDelta) {
        liveAidSence.changeBitRate(complexity, maxBitrateDelta);
    }

    @Override
    public void requestBitRate() {
        BitRateRequest request = new BitRateRequest(new ResponseCallback<BitRateBean>() {
            @Override
            public void onSuccess(BitRateBean data) {
                handleBitRate(data);
            }

            public void handleBitRate(BitRateBean bean) {
                super.onSuccess(bean);

                // Display needs ec 200 and enable 1, so enable 0 leaves the view unchanged; the
                // view null check comes afterwards because destroy may have cleared it.
                if (bean == null || bean.getData() == null || bean.getEc() != 200 || bean.getData().getEnable() != 1) {
                    return;
                }
                if (view != null)
                    view.showBitRate(bean.getData());
            }

        });
        request.execute();

    }

    @Override
    public void changeRecordType(int type) {
        liveAidSence.changeRecordType(type);
    }
}

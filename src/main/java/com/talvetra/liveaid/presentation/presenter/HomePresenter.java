/*
 * Turns a scanned QR code into a connection check against a host and reports the outcome to the
 * home view. Text from onQrCodeScanned is split into fields and checked for type and version. The
 * accepted fields are stored in the shared SocketConfig singleton, and a reachability check then
 * runs on the PelrovelThreadPool executor. The result is posted back through the main-thread
 * handler, so the posted code checks the view for null because destroy may have cleared it
 * meanwhile. start registers for network changes, and destroy undoes that registration.
 */
package com.talvetra.liveaid.presentation.presenter;

import com.talvetra.liveaid.aop.annotation.AidNonNull;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.config.Config;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.presentation.base.BasePresenter;
import com.talvetra.liveaid.presentation.contract.HomeContract;
import com.talvetra.liveaid.utils.AidKit;
import com.talvetra.liveaid.utils.QRCodeUtils;
import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.NetworkSubscriber;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.HashMap;
import java.util.Map;

public class HomePresenter extends BasePresenter implements
        HomeContract.Presenter {

    /**
     * Set in the constructor and cleared by destroy; the error and result paths check it for null
     * before use.
     */
    HomeContract.View view;
    private SocketConfig socketConfig;
    private NetworkSubscriber networkSubscriber;

    public HomePresenter(HomeContract.View view) {
        this.view = view;
        view.setPresenter(this);
        socketConfig = SocketConfig.getInstance();
    }


    @AidStatistic(logType = "honey_2_12_camera_ext_la_setup", statisticType = 2)
    @Override
    public void start() {
        // Network events arrive on the main thread; type 1 lets scanning resume, and any other
        // type shows the network error.
        networkSubscriber = new NetworkSubscriber() {
            @Override
            public void onEventMainThread(NetworkEvent networkEvent) {
                if (networkEvent.getType() == 1) {
                    HomePresenter.this.view.showScanning();
                } else {
                    HomePresenter.this.view.showNetworkError();
                }
            }
        };
        networkSubscriber.register();
    }

    @Override
    public void destroy() {
        // Guards against destroy running before start or running twice.
        if (networkSubscriber != null) {
            networkSubscriber.unregister();
            networkSubscriber = null;
        }
        // Detaches both sides so the view no longer holds this presenter.
        this.view.setPresenter(null);
        this.view = null;
    }

    @Override
    public void onQrCodeScanned(String qrString) {
        // Loading is hidden again on every exit: scan failure, rejected version, missing extras,
        // or the posted connect result.
        view.showLoading();
        processQRResult(qrString);
    }

    @AidNonNull
    private void processQRResult(String qrString) {
        logger.log("llc---------- qrCode:" + qrString);
        // Yields positional fields: host, port, live type, version, then two extras. A null result
        // or fewer than four fields counts as an invalid code.
        String[] qrInfos = QRCodeUtils.parseQrContent(qrString);
        if (qrInfos == null) {
            showScanFailed();
            return;
        }
        if (qrInfos.length < 4) {   // 至少4个字段
            showScanFailed();
            return;
        }
        String ip = qrInfos[0];
        // Unparsable numbers fall back to 0, so a bad port becomes 0 and a bad type becomes type
        // 0.
        int port = PelrovelKit.parseInt(qrInfos[1], 0);
        int liveType = PelrovelKit.parseInt(qrInfos[2], 0);
        // Stored globally before the version check, so even a rejected code changes
        // Config.deviceType.
        Config.deviceType = liveType;
        int version = PelrovelKit.parseInt(qrInfos[3], 0);
        if (isSupportedVersion(liveType,version)) {
            socketConfig.setLocalIp(AidKit.getLocalIp());
            socketConfig.setHost(ip);
            socketConfig.setPort(port);
            socketConfig.setDeviceType(liveType + "");
            socketConfig.setDeviceId(AidKit.getDeviceId());

            // A QR code without the two extra fields cannot be used
            try {
                // With only four or five fields these indexes throw, and the catch turns that into
                // a connect error before connectSocket is reached.
                socketConfig.setFirstExtra(qrInfos[4]);
                socketConfig.setSecondExtra(qrInfos[5]);
            } catch (Exception e) {
                if (view != null) {
                    view.showConnectError();
                    view.hideLoading();
                }
                return;
            }
            connectSocket(ip, port);
        } else {
            if (view != null) {
                view.showConnectError();
                view.hideLoading();
            }
        }
    }

    /**
     * Only types 1 and 0 pass, each with its own minimum: type 1 with version 681 passes, type 1
     * with 680 fails, type 0 needs at least 1160, and any other type fails.
     */
    private boolean isSupportedVersion(int liveType, int version) {
        return (liveType == 1 && version >= 681) || (liveType == 0 && version >= 1160);
    }

    private void showScanFailed() {
        if (view != null) {
            view.showInvalidQr();
            view.hideLoading();
        }
    }

    private void connectSocket(final String ip, final int port) {
        // Runs off the main thread, so onQrCodeScanned returns at once while loading stays
        // visible.
        PelrovelThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                resolveConnection(ip, port);
            }
        });
    }

    private void resolveConnection(String host, int momoPort) {
        // Hosts accepted by AidKit.isTrustedHost skip the reachability probe and count as
        // connected at once.
        if (AidKit.isTrustedHost(host)) {
            notifyConnectResult(true, host, momoPort);
            return;
        }

        // Probes the host from the current local address on the pool thread, so a slow probe does
        // not block the UI.
        boolean suc = AidKit.isReachable(AidKit.getLocalIp(), host);
        if (suc) {
            notifyConnectResult(true, host, momoPort);
        } else {
            notifyConnectResult(false, host, momoPort);
        }
    }

    /**
     * Builds the failure fields, error 1 and type helperConnectFailed, fresh on each call.
     */
    @AidStatistic(logType = "app_act_connect_failed", statisticType = 1)
    private Map<String, String> verifyStatistic() {
        Map<String, String> map = new HashMap<>();
        map.put("error", "1");
        map.put("type", "helperConnectFailed");
        return map;
    }

    private void notifyConnectResult(final boolean result, final String aidIP, final int aidPort) {
        // This is recorded only when the connection failed.
        if (!result) {
            verifyStatistic();
        }
        // View updates must happen on the main thread, so the result is posted through the base
        // class handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (result) {
                        view.showConnected(aidIP, aidPort);
                    } else {
                        view.showConnectFailed();
                    }
                    view.hideLoading();
                }
            }
        });
    }

}

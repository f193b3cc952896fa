/*
 * Drives the chooser's connection. create prepares ApiPush, registers connection listeners, copies
 * server settings into LiveAidPushConfig and starts the push service with progress showing. A
 * connected event triggers a connection request, whose reply fills SocketConfig or closes the
 * view; a failed connect, rejected reply or closed connection also ends the view. Choices,
 * disconnects and the option list go through ApiPush or a request, and destroy undoes create.
 */
package com.talvetra.liveaid.module.chooselivetype;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.liveaid.app.App;
import com.talvetra.liveaid.config.LiveAidPushConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.helper.NotificationHelper;
import com.talvetra.liveaid.module.base.BasePresenter;
import com.talvetra.liveaid.module.home.HomeActivity;
import com.talvetra.liveaid.utils.base.AppUtils;
import com.talvetra.liveaid.utils.base.Utils;
import com.talvetra.pelrovel.aid.BaseApiRequeset;
import com.talvetra.pelrovel.aid.HelperUserSettingsOptionsRequest;
import com.talvetra.pelrovel.aid.beans.HelperUserSettingsOptionsBean;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.ConnectionClosedSubscriber;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.ConnectionSubscriber;
import com.talvetra.pelrovel.aidsopiple.business.ReqCallback;
import com.talvetra.pelrovel.aidsopiple.business.res.ConnResult;

public class ChooseLiveTypePresenter extends BasePresenter<ChooseLiveTypeContract.View> implements ChooseLiveTypeContract.Presenter {
    /**
     * Both subscribers are created in registerSubscribers and unregistered in destroy without null
     * checks, so destroy requires create to have run first.
     */
    private ConnectionSubscriber connectionSubscriber;
    private ConnectionClosedSubscriber connectionClosedSubscriber;

    public ChooseLiveTypePresenter(ChooseLiveTypeContract.View view) {
        super(view);
    }

    @Override
    public void create() {
        //初始化apipush
        ApiPush.getInstance().prepare();
        //注册监听
        registerSubscribers();
        //保存服务器端信息
        saveServerConfig();
        // Started last, after the listeners are registered and the server settings copied.
        initApp();
    }

    private void registerSubscribers() {
        connectionSubscriber = new ConnectionSubscriber() {
            @Override
            public void onEventMainThread(ConnectionEvent event) {
                // The progress shown in initApp is hidden on either outcome.
                view.hideProgress();
                if (event.connected) {
                    // A connection only opens the socket; the connection request in connect
                    // decides whether the session is accepted.
                    connect();
                    view.showToastResId(R.string.liveaid_socket_connect_success);
                } else {
                    view.showToastResId(R.string.liveaid_socket_connect_fail);
                    view.close();
                }
            }
        };
        connectionSubscriber.register();
        connectionClosedSubscriber = new ConnectionClosedSubscriber() {

            @Override
            public void onEventMainThread(ConnectionClosedEvent event) {
                // A close type other than 0 also posts a notification that opens HomeActivity;
                // type 0 goes straight to the toast and close.
                if (event.closeType != 0) {
                    NotificationHelper.getInstance().
                            notify(HomeActivity.class,
                                    AppUtils.getAppName(Utils.getContext()), AppUtils.getAppName(Utils.getContext()),
                                    "已与示例直播间断开连线", R.drawable.ic_launcher,
                                    1);
                }

                // The toast and close run only while a view is attached.
                if (view != null) {
                    view.showToast(event.message);
                    view.closeView();
                }
            }
        };
        connectionClosedSubscriber.register();
    }

    private void saveServerConfig() {
        // The host is taken from SocketConfig's getUid and the port from its getPort.
        LiveAidPushConfig.host = SocketConfig.getInstance().getUid();
        LiveAidPushConfig.port = SocketConfig.getInstance().getPort();
    }

    private void initApp() {
        view.showProgress();
        App.getInstance().startPushService();
    }

    @Override
    public void destroy() {
        // Stops the service first, then clears ApiPush and drops the listeners, reversing create.
        App.getInstance().stopPushService();
        ApiPush.getInstance().clear();
        unregisterSubscribers();
        super.destroy();
    }

    private void unregisterSubscribers() {
        connectionSubscriber.unregister();
        connectionClosedSubscriber.unregister();
    }

    @Override
    public void sendLiveType(int type) {
        ApiPush.getInstance().sendChooseLiveTypeReq(type);
    }

    private void connect() {
        ApiPush.getInstance().sendConnReq(new ReqCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The result object is cast to ConnResult without a check.
                handleConnResult((ConnResult) obj);
            }

            public void handleConnResult(ConnResult result) {
                super.onSuccess(result);
                // Only success == 1 is accepted. The reply's fields go into SocketConfig, where
                // the activity's statistics later read deviceId and displayName.
                if (result.getSuccess() == 1) {//成功
                    SocketConfig.getInstance().setConnectTimeout(result.getLog_interval());
                    SocketConfig.getInstance().setDeviceId(result.getRoomid());
                    SocketConfig.getInstance().setUserName(result.getCircleid());
                    SocketConfig.getInstance().setClientIp(result.getMomoid());
                    SocketConfig.getInstance().setDisplayName(result.getShowid());
                } else {
                    // Any other value shows the server's reason and closes.
                    view.showToast(result.getReason());
                    view.close();
                }
            }

            @Override
            public void onFail() {
                // A failed request closes the view the same way as a failed socket connection.
                super.onFail();
                view.showToastResId(R.string.liveaid_socket_connect_fail);
                view.close();
            }
        });
    }

    @Override
    public void disconnect() {
        // Closes right after sending, without waiting for a reply.
        ApiPush.getInstance().sendClientDisconnReq("直播助手断开连接");
        view.close();
    }

    @Override
    public void loadOptions() {
        new HelperUserSettingsOptionsRequest(new BaseApiRequeset.ResponseCallback<HelperUserSettingsOptionsBean>() {
            @Override
            public void onSuccess(HelperUserSettingsOptionsBean bean) {
                handleOptions(bean);
            }

            public void handleOptions(HelperUserSettingsOptionsBean bean) {
                super.onSuccess(bean);
                // Skipped if the view has been detached by the time the reply arrives.
                if (view != null) {
                    view.showOptions(bean);
                }
            }
        }).headSafeRequest();
    }
}

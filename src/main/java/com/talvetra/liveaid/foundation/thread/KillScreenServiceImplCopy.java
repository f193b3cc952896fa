package com.talvetra.liveaid.foundation.thread;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.liveaid.config.LiveAidPushConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.cache.ACache;
import com.talvetra.liveaid.foundation.daemon.base.AbsWorkService;
import com.talvetra.liveaid.module.screen.KillActivity;
import com.talvetra.liveaid.module.screen.ScreenPublishView;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.Utils;
import com.talvetra.pelrovel.aidsopiple.business.ReqCallback;
import com.talvetra.pelrovel.aidsopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.aidsopiple.business.res.HelperStartPushResult;
import com.talvetra.pelrovel.aidsopiple.entities.Address;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Work service that restores the saved push host and port, then opens KillActivity.
 */
public class KillScreenServiceImplCopy extends AbsWorkService {

    //是否做任务的标志
    public static boolean stopRequested = false;
    public static Subscription workSubscription;
    private String closeState;

    /**
     * 是否 任务完成, 不再需要服务运行?
     *
     * @return 应当停止服务, true;
     * 应当启动服务, false;
     * 无法判断, 什么也不做, null.
     */
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return stopRequested;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        L.log("--------------------------------------------------KillScreenServiceImpl:startWork");
        // Must run before subscribing, since the action logs the LiveAidPushConfig values this
        // step may overwrite.
        loadConfig();
        reserved();
        workSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                // Emits once and never completes, so the subscription stays live until stopWork
                // unsubscribes it.
                subscriber.onNext(null);

            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                L.log("doOnUnsubscribe---------->保存数据到磁盘。");
                AbsWorkService.cancelWork();
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object count) {
                L.log("开启Socket连接-> hostname:" + LiveAidPushConfig.host + "-> port:" + LiveAidPushConfig.port);
                // Opened on every startWork, since the source emits once per subscription.
                startActivity(new Intent(Utils.getContext(), KillActivity.class));
            }
        });
    }

    private void loadConfig() {
        // Reads the keys onServiceKilled writes; closeState is stored even when host or port is
        // absent.
        closeState = ACache.get(Utils.getContext()).getAsString("close");
        String hostname= ACache.get(Utils.getContext()).getAsString("hostname");
        String port = ACache.get(Utils.getContext()).getAsString("port");

        L.log("--------> hostname:" + hostname + "-> port:" + port + "-> close:" + closeState);

        // If either value is null or empty, LiveAidPushConfig keeps its current host and port.
        if(TextUtils.isEmpty(hostname) || TextUtils.isEmpty(port)){
            return;
        }

        LiveAidPushConfig.host = hostname;
        // A numeric string such as "8080" becomes 8080; a non-numeric one throws
        // NumberFormatException.
        LiveAidPushConfig.port = Integer.valueOf(port);
    }

    private void reserved() {
    }

    private void startSocket() {
        SoPipleClientManager.getInstance().start(new Address("111", 0));
        WidgetSocket.getInstance().attach(SoPipleClientManager.getInstance());
    }

    private void requestPush() {
        // On success the current hostname and the returned stream port go to SocketConfig before
        // KillActivity is opened.
        ApiPush.getInstance().sendHelperStartPushReq(1, "", "", "", "", new ReqCallback<HelperStartPushResult>() {
            @Override
            public void onSuccess(HelperStartPushResult bean) {
                L.log("onSuccess-------------" + LiveAidPushConfig.host + "---------------------" + bean.getStream_port() + "--------------------");
                super.onSuccess(bean);
                SocketConfig.getInstance().setHostname(LiveAidPushConfig.host);
                SocketConfig.getInstance().setStreamPort(bean.getStream_port());
                startActivity(new Intent(Utils.getContext(), KillActivity.class));
            }

            @Override
            public void onFail() {
                L.log("onFail------------------------------------------------------");
                super.onFail();
            }
        });
    }

    private void startScreenPublish() {
        ScreenPublishView _publishView = new ScreenPublishView(null);
        _publishView.startPublish();
        WidgetStream.getInstance().attach(_publishView.getStreamer());
    }

    @Override
    public void onStopWork(Intent intent, int flags, int startId) {
        stopWork();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return workSubscription != null && !workSubscription.isUnsubscribed();
    }

    @Override
    public IBinder onBindWork(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        // Saves host and port so the next loadConfig can restore them; the port is written as text
        // to match its Integer.valueOf read.
        System.out.println("onServiceKilled---->保存数据到磁盘");
        ACache.get(Utils.getContext()).put("close","1");
        ACache.get(Utils.getContext()).put("hostname", LiveAidPushConfig.host);
        ACache.get(Utils.getContext()).put("port", String.valueOf(LiveAidPushConfig.port));
    }

    public static void stopWork() {
        // Set before unsubscribing so shouldStopService reports true during teardown.
        stopRequested = true;
        if (workSubscription != null) {
            workSubscription.unsubscribe();
        }
        cancelWork();
    }
}

package com.talvetra.liveaid.foundation.thread;

import android.content.Intent;
import android.os.IBinder;

import com.talvetra.liveaid.config.LiveAidPushConfig;
import com.talvetra.liveaid.foundation.daemon.base.AbsWorkService;
import com.talvetra.liveaid.module.screen.ScreenPublishView;
import com.talvetra.liveaid.utils.L;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Work service that starts screen publishing once per startWork.
 */
public class StreamServiceImpl extends AbsWorkService {

    //是否做任务的标志
    public static boolean stopRequested = false;
    public static Subscription workSubscription;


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
        L.log("--------------------------------------------------StreamServiceImpl:startWork");

        // Emits one null and never completes, so isWorkRunning stays true until stopWork
        // unsubscribes.
        workSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                subscriber.onNext(null);

            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                L.log("doOnUnsubscribe---------->保存数据到磁盘。");
                AbsWorkService.cancelWork();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object count) {
                L.log("开启Socket连接-> hostname:" + LiveAidPushConfig.host + "-> port:" + LiveAidPushConfig.port);

                ScreenPublishView _publishView = new ScreenPublishView(null);
                _publishView.startPublish();
            }
        });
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
        System.out.println("onServiceKilled---->保存数据到磁盘");
    }

    public static void stopWork() {
        // Set first so shouldStopService reports true while the subscription is torn down.
        stopRequested = true;
        if (workSubscription != null) {
            workSubscription.unsubscribe();
        }
        cancelWork();
    }
}

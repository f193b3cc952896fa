package com.talvetra.liveaid.foundation.thread;

import android.content.Intent;
import android.os.IBinder;

import com.talvetra.liveaid.foundation.cache.ACache;
import com.talvetra.liveaid.foundation.daemon.DaemonHelper;
import com.talvetra.liveaid.foundation.daemon.base.AbsWorkService;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.Utils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Work service whose task is entering daemon mode when the cached "inScreen" flag is true.
 */
public class KillScreenServiceImpl extends AbsWorkService {

    //是否做任务的标志
    public static boolean stopRequested = false;
    public static Subscription workSubscription;
    public static boolean inScreenMode = false;
    /**
     * 是否 任务完成, 不再需要服务运行?
     *
     * @return 应当停止服务, true;
     * 应当启动服务, false;
     * 无法判断, 什么也不做, null.
     */
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        // Never returns null, so the base class always gets a decision; once stopWork sets the
        // flag it stays true for the process.
        return stopRequested;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        L.log("--------------------------------------------------KillScreenServiceImpl->startWork");
        Object result =  ACache.get(Utils.getContext()).getAsObject("inScreen");
        // A missing entry or any non-Boolean value leaves inScreenMode false.
        if(result != null && result instanceof Boolean){
            inScreenMode = (boolean)result;
        }else {
            inScreenMode = false;
        }
        // The source emits one null when subscribed and never completes, so the action runs once
        // and the subscription stays live until unsubscribed, which isWorkRunning relies on.
        workSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                subscriber.onNext(null);

            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                L.log("doOnUnsubscribe---------->保存数据到磁盘。");
                // Unsubscribing alone is enough to cancel the work through the base class.
                AbsWorkService.cancelWork();
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object count) {
                L.log("是否守护-> inScreen:" + inScreenMode);
                if(inScreenMode) {
                    L.log("守护准备进入");
                    DaemonHelper.getInstance().enterDaemon();
                }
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
        L.log("--------------------------------------------------KillScreenServiceImpl->onServiceKilled:保存数据");
    }

    public static void stopWork() {
        // Set before unsubscribing so shouldStopService already reports true while the work is
        // being torn down.
        stopRequested = true;
        if (workSubscription != null) {
            workSubscription.unsubscribe();
        }
        cancelWork();
    }
}

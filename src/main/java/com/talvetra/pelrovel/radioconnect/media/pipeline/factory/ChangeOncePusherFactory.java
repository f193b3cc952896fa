/*
 * Moves from one pusher to another in a single pass: it stops the current pusher, then creates and
 * starts one of pusherType. onStart arms a 5-second timer and calls stopPush. The record-stop
 * callback clears recordStateListener, ends the timer through stopSubject, reports the stop and
 * calls createPusher. If the timer fires while recordStateListener is still set, it forces
 * notifyRecordStarted with the old pipeline.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.factory;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.MoOnceObserver;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 不同厂商的推流切换 微辣到声网/IJK 声网到IJK 声网到微辣/IJK IJK到声网/微辣
 */
public class ChangeOncePusherFactory extends ChangePusherFactory {

    /**
     * Old pusher's pipeline, saved before stopping so the timeout can pass it to
     * notifyRecordStarted.
     */
    private IPusherPipeline recordPipeline;

    @Override protected void onStart() {

        recordPipeline = pusher.getPusherPipeline();
        // The timer is armed before stopPush, so a stop callback that arrives at once can still
        // cancel it.
        scheduleTimeout(5 * 1000);
        stopOldPusher();
    }

    private void stopOldPusher() {
        Flow.getInstance().trace(getClass(), "start 停止推流器" + pusher.getPusherType());
        pipeline.addRecordStateListener(recordStateListener = new MomoPipelineModuleRegister.OnRecordStateListener() {

            @Override public void onRecordStop(IPusherPipeline recordStop) {
                Flow.getInstance().trace(ChangeOncePusherFactory.this.getClass(), "end 停止推流器->" + recordStop + "成功");
                // Clearing recordStateListener is the signal the timer checks to tell that the
                // stop arrived.
                if (pipeline != null && recordStateListener != null) {
                    pipeline.removeRecordStateListener(recordStateListener);
                    recordStateListener = null;
                }
                if (stopSubject != null) {
                    stopSubject.onNext("stop");
                }
                if (switchListener != null) {
                    switchListener.onPusherStop(pusher);
                }
                TypeConstant.PusherType lastPusherType = null;
                if (pusher != null) {
                    lastPusherType = pusher.getPusherType();
                }
                // Builds the pusher of the requested type and starts it.
                createPusher();

            }

            @Override public void onRecordStart(IPusherPipeline recordPipeline) {
            }

        });
        // The stop result comes back through the listener registered above.
        pusher.stopPush();
    }

    public void scheduleTimeout(long delay) {
        Flow.getInstance().trace(getClass(), "定时：" + delay);
        // Bound to stopSubject, so the "stop" emitted by the stop callback ends the subscription
        // before it fires.
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxLifecycle.bindUntilEvent(stopSubject, "stop"))
                .observeOn(Schedulers.io())
                .subscribe(new MoOnceObserver<Long>() {

                    @Override public void onNextOnce(@NonNull Long aLong) {
                        // Once the stop callback has cleared the listener, the switch went
                        // through and nothing is forced.
                        if (recordStateListener == null) {
                            return;
                        }
                        Flow.getInstance().trace(ChangeOncePusherFactory.this.getClass(), "超时强制调用：recordStop:" + recordPipeline);
                        pipeline.notifyRecordStarted(recordPipeline);
                    }
                });
    }

    protected void createPusher() {
        Flow.getInstance().trace(getClass(), "start 创建推流器" + pusherType);
        // Overwrites the shared pusher field, so the info listener reports the new pusher.
        pusher = pusherFactory.createPusher(activity, pipeline, modelManage, pusherType);
        Flow.getInstance().trace(getClass(), "end 创建推流器 " + pusher + " 成功");
        if (switchListener != null) {
            switchListener.onPusherCreate(pusher);
        }
        startPusher();
    }

    protected void startPusher() {
        Flow.getInstance().trace(getClass(), "startPusher " + pusher);
        // Removes itself on the first success code and then reports onPusherStart once.
        pipeline.addInfoListener(infoListener = new MomoPipelineModuleRegister.OnInfoListener() {

            @Override public void onInfo(int what, int extra, IPusherPipeline mPusherPipeline) {
                // 推流成功的 info 码
                if (what == 12292 || what == 4103 || what == 8196) {
                    Flow.getInstance().trace(ChangeOncePusherFactory.this.getClass(), "推流成功:" + mPusherPipeline);
                    pipeline.removeInfoListener(infoListener);
                    infoListener = null;

                    if (switchListener != null) {
                        switchListener.onPusherStart(pusher);
                    }
                }
            }

        });
        pusher.startPush(false);
    }
}

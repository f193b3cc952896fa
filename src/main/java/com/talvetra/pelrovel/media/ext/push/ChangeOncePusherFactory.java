/*
 * Replaces the current pusher with one of the requested type in a single pass: stop the old
 * pusher, wait for the pipeline's record-stopped callback, build the new pusher through
 * PusherFactory and start it. onStart schedules a five-second timer first, then registers the stop
 * listener and calls stopPush. The stop callback clears recordStateListener and emits "stop" on
 * stopSubject, which cancels a pending timer and makes an already-fired one return early. A
 * success opcode on the info listener ends the switch with onPusherStarted.
 */
package com.talvetra.pelrovel.media.ext.push;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.model.base.MoOnceObserver;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ChangeOncePusherFactory extends ChangePusherFactory {

    /**
     * Captured before stopPush, since the pusher field is replaced once createPusher runs.
     */
    private IPusherPipeline pipelineToStop;//保存需要在超时调用recordStop方法所使用的pusherPipeline

    @Override
    protected void onStart() {
        pipelineToStop = pusher.getPipeline();
        // 5 * 1000 = 5000 ms; scheduled before the stop listener so the timer already observes
        // stopSubject when "stop" is emitted.
        scheduleTimeout(5 * 1000);
        startStopListening();
    }

    private void startStopListening() {
        Flow.getInstance().logFlow(getClass(), "start 停止推流器" + pusher.getPusherType());
        pipeline.addRecordStateListener(recordStateListener = new MomoPipelineModuleRegister.OnRecordStateListener() {
            @Override
            public void onRecordStopped(IPusherPipeline pipeline) {
                Flow.getInstance().logFlow(ChangeOncePusherFactory.this.getClass(), "end 停止推流器->" + pipeline + "成功");
                // Guarded so a second delivery skips the removal; clearing the field is also the
                // signal the timer checks.
                if (ChangeOncePusherFactory.this.pipeline != null && recordStateListener != null) {
                    ChangeOncePusherFactory.this.pipeline.removeRecordStateListener(recordStateListener);
                    recordStateListener = null;
                }
                if (stopSubject != null) {
                    stopSubject.onNext("stop");
                }
                if (switchListener != null) {
                    switchListener.onPusherStop(pusher);
                }
                TypeConstant.PusherType pusherType = pusher != null ? pusher.getPusherType() : TypeConstant.PusherType.IJK;
                // createPusher uses the pusherType passed to start, so the replacement has the
                // requested type and the old pusher is dropped from the field.
                createPusher();
            }

            @Override
            public void onRecordStarted(IPusherPipeline pipeline) {

            }
        });
        // Stopping only after the listener is registered keeps a stop reported during stopPush
        // from being missed.
        pusher.stopPush();
        Flow.getInstance().logFlow(getClass(), "start 停止推流器" + pusher.getPusherType());
    }

    /**
     * Binding to stopSubject ends the timer when "stop" is emitted, and the callback runs on an io
     * thread.
     */
    public void scheduleTimeout(final long timeout) {
        Flow.getInstance().logFlow(getClass(), "定时：" + timeout);
        Observable.timer(timeout, TimeUnit.MILLISECONDS)
                .compose(RxLifecycle.bindUntilEvent(stopSubject, "stop"))
                .observeOn(Schedulers.io())
                .subscribe(new MoOnceObserver<Long>() {
                    @Override
                    public void onTimeout(@NonNull Long tick) {
                        // Nothing is done once the stop callback has cleared the listener, because the
                        // switch already went through. Otherwise the stopped callback is forced
                        // for the saved pipeline.
                        if (recordStateListener == null) {
                            return;
                        }
                        Flow.getInstance().logFlow(ChangeOncePusherFactory.this.getClass(), "超时强制调用：recordStop:" + pipelineToStop);
                        pipeline.notifyRecordStopped(pipelineToStop);
                    }
                });
    }

    /**
     * Needs setPusherFactory to have been called; the listener hears onPusherCreated before
     * pushing begins.
     */
    protected void createPusher() {
        Flow.getInstance().logFlow(getClass(), "start 创建推流器" + pusherType);
        pusher = pusherFactory.createPusher(activity, pipeline, params, pusherType);
        Flow.getInstance().logFlow(getClass(), "end 创建推流器 " + pusher + " 成功");
        if (switchListener != null) {
            switchListener.onPusherCreated(pusher);
        }
        startPushing();
    }

    protected void startPushing() {
        Flow.getInstance().logFlow(getClass(), "startPusher " + pusher);
        // Registered before startPush2(false); only the three listed opcodes remove the listener
        // and report the started pusher, while others leave it waiting.
        pipeline.addInfoListener(infoListener = new MomoPipelineModuleRegister.OnInfoListener() {
            @Override
            public void onInfo(int opcode, int errorCode, IPusherPipeline pipeline) {
                //推流成功的回调码
                switch (opcode) {
                    case 12292:
                    case 4103:
                    case 8196:
                        Flow.getInstance().logFlow(ChangeOncePusherFactory.this.getClass(), "推流成功:" + pipeline);
                        ChangeOncePusherFactory.this.pipeline.removeInfoListener(infoListener);
                        infoListener = null;
                        if (switchListener != null) {
                            switchListener.onPusherStarted(pusher);
                        }
                        break;
                }
            }
        });
        pusher.startPush2(false);
    }

}

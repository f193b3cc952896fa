/*
 * Switches a live stream between pushers on one pipeline by one of three paths chosen in onStart.
 * For any type other than IJK, the current pusher is asked to start multi-push, and a one-shot
 * info listener reports success. For IJK, a multi-push pusher first exits multi-push, while any
 * other pusher is stopped; an IJK pusher is then built through PusherFactory and started. Each
 * wait is a listener registered on the pipeline before the triggering call and removed inside its
 * own callback, and a ten-second timer watches stopCompleted and stopSubject to know whether the
 * stop already happened.
 */
package com.talvetra.pelrovel.media.ext.push;

import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.model.base.MoOnceObserver;
import com.talvetra.pelrovel.media.ext.push.multiple.IMultiplePusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ChangeMultiplePusherFactory extends ChangePusherFactory {

    /**
     * Set in the IJK path of onStart from the old pusher and cleared when the stop arrives; the
     * timer passes it to notifyRecordStopped.
     */
    private IPusherPipeline recordingPipeline;//保存需要在超时调用recordStop方法所使用的pusherPipeline
    /**
     * Read by the timer callback on an io thread and written by the record-state callback, hence
     * volatile; reset to false at each IJK start so an earlier switch can't make the new timeout
     * do nothing.
     */
    private volatile boolean stopCompleted = false;

    @Override
    protected void onStart() {
        //非IJK类型：在当前推流器上开启多推流
        if (pusherType != TypeConstant.PusherType.IJK) {
            // No timeout here: the multi-push path waits only for a success opcode.
            startMultiplePush(pusherType);
            return;
        }
        stopCompleted = false;
        recordingPipeline = pusher.getPipeline();
        // 10 * 1000 = 10000 ms. Scheduled before any listener is added because stopSubject is a
        // PublishSubject, so the timer must already be subscribed to see a "stop" emitted by a
        // stop callback.
        scheduleTimeout(10 * 1000);
        //多推流退出
        if (pusherType == TypeConstant.PusherType.IJK && pusher instanceof IMultiplePusher) {
            // Exit comes first; once the recording stops, stopCurrentPusher decides whether a full
            // stop and rebuild is still needed.
            startExitMultiplePush();
            return;
        }
        //对其他推流器退出
        stopCurrentPush();
    }

    /**
     * Keeps the same pusher object: the listener hears stop and created for it, then it is asked
     * to start multi-push with a type converted from the enum's ordinal.
     */
    private void startMultiplePush(TypeConstant.PusherType pusherType) {
        Flow.getInstance().logFlow(getClass(), "start 多推流");
        if (switchListener != null) {
            switchListener.onPusherStop(pusher);
            switchListener.onPusherCreated(pusher);
        }
        // The assignment inside the argument runs before addInfoListener, so the callback can
        // remove itself through infoListener.
        pipeline.addInfoListener(infoListener = new MomoPipelineModuleRegister.OnInfoListener() {
            @Override
            public void onInfo(int opcode, int errorCode, IPusherPipeline pipeline) {
                //推流成功的回调码
                switch (opcode) {
                    // Only these three opcodes count as success; any other opcode leaves the
                    // listener registered and waiting.
                    case 12292:
                    case 4103:
                    case 8196:
                        Flow.getInstance().logFlow(ChangeMultiplePusherFactory.this.getClass(), "end 多推流成功:" + pipeline);
                        // The callback's own pipeline parameter shadows the field, so the field is
                        // reached through the outer instance.
                        ChangeMultiplePusherFactory.this.pipeline.removeInfoListener(infoListener);
                        infoListener = null;
                        if (switchListener != null) {
                            switchListener.onPusherStarted(pusher);
                        }
                        break;
                }
            }
        });
        // A pusher that isn't an IMultiplePusher gets the listener but no start call.
        if (pusher instanceof IMultiplePusher) {
            int PipelineMultiType = PushUtils.toPipelineMultiType(pusherType.ordinal());
            ((IMultiplePusher) pusher).startMultiPush(PipelineMultiType);
        }
    }

    private void startExitMultiplePush() {
        Flow.getInstance().logFlow(getClass(), "start 退出多推流");
        pipeline.addRecordStateListener(recordStateListener = new MomoPipelineModuleRegister.OnRecordStateListener() {
            @Override
            public void onRecordStopped(IPusherPipeline pipeline) {
                Flow.getInstance().logFlow(ChangeMultiplePusherFactory.this.getClass(), "end 停止当前推流->" + pipeline + "成功");
                // Emitting "stop" ends the bound timer, and stopCompleted covers a timer tick that
                // is already running on its io thread.
                if (stopSubject != null) {
                    stopSubject.onNext("stop");
                }
                stopCompleted = true;
                ChangeMultiplePusherFactory.this.pipeline.removeRecordStateListener(recordStateListener);
                recordStateListener = null;
                recordingPipeline = null;
                // Continues the switch: a pusher still pushing is kept, otherwise it is stopped
                // and rebuilt.
                stopCurrentPusher();
            }

            @Override
            public void onRecordStarted(IPusherPipeline pipeline) {

            }
        });
        if (pusher instanceof IMultiplePusher) {
            ((IMultiplePusher) pusher).exitMultiPush();
        }
    }

    /**
     * Stops the current pusher and, once the pipeline reports the recording stopped, notifies the
     * listener and builds the replacement through createPusher.
     */
    private void stopCurrentPush() {
        Flow.getInstance().logClassLevel(getClass(), "停止当前推流->" + pusher.getPusherType(), 101);
        pipeline.addRecordStateListener(recordStateListener = new MomoPipelineModuleRegister.OnRecordStateListener() {
            @Override
            public void onRecordStopped(IPusherPipeline pipeline) {
                Flow.getInstance().logClassLevel(ChangeMultiplePusherFactory.this.getClass(), "停止当前推流->" + pusher.getPusherType() + "成功", 101);
                if (stopSubject != null) {
                    stopSubject.onNext("stop");
                }
                stopCompleted = true;
                ChangeMultiplePusherFactory.this.pipeline.removeRecordStateListener(recordStateListener);
                recordStateListener = null;
                recordingPipeline = null;
                if (switchListener != null) {
                    switchListener.onPusherStop(pusher);
                }
                createPusher();
            }

            @Override
            public void onRecordStarted(IPusherPipeline pipeline) {

            }
        });
        // Called after the listener is in place, so a stop reported while stopPush runs is not
        // missed.
        pusher.stopPush();
    }

    private void scheduleTimeout(final long timeout) {
        Flow.getInstance().logFlow(getClass(), "定时：" + timeout);
        // Binding to stopSubject disposes the timer when "stop" is emitted before it fires; the
        // callback then runs on an io scheduler thread.
        Observable.timer(timeout, TimeUnit.MILLISECONDS)
                .compose(RxLifecycle.bindUntilEvent(stopSubject, "stop"))
                .observeOn(Schedulers.io())
                .subscribe(new MoOnceObserver<Long>() {
                    @Override
                    public void onTimeout(@NonNull Long tick) {
                        Flow.getInstance().logFlow(ChangeMultiplePusherFactory.this.getClass(), "10秒到");
                        // Covers a stop that arrived after the timer had already fired.
                        if (stopCompleted) {
                            return;
                        }
                        Flow.getInstance().logFlow(ChangeMultiplePusherFactory.this.getClass(), "超时强制调用：recordStop:" + recordingPipeline);
                        pipeline.notifyRecordStopped(recordingPipeline);
                    }
                });
    }

    /**
     * Runs after exiting multi-push. A pusher that still reports pushing is kept, and the listener
     * gets stop, created and started in that order with no rebuild.
     */
    private void stopCurrentPusher() {
        //IJK推流器推流：不用关闭当前推流，直接启动即可
        if (pusher != null && pusher.isPushing()) {
            Flow.getInstance().logClassLevel(getClass(), "IJK推流器不用停止", 101);
            if (switchListener != null) {
                switchListener.onPusherStop(pusher);
                switchListener.onPusherCreated(pusher);
                switchListener.onPusherStarted(pusher);
            }
            return;
        }
        // Falls through to a full stop, which registers a fresh record-state listener and ends in
        // createPusher.
        stopCurrentPush();
    }

    /**
     * pusherType is IJK whenever this is reached, since only the IJK path of onStart stops
     * pushers, so PusherFactory builds a MultiplePusher; pusherFactory must have been set through
     * setPusherFactory.
     */
    protected void createPusher() {
        Flow.getInstance().logClassLevel(getClass(), "准备创建推流器->" + pusherType, 101);
        pusher = pusherFactory.createPusher(activity, pipeline, params, pusherType);
        Flow.getInstance().logClassLevel(getClass(), "准备创建推流器->" + pusher.getPusherType() + "成功", 101);
        if (switchListener != null) {
            switchListener.onPusherCreated(pusher);
        }
        startPushing();
    }

    protected void startPushing() {
        Flow.getInstance().logClassLevel(getClass(), "准备开始推流", 101);
        // Registered before startPush2(false); the first success opcode removes it and reports the
        // started pusher.
        pipeline.addInfoListener(infoListener = new MomoPipelineModuleRegister.OnInfoListener() {
            @Override
            public void onInfo(int opcode, int errorCode, IPusherPipeline pipeline) {
                //推流成功的回调码
                switch (opcode) {
                    case 12292:
                    case 4103:
                    case 8196:
                        Flow.getInstance().logClassLevel(ChangeMultiplePusherFactory.this.getClass(), pusher.getPusherType() + "推流成功", 101);
                        ChangeMultiplePusherFactory.this.pipeline.removeInfoListener(infoListener);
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

/*
 * Switches the live pusher into or out of multiple push, and otherwise stops the old pusher and
 * builds a new one through the inherited factory. A non-IJK target calls startMultiplePush on the
 * current pusher and waits for a success info code. An IJK target starts a 10-second timer and
 * either leaves multiple push or stops the pusher, then creates and starts the IJK pusher.
 * Record-stop callbacks, the shared listener fields and stopSubject link these steps, and each
 * success is reported through switchListener.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.factory;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IMultiplePusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.MoOnceObserver;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.PushUtils;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 多推流转换：声网、微辣、微辣+IJK
 */
public class ChangeMultiplePusherFactory extends ChangePusherFactory {

    /**
     * Pipeline of the old pusher, captured when the IJK switch begins; the timeout passes it to
     * notifyRecordStarted, and a record-stop callback clears it.
     */
    private IPusherPipeline recordPipeline;
    /**
     * Defaults to AGORA and is overwritten with the current pusher's type in the exit path: AGORA
     * continues right after exitMultiplePush, WEILA only after the record-stop callback.
     */
    private TypeConstant.PusherType lastPusherType;
    /**
     * Written by record-stop callbacks and read by the timer on an io thread, hence volatile.
     */
    private volatile boolean recordStopped = false;

    public ChangeMultiplePusherFactory() {
        lastPusherType = TypeConstant.PusherType.AGORA;
    }

    @Override protected void onStart() {
        // Non-IJK targets keep the current pusher and start no timer.
        if (pusherType != TypeConstant.PusherType.IJK) {
            startMultiplePusher(pusherType);
            return;
        }
        // Reset before the timer is armed, so a true left from an earlier run cannot suppress this
        // timeout.
        recordStopped = false;
        recordPipeline = pusher.getPusherPipeline();
        scheduleTimeout(10 * 1000);
        // A pusher that implements IMultiplePusher leaves multiple push; any other pusher is
        // stopped and replaced.
        if (pusherType == TypeConstant.PusherType.IJK && pusher instanceof IMultiplePusher) {
            lastPusherType = pusher.getPusherType();
            startExitMultiplePusher();
        } else {
            stopCurrentPusher();
        }
    }

    private void startMultiplePusher(TypeConstant.PusherType type) {
        Flow.getInstance().trace(getClass(), "start 多推流");
        // No new pusher is built here, so stop and create are both reported with the same pusher
        // object.
        if (switchListener != null) {
            switchListener.onPusherStop(pusher);
            switchListener.onPusherCreate(pusher);
        }
        // The listener is kept in the inherited field so it can remove itself by reference after
        // the first success code.
        pipeline.addInfoListener(infoListener = new MomoPipelineModuleRegister.OnInfoListener() {

            @Override public void onInfo(int what, int extra, IPusherPipeline recordStop) {

                // 推流成功的 info 码
                if (what == 12292 || what == 4103 || what == 8196) {
                    Flow.getInstance().trace(ChangeMultiplePusherFactory.this.getClass(), "end 多推流成功:" + recordStop);
                    pipeline.removeInfoListener(infoListener);
                    infoListener = null;
                    if (switchListener != null) {
                        switchListener.onPusherStart(pusher);
                    }
                }
            }

        });
        // If the pusher is not an IMultiplePusher, only the listener is registered and no push
        // starts.
        if (pusher instanceof IMultiplePusher) {
            // The code comes from the enum ordinal, so reordering the PusherType constants changes
            // the value sent.
            int code = PushUtils.pusherTypeToCode(type.ordinal());
            ((IMultiplePusher) pusher).startMultiplePush(code);
        }
    }

    private void startExitMultiplePusher() {
        Flow.getInstance().trace(getClass(), "start 退出多推流");
        // Registered before exitMultiplePush, so a stop reported during that call is still seen.
        pipeline.addRecordStateListener(recordStateListener = new MomoPipelineModuleRegister.OnRecordStateListener() {

            @Override public void onRecordStop(IPusherPipeline stop) {
                Flow.getInstance().trace(ChangeMultiplePusherFactory.this.getClass(), "end 停止当前推流->" + stop + "成功");
                // Emitting "stop" ends the timeout subscription bound with bindUntilEvent.
                if (stopSubject != null) {
                    stopSubject.onNext("stop");
                }
                recordStopped = true;
                pipeline.removeRecordStateListener(this);
                // The field may already hold a newer listener: in the AGORA path,
                // stopPusherIfNeeded can run stopCurrentPusher, which replaces it, and that
                // listener must not be cleared here.
                if (recordStateListener == this) {
                    recordStateListener = null;
                }
                recordPipeline = null;

                if (lastPusherType == TypeConstant.PusherType.WEILA) {
                    stopPusherIfNeeded();
                }
            }

            @Override public void onRecordStart(IPusherPipeline mRecordPipeline) {

            }

        });
        if (pusher instanceof IMultiplePusher) {
            ((IMultiplePusher) pusher).exitMultiplePush();
            if (lastPusherType == TypeConstant.PusherType.AGORA) {
                stopPusherIfNeeded();
            }
        }
    }

    private void stopCurrentPusher() {
        Flow.getInstance().log(getClass(), "停止当前推流->" + pusher.getPusherType());
        // On stop, this listener ends the timer, clears the shared fields, reports the stop and
        // then builds the target pusher.
        pipeline.addRecordStateListener(recordStateListener = new MomoPipelineModuleRegister.OnRecordStateListener() {

            @Override
            public void onRecordStop(IPusherPipeline mRecordPipeline) {
                Flow.getInstance().log(ChangeMultiplePusherFactory.this.getClass(), "停止当前推流->" + pusher.getPusherType() + "成功");
                if (stopSubject != null) {
                    stopSubject.onNext("stop");
                }
                recordStopped = true;
                pipeline.removeRecordStateListener(recordStateListener);
                recordStateListener = null;
                recordPipeline = null;
                if (switchListener != null) {
                    switchListener.onPusherStop(pusher);
                }
                createPusher();
            }

            @Override public void onRecordStart(IPusherPipeline recordPipeline) {
            }

        });
        pusher.stopPush();
    }

    /**
     * The timer runs until stopSubject emits "stop"; when it fires, it forces notifyRecordStarted
     * unless a stop was already recorded.
     */
    private void scheduleTimeout(long delay) {
        Flow.getInstance().trace(getClass(), "定时：" + delay);
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxLifecycle.bindUntilEvent(stopSubject, "stop"))
                .observeOn(Schedulers.io())
                .subscribe(new MoOnceObserver<Long>() {

                    @Override public void onNextOnce(@NonNull Long aLong) {
                        Flow.getInstance().trace(ChangeMultiplePusherFactory.this.getClass(), "10秒到");
                        if (recordStopped) {
                            return;
                        }
                        Flow.getInstance().trace(ChangeMultiplePusherFactory.this.getClass(), "超时强制调用：recordStop:" + recordPipeline);
                        pipeline.notifyRecordStarted(recordPipeline);
                    }
                });
    }

    private void stopPusherIfNeeded() {
        // An IJK pusher is kept, and stop, create and start are reported back to back for the same
        // object; otherwise the pusher is stopped and replaced.
        if (pusher != null && pusher.isIjkPusher()) {
            Flow.getInstance().log(getClass(), "IJK推流器不用停止");
            if (switchListener != null) {
                switchListener.onPusherStop(pusher);
                switchListener.onPusherCreate(pusher);
                switchListener.onPusherStart(pusher);
            }
        } else {
            stopCurrentPusher();
        }
    }

    protected void createPusher() {
        Flow.getInstance().log(getClass(), "准备创建推流器->" + pusherType);
        // Replaces the shared pusher field, so later callbacks and listener reports refer to the
        // new pusher.
        pusher = pusherFactory.createPusher(activity, pipeline, modelManage, pusherType);
        Flow.getInstance().log(getClass(), "准备创建推流器->" + pusher.getPusherType() + "成功");
        if (switchListener != null) {
            switchListener.onPusherCreate(pusher);
        }
        startPusher();
    }

    protected void startPusher() {
        Flow.getInstance().log(getClass(), "准备开始推流");
        // Removed on the first of the three success codes, so later info events do not report the
        // start again.
        pipeline.addInfoListener(infoListener = new MomoPipelineModuleRegister.OnInfoListener() {

            @Override public void onInfo(int what, int extra, IPusherPipeline mPusherPipeline) {
                // 推流成功的 info 码
                if (what == 12292 || what == 4103 || what == 8196) {
                    Flow.getInstance().log(ChangeMultiplePusherFactory.this.getClass(), pusher.getPusherType() + "推流成功");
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

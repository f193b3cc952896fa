/*
 * Owns the active pusher for a live room and swaps it for another type on request. switchPusher
 * picks a single-push or dual-push change factory from the current pusher's link state, type and
 * params, marks a switch in progress and arms a 15-second check. The factories report back through
 * pusherSwitchCallback, which binds listeners to the new pusher, clears the flag, cancels the
 * check by emitting "stop" and reapplies the cached push URL and extra SEI. Models come from
 * ModelManage and are nulled by release, after which switching, stopping and URL selection return
 * early. The flag is volatile, and both switchPusher and the timeout check lock on this object.
 */
package com.talvetra.pelrovel.media.ext.push;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.IPusherListener;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.command.Message;
import com.talvetra.pelrovel.media.ext.command.MessageHandler;
import com.talvetra.pelrovel.media.ext.command.MessageWarehouse;
import com.talvetra.pelrovel.media.ext.command.message.StopPushMessage;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.LogModel;
import com.talvetra.pelrovel.media.ext.model.ModelManage;
import com.talvetra.pelrovel.media.ext.model.ParamsModel;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.model.VideoChannelModel;
import com.talvetra.pelrovel.media.ext.model.base.MoOnceObserver;
import com.talvetra.pelrovel.media.ext.push.base.IBasePusher;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;
import com.talvetra.pelrovel.media.ext.push.connect.IConnectPusher;
import com.talvetra.pelrovel.media.ext.push.multiple.IMultiplePusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class PusherPublisher {
    private IPusher pusher;
    /**
     * Volatile because the timeout check reads and clears it on an io thread while switchPusher
     * sets it under the object lock.
     */
    private volatile boolean switching = false;
    /**
     * Last URL and extra SEI set by the caller; resetSwitchState reapplies them so a pusher
     * started by a switch carries the same values.
     */
    private String pushUrl = "";
    private String pushExtra = "";
    /**
     * Carries the "stop" event that ends the pending timeout check; it is created once in init and
     * never replaced.
     */
    protected PublishSubject<String> lifecycleSubject;
    /**
     * Handed to both change factories; it is the only path by which a switch updates the pusher
     * field and reaches switchListener.
     */
    private ChangePusherFactory.SwitchPusherListener pusherSwitchCallback = new ChangePusherFactory.SwitchPusherListener() {
        @Override
        public void onPusherChanged(IPusher pusher) {
            if (pusher == null) {
                return;
            }
            // The changed pusher becomes current at once, before it is bound or started.
            PusherPublisher.this.pusher = pusher;
            if (switchListener != null) {
                Flow.getInstance().logNormal(PusherPublisher.this.getClass(), "onStopCurrentPusher");
                switchListener.onPusherChanged(pusher);
            }
        }

        @Override
        public void onPusherReady(IPusher pusher) {
            // Ready only attaches listeners; switchListener is not told until the pusher starts.
            bindPusher(pusher);
        }

        @Override
        public void onPusherStarted(IPusher pusher) {
            if (pusher == null) {
                return;
            }
            PusherPublisher.this.pusher = pusher;
            // Clears the switch and cancels the 15-second check before the caller hears about it,
            // so the check cannot replay callbacks for a switch that already finished.
            resetSwitchState(PusherPublisher.this.pusher);
            if (switchListener != null) {
                // The caller's onPusherReady fires here, on start, so from outside "ready" means
                // the new pusher has started.
                switchListener.onPusherReady(pusher);
            }
        }
    };
    private ParamsModel paramsModel;
    private VideoChannelModel videoChannelModel;
    private MessageWarehouse messageWarehouse;
    private LogModel logModel;
    private Activity activity;
    private Pipeline pipeline;
    private IPusherListener pusherListener;
    private PusherFactory pusherFactory;
    private ChangeOncePusherFactory changeOncePusherFactory;


    private ChangeMultiplePusherFactory changeMultiplePusherFactory;
    /**
     * Replaced on every switchPusher call that passes the null and in-progress guards, so only the
     * latest caller is notified.
     */
    private PusherSwitchListener switchListener;


    public PusherPublisher(Activity activity, Pipeline pipeline) {
        Flow.getInstance().logNormal(getClass(), "创建PusherPublisher");
        this.activity = activity;
        this.pipeline = pipeline;
        init();
    }

    private void init() {
        lifecycleSubject = PublishSubject.create();
        messageWarehouse = MessageWarehouse.getInstance();
        initModels();
        initFactories();
    }

    private void initModels() {
        paramsModel = ModelManage.getInstance().paramsModel;
        videoChannelModel = ModelManage.getInstance().videoChannelModel;
        logModel = ModelManage.getInstance().logModel;
    }

    private void initFactories() {
        pusherFactory = PusherFactory.getInstance();
        changeOncePusherFactory = new ChangeOncePusherFactory();
        changeOncePusherFactory.setPusherFactory(pusherFactory);
        changeMultiplePusherFactory = new ChangeMultiplePusherFactory();
        changeMultiplePusherFactory.setPusherFactory(pusherFactory);
    }


    /**
     * 上报推流器状态
     */
    public void reportPusherState(int state) {
        // Reports only while the current pusher is a connect pusher; uid falls back to 0 once the
        // params are gone.
        if (pusher != null && pusher instanceof IConnectPusher) {
            if (logModel != null) {
                int uid = paramsModel == null ? 0 : paramsModel.getUid();
                logModel.reportState(uid, state);
            }
        }
    }

    public boolean isPusherRunning(IPusher pusher) {
        return pusher != null && pusher.isRunning();
    }

    public void stopVideoChannel() {
        if (videoChannelModel != null) {
            videoChannelModel.clearChannels();
        }
    }

    public void stopPush(TypeConstant.PusherType pusherType, final PusherSwitchListener pusherSwitchListener) {
        if (paramsModel == null || pusher == null) {
            return;
        }
        stopVideoChannel();
        StopPushMessage message = new StopPushMessage();
        message.setPusher(pusher);
        message.setHandler(new MessageHandler() {
            @Override
            public void handle(Message message) {
            }
        });
    }

    public synchronized void switchPusher(TypeConstant.PusherType pusherType, final PusherSwitchListener pusherSwitchListener) {
        // Null params means release has run, and a null pusher means nothing was ever bound, so
        // there is nothing to switch from.
        if (paramsModel == null || pusher == null) {
            return;
        }
        // A second request during a switch is dropped, not queued, and its listener is never
        // called.
        if (isSwitching()) {
            Flow.getInstance().logFlow(getClass(), "正在切换推流器");
            return;
        }

        this.switchListener = pusherSwitchListener;


        // Same type and already running: the caller is answered at once with the current pusher,
        // without setting the flag or arming the check.
        if (pusher.getPusherType() == pusherType && isPusherRunning(pusher)) {
            Flow.getInstance().logFlow(getClass(), "不需要创建推流器");
            switchListener.onPusherReady(pusher);
            return;
        }
        // The flag is set before the channels are cleared and the factory starts, so isSwitching
        // reports true for the whole switch.
        setSwitching(true);
        stopVideoChannel();
        // If no start is reported within 15000 ms, checkSwitchDone forces the flag off.
        scheduleSwitchCheck(15000);

        // Requires the pusher to implement IBasePusher; AgoraPusher reports 0 here.
        int moduleType = ((IBasePusher) pusher).getLinkState();
        Flow.getInstance().logFlow(getClass(), "moduleType:" + moduleType + ",isPusherRunning(mPusher):" + (isPusherRunning(pusher)) + ",pusherType:"
                + pusherType + ",mPusher.getPusherType():" + pusher.getPusherType());


        // Link state 0 always uses the single-push factory; link state 1 with an IJK pusher uses
        // it when restarting a stopped IJK pusher or when the high-bits flag is clear, and the
        // dual-push factory when the flag is set; anything else goes dual-push. Example: a running
        // AgoraPusher (state 0) asked for IJK takes the state-0 branch and calls switchOncePusher.
        if (moduleType == 1
                && pusher.getPusherType() == TypeConstant.PusherType.IJK
                && pusherType == TypeConstant.PusherType.IJK
                && !isPusherRunning(pusher)) {
            Flow.getInstance().logFlow(getClass(), "恢复直播：IMultiplePusher(IJK)->IMultiplePusher(IJK)");
            switchOncePusher(pusherType);
        } else if (moduleType == 0
                && (paramsModel.getFrameMode() == 2)) {
            Flow.getInstance().logFlow(getClass(), "单推流：ConnectPusher(连麦)->单推流：ConnectPusher(连麦)");
            switchOncePusher(pusherType);
        } else if (moduleType == 0) {
            Flow.getInstance().logFlow(getClass(), "单推流：ConnectPusher(连麦)->MultiplePusher(IJK)");
            switchOncePusher(pusherType);
        } else if (moduleType == 1
                && pusher.getPusherType() == TypeConstant.PusherType.IJK
                && !PushUtils.isHighBitsFlagSet(paramsModel)) {
            Flow.getInstance().logFlow(getClass(), "单推流：IMultiplePusher(IJK)->ConnectPusher(连麦)");
            switchOncePusher(pusherType);
        } else if (moduleType == 1
                && pusher.getPusherType() == TypeConstant.PusherType.IJK
                && PushUtils.isHighBitsFlagSet(paramsModel)) {
            Flow.getInstance().logFlow(getClass(), "双推流：IMultiplePusher(IJK)->IMultiplePusher(连麦)");
            switchMultiplePusher(pusherType);
        } else {
            Flow.getInstance().logFlow(getClass(), "双推流：IMultiplePusher(连麦)->IMultiplePusher(IJK)");
            switchMultiplePusher(pusherType);
        }
    }


    public void scheduleSwitchCheck(long timeStamp) {
        // Bound to lifecycleSubject until "stop", which resetSwitchState emits on a successful
        // start, so a timely switch cancels this check; the timer value is handled on an io
        // thread.
        Observable.timer(timeStamp, TimeUnit.MILLISECONDS)
                .compose(RxLifecycle.bindUntilEvent(lifecycleSubject, "stop"))
                .observeOn(Schedulers.io())
                .subscribe(new MoOnceObserver() {


                    @Override
                    public void onValue(@NonNull Object o) {
                        checkSwitchDone((Long) o);
                    }

                    public void checkSwitchDone(@NonNull Long timeStamp) {
                        Flow.getInstance().logFlow(PusherPublisher.this.getClass(), "15秒之后检测，是否切换完成");
                        // Still switching means the factory never reported a start. The flag is
                        // forced off under the lock and all three callbacks are replayed outside
                        // it with the pusher read there, so the listener is not left waiting.
                        IPusher current = null;
                        synchronized (PusherPublisher.this) {
                            if (isSwitching()) {
                                Flow.getInstance().logFlow(PusherPublisher.this.getClass(), "强制制为false");
                                setSwitching(false);
                                current = pusher;
                            }
                        }
                        if (current != null && pusherSwitchCallback != null) {
                            pusherSwitchCallback.onPusherChanged(current);
                            pusherSwitchCallback.onPusherReady(current);
                            pusherSwitchCallback.onPusherStarted(current);
                        }
                    }
                });
    }

    /**
     * Creates through the shared factory outside any switch state and binds listeners, so the
     * result becomes the current pusher.
     */
    public IPusher createPusher(TypeConstant.PusherType pusherType) {
        IPusher newPusher = pusherFactory.create(activity, pipeline, paramsModel, pusherType);
        bindPusher(newPusher);
        return newPusher;
    }

    /**
     * 单推流切换
     */
    private void switchOncePusher(TypeConstant.PusherType pusherType) {
        // Both switch paths pass the current pusher as the one to replace and report through
        // pusherSwitchCallback.
        changeOncePusherFactory.start(activity, pipeline, paramsModel, pusher, pusherType, pusherSwitchCallback);
    }


    /**
     * 双推流切换
     */
    private void switchMultiplePusher(TypeConstant.PusherType pusherType) {
        changeMultiplePusherFactory.start(activity, pipeline, paramsModel, pusher, pusherType, pusherSwitchCallback);
    }


    private void resetSwitchState(IPusher pusher) {
        // Emitting "stop" disposes any pending timeout check armed by switchPusher.
        if (lifecycleSubject != null) {
            lifecycleSubject.onNext("stop");
        }
        setSwitching(false);
        // Reapplies the cached values to the new pusher and, for the URL, to the pipeline as well.
        setPushUrl(pushUrl);
        setPushExtra(pushExtra);
    }

    private void bindPusher(IPusher newPusher) {
        if (newPusher == null) {
            return;
        }
        pusher = newPusher;
        // The publisher's listener moves to each newly bound pusher; if setPusherListener was
        // never called, null is passed.
        this.pusher.setPusherListener(pusherListener);
        if (videoChannelModel != null) {
            if (pusher != null) {
                // Connect pushers get videoChannelModel as their video channel listener; dual
                // pushers also get it as texture listener, which requires videoChannelModel to
                // implement OnVideoTextureListener.
                if (pusher instanceof IConnectPusher) {
                    ((IConnectPusher) pusher).setVideoChannelListener(videoChannelModel);
                    if (pusher instanceof IMultiplePusher) {
                        ((IMultiplePusher) pusher).setVideoTextureListener((ILinkMicPusherPipeline.OnVideoTextureListener) videoChannelModel);
                    }
                }
            }
        }
    }

    /**
     * 判断正否正在推流器切换
     */
    public boolean isSwitching() {
        return switching;
    }

    /**
     * 设置切换
     */
    private void setSwitching(boolean switching) {
        this.switching = switching;
    }


    public synchronized void release() {
        // Nulling the models makes later switchPusher, stopPush and setUrlForVersion calls return
        // early; the pusher is released before it is dropped.
        paramsModel = null;
        videoChannelModel = null;
        logModel = null;
        if (pusher != null) {
            pusher.release();
            pusher = null;
        }
    }


    public void setPusherListener(IPusherListener pusherListener) {
        this.pusherListener = pusherListener;
    }

    public void setPushExtra(String pushExtra) {
        this.pushExtra = pushExtra;
        // The value is stored even without a pusher and applied later by resetSwitchState; the
        // pusher must implement IBasePusher.
        if (pusher != null) {
            ((IBasePusher) pusher).setLocalMergeSei(pushExtra);
        }
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
        if (pusher != null) {
            ((IBasePusher) pusher).setSei(pushUrl);
        }
        // The pipeline gets the URL whether or not a pusher exists.
        if (pipeline != null) {
            pipeline.setPushUrl(pushUrl);
        }
    }

    public void setUrlForVersion(String apiBackgroundUrl, String rtmpStream) {
        if (paramsModel == null) {
            return;
        }
        // Query pub type 1 selects the background URL and 4 the RTMP stream; any other type leaves
        // the current URL unchanged.
        if (paramsModel.getQueryPubType() == 1) {
            setPushUrl(apiBackgroundUrl);
        } else if (paramsModel.getQueryPubType() == 4) {
            setPushUrl(rtmpStream);
        }
    }


    /**
     * Callback contract for switchPusher callers; pusherSwitchCallback relays a change as
     * onPusherChanged and a start as onPusherReady, and never calls onPusherStarted.
     */
    public interface PusherSwitchListener {
        void onPusherChanged(IPusher pusher);

        void onPusherReady(IPusher pusher);

        void onPusherStarted(IPusher pusher);
    }
}

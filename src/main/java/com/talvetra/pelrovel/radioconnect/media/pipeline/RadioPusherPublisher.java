/*
 * Holds the current pusher and switches it between types through two change factories, one for
 * single pushing and one for double pushing. A switching flag allows only one switch at a time.
 * switchPusher chooses the factory from the pusher's push count, its type and the double-pusher
 * flag, and the factory reports back through pusherSwitchCallback. That callback binds new
 * pushers, makes them current, and on completion clears the flag and reapplies the stored push
 * URL. A 15-second RxJava timer clears the flag if a switch never completes, and the "stop" event
 * on publishSubject cancels pending timers once a switch finishes.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.factory.ChangeMultiplePusherFactory;
import com.talvetra.pelrovel.radioconnect.media.pipeline.factory.ChangeOncePusherFactory;
import com.talvetra.pelrovel.radioconnect.media.pipeline.factory.ChangePusherFactory;
import com.talvetra.pelrovel.radioconnect.media.pipeline.factory.RadioPusherFactory;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IBasePusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IConnectPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IMultiplePusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IPusherListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.LogModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ModelManage;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ParamsModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.VideoChannelModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.MoOnceObserver;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class RadioPusherPublisher {
    private IPusher pusher;
    private Activity activity;
    private RadioPipeline pipeline;
    private ModelManage modelManage;
    private ParamsModel paramsModel;
    private VideoChannelModel videoChannelModel;
    private LogModel logModel;
    private RadioPusherFactory pusherFactory;
    private ChangeOncePusherFactory changeOncePusherFactory;
    private ChangeMultiplePusherFactory changeMultiplePusherFactory;
    /**
     * Volatile because the timeout clears it on an io thread while switchPusher reads it under the
     * object lock.
     */
    private volatile boolean switching = false;
    private IPusherListener pusherListener;
    private PusherSwitchListener switchListener;
    /**
     * Emits "stop" when a switch finishes. delayCheckSwitch binds its timer to that event, so a
     * finished switch cancels the pending timeout.
     */
    protected PublishSubject<String> publishSubject;

    /**
     * The last URL set, starting empty; it is reapplied to every pusher a switch produces.
     */
    private String pushUrl = "";
    private String pusherTag = "";


    public RadioPusherPublisher(Activity activity, RadioPipeline pipeline, ModelManage modelManage) {
        this.activity = activity;
        this.pipeline = pipeline;
        this.modelManage = modelManage;
        initialize();
    }

    /**
     * The subject is created before any timer can bind to it, and the models are loaded before the
     * factories that receive them at start time.
     */
    private void initialize() {
        publishSubject = PublishSubject.create();
        loadModels();
        createFactories();
    }

    private void loadModels() {
        paramsModel = modelManage.paramsModel;
        videoChannelModel = modelManage.videoChannelModel;
        logModel = modelManage.logModel;
    }

    /**
     * Both change factories wrap the same RadioPusherFactory that createPusher uses.
     */
    private void createFactories() {
        pusherFactory = RadioPusherFactory.create();

        changeOncePusherFactory = new ChangeOncePusherFactory();
        changeOncePusherFactory.setPusherFactory(pusherFactory);

        changeMultiplePusherFactory = new ChangeMultiplePusherFactory();
        changeMultiplePusherFactory.setPusherFactory(pusherFactory);
    }

    /**
     * 上报日志
     *
     * @param level 日志级别
     */
    public void reportLog(int level) {
        // Reports only while the current pusher is a connect pusher. The uid falls back to 0 when
        // paramsModel is null.
        if (pusher != null && pusher instanceof IConnectPusher && logModel != null) {
            int uid = paramsModel == null ? 0 : paramsModel.getUid();
            logModel.reportLog(uid, level);
        }
    }


    public boolean isPusherReady(IPusher pusher) {
        // A pusher that was created but has not started counts as not ready.
        return pusher != null && pusher.isStarted();
    }

    /**
     * 清空频道
     */
    public void clearChannels() {
        if (videoChannelModel != null) {
            videoChannelModel.clear();
        }
    }

    /**
     * 切换推流器
     *
     * @param targetType 需要切换的类型
     * @param listener   监听
     */
    public synchronized void switchPusher(TypeConstant.PusherType targetType, PusherSwitchListener listener) {
        // Nothing happens before createPusher has set a pusher or after release. A call made
        // during a switch is dropped without calling its listener.
        if (paramsModel == null || pusher == null) {
            return;
        }

        // 如果正在切换则不进行操作
        if (isSwitching()) {
            Flow.getInstance().log(getClass(), "正在切换推流器");
            return;
        }

        this.switchListener = listener;

        // Skips the switch and reports done at once when the pusher already has the target type
        // and has started. More-host mode overrides this and forces a rebuild.
        if (!paramsModel.isMoreHost() && pusher.getPusherType() == targetType && isPusherReady(pusher)) {//已经开启直播就不切流器了
            Flow.getInstance().log(getClass(), "不需要创建推流器");
            this.switchListener.onSwitchDone(pusher);
            return;
        }

        // The flag is set before any work, so later calls are rejected until onPusherSwitched or
        // the 15-second timeout clears it.
        setSwitching(true);

        //确保切换的时候没有频道connect
        clearChannels();

        //检测15秒之后是否切换完成
        delayCheckSwitch(15 * 1000);

        // Every pusher here must implement IBasePusher, or this cast throws ClassCastException.
        int pusherAmount = ((IBasePusher) pusher).getPushCount();

        // Branch choice, traced case by case. Count 1, IJK and not started gives a single switch.
        // Count 0 gives a single switch whatever the source type. Count 1, IJK, started with the
        // double flag off gives a single switch, and with the flag on a double switch. Anything
        // else, for example count 2, gives a double switch.
        if (pusherAmount == 1 && pusher.getPusherType() == TypeConstant.PusherType.IJK && !isPusherReady(pusher)) {
            Flow.getInstance().log(getClass(), "恢复直播：IMultiplePusher(IJK)->IMultiplePusher(IJK)");
            switchOncePusher(targetType);
        } else if (pusherAmount == 0 && paramsModel.getSourceType() == 2){
            Flow.getInstance().log(getClass(), "单推流：ConnectPusher(连麦)->单推流：ConnectPusher(连麦)");
            switchOncePusher(targetType);
        } else if (pusherAmount == 0) {
            Flow.getInstance().log(getClass(), "单推流：ConnectPusher(连麦)->MultiplePusher(IJK)");
            switchOncePusher(targetType);
        } else if (pusherAmount == 1 && pusher.getPusherType() == TypeConstant.PusherType.IJK && !paramsModel.isDoublePusher()) {
            Flow.getInstance().log(getClass(), "单推流：IMultiplePusher(IJK)->ConnectPusher(连麦)");
            switchOncePusher(targetType);
        } else if (pusherAmount == 1 && pusher.getPusherType() == TypeConstant.PusherType.IJK && paramsModel.isDoublePusher()) {
            Flow.getInstance().log(getClass(), "双推流：IMultiplePusher(IJK)->IMultiplePusher(连麦)");
            switchMultiplePusher(targetType);
        }else {
            Flow.getInstance().log(getClass(), "双推流：IMultiplePusher(连麦)->IMultiplePusher(IJK)");
            switchMultiplePusher(targetType);
        }
    }

    public void delayCheckSwitch(long duration) {
        // Fires once after duration ms. Unless a "stop" came first, it forces the switching flag
        // to false on an io thread; it does not stop the factory's work.
        Observable.timer(duration, TimeUnit.MILLISECONDS)
                .compose(RxLifecycle.bindUntilEvent(publishSubject, "stop"))
                .observeOn(Schedulers.io())
                .subscribe(new MoOnceObserver() {
                    @Override
                    public void onItem(@NonNull Object o) {
                        checkSwitchDone((Long) o);
                    }

                    public void checkSwitchDone(@NonNull Long aLong) {
                        Flow.getInstance().log(RadioPusherPublisher.this.getClass(), "15秒之后检测，是否切换完成");
                        if (RadioPusherPublisher.this.isSwitching()) {
                            Flow.getInstance().log(RadioPusherPublisher.this.getClass(), "强制制为false");
                            setSwitching(false);
                        }
                    }
                });
    }


    public IPusher createPusher(TypeConstant.PusherType targetType) {
        // Binding makes the new pusher current and gives it the pusher and channel listeners.
        IPusher newPusher = pusherFactory.createPusher(activity, pipeline, modelManage, targetType);
        bindPusher(newPusher);
        return newPusher;
    }

    /**
     * 单推流
     *
     * @param targetType
     */
    private void switchOncePusher(TypeConstant.PusherType targetType) {
        // The current pusher is handed over, so the factory can stop it while building the target
        // type.
        changeOncePusherFactory.start(activity, pipeline, modelManage, pusher, targetType, pusherSwitchCallback);
    }

    /**
     * 切换双推流
     */
    private void switchMultiplePusher(TypeConstant.PusherType targetType) {
        changeMultiplePusherFactory.start(activity, pipeline, modelManage, pusher, targetType, pusherSwitchCallback);
    }

    /**
     * The factories report through three hooks. Stop-current makes the new pusher current and
     * reports switch start. Created binds listeners. Switched makes it current, ends the switch
     * and reports done. A null pusher is ignored in all three.
     */
    private ChangePusherFactory.SwitchPusherListener pusherSwitchCallback = new ChangePusherFactory.SwitchPusherListener() {
        @Override
        public void onStopCurrentPusher(IPusher newPusher) {
            if (newPusher == null) {
                return;
            }

            pusher = newPusher;
            if (switchListener != null) {
                Flow.getInstance().logDetail(RadioPusherPublisher.this.getClass(), "onStopCurrentPusher");
                switchListener.onSwitchStart(pusher);
            }
        }

        @Override
        public void onPusherCreated(IPusher newPusher) {
            bindPusher(newPusher);
        }

        @Override
        public void onPusherSwitched(IPusher newPusher) {
            if (newPusher == null) {
                return;
            }

            pusher = newPusher;
            //回调告知要使用新的推流器
            onPusherStopped(pusher);
            if (switchListener != null) {
                switchListener.onSwitchDone(pusher);
            }
        }
    };

    private void onPusherStopped(IPusher pusher) {
        if (publishSubject != null) {
            publishSubject.onNext("stop");
        }


        setSwitching(false);
        setPushUrl(pushUrl);
    }

    /**
     * Connect pushers get the channel model as their channel listener. Multiple pushers also send
     * texture callbacks to it, which needs VideoChannelModel to implement that texture listener,
     * or the cast throws.
     */
    private void bindPusher(IPusher pusher) {
        if (pusher == null) {
            return;
        }

        this.pusher = pusher;

        this.pusher.setPusherListener(pusherListener);

        if (videoChannelModel != null && this.pusher != null && this.pusher instanceof IConnectPusher) {

            ((IConnectPusher) this.pusher).setChannelListener(videoChannelModel);

            if (this.pusher instanceof IMultiplePusher) {
                // 双推流时将纹理回调交给频道模型
                ((IMultiplePusher) this.pusher).setOnVideoTextureListener((ILinkMicPusherPipeline.OnVideoTextureListener) videoChannelModel);
            }
        }
    }

    public boolean isSwitching() {
        return switching;
    }

    private void setSwitching(boolean switching) {
        this.switching = switching;
    }


    /**
     * Releases only the pusher; the pipeline and ModelManage are released by RadioPublisher. With
     * the models nulled, later switchPusher and setPushUrls calls return early.
     */
    public synchronized void release() {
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

    /**
     * Applied only to the current pusher. onPusherStopped reapplies pushUrl after a switch, but
     * not the tag.
     */
    public void setPusherTag(String pusherTag) {
        this.pusherTag = pusherTag;

        if (pusher != null) {
            ((IBasePusher)pusher).setPusherTag(this.pusherTag);
        }
    }

    /**
     * The URL is also passed to the pipeline through its setPusherTag method.
     */
    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;

        if (pusher != null) {
            ((IBasePusher)pusher).setPushUrl(pushUrl);
        }

        if (pipeline != null) {
            pipeline.setPusherTag(this.pushUrl);
        }
    }

    /**
     * Query pub type 1 selects the first URL and 4 the second; any other type leaves the stored
     * URL unchanged.
     */
    public void setPushUrls(String ijkPushUrl, String mciencorePushUrl) {
        if (paramsModel == null) {
            return;
        }

        if (paramsModel.getQueryPubType() == 1) {
            setPushUrl(ijkPushUrl);
        } else if (paramsModel.getQueryPubType() == 4) {
            setPushUrl(mciencorePushUrl);
        }
    }


    /**
     * onSwitchStart comes from the factory's stop-current hook. onSwitchDone comes when a switch
     * completes, or at once when switchPusher finds the current pusher already suitable.
     */
    public interface PusherSwitchListener {
        void onSwitchStart(IPusher newPusher);

        void onSwitchDone(IPusher newPusher);
    }
}

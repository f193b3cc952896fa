/*
 * Holds the context shared by pusher switches and runs a switch through the final start method.
 * start checks its inputs, stores them in protected fields and calls the subclass's onStart.
 * Subclasses keep their pipeline listeners in recordStateListener and infoListener, and emit
 * "stop" on stopSubject to end their timers. SwitchPusherListener's default methods map the names
 * the factories call onto the three abstract callbacks.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.factory;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.RadioPipeline;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ModelManage;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ParamsModel;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.trello.rxlifecycle2.internal.Preconditions;

import io.reactivex.subjects.PublishSubject;

/**
 * 推流切换器
 */
public abstract class ChangePusherFactory {

    /**
     * Must be set before start when the switch creates a pusher, because the subclasses call
     * createPusher on it without a null check.
     */
    protected RadioPusherFactory pusherFactory;

    protected Activity activity = null;
    protected RadioPipeline pipeline = null;
    protected ModelManage modelManage = null;
    protected ParamsModel params = null;
    protected IPusher pusher = null;
    protected TypeConstant.PusherType pusherType = TypeConstant.PusherType.IJK;
    /**
     * May be null; every report in the subclasses is guarded by a null check.
     */
    protected SwitchPusherListener switchListener = null;
    protected MomoPipelineModuleRegister.OnRecordStateListener recordStateListener = null;
    protected MomoPipelineModuleRegister.OnInfoListener infoListener = null;

    /**
     * One subject per instance; the subclasses' timers complete when it emits "stop".
     */
    protected PublishSubject stopSubject = PublishSubject.create();

    public void setPusherFactory(RadioPusherFactory pusherFactory) {
        this.pusherFactory = pusherFactory;
    }

    /**
     * Only activity, pipeline, modelManage, its params and the pusher are checked; pusherType and
     * the listener may be null.
     */
    public final void start(Activity activity, RadioPipeline pipeline, ModelManage modelManage, IPusher iPusher, TypeConstant.PusherType pusherType, SwitchPusherListener switchPusherListener) {
        Preconditions.checkNotNull(activity, "activity == null");
        Preconditions.checkNotNull(pipeline, "pipeline == null");
        Preconditions.checkNotNull(modelManage, "modelManage == null");
        Preconditions.checkNotNull(modelManage.params, "params == null");
        Preconditions.checkNotNull(iPusher, "pusher == null");
        this.activity = activity;
        this.pipeline = pipeline;
        this.modelManage = modelManage;
        this.params = this.modelManage.params;
        this.pusher = iPusher;
        this.pusherType = pusherType;
        this.switchListener = switchPusherListener;
        // Called last, after every field is assigned, so onStart can read all of them.
        onStart();
    }

    protected abstract void onStart();

    public interface SwitchPusherListener {

        /**
         * 停止旧推流器: the publisher takes the new pusher over and tells its switch listener.
         */
        void onStopCurrentPusher(IPusher newPusher);

        /**
         * 创建推流器回调
         */
        void onPusherCreated(IPusher newPusher);

        /**
         * 推流回调: the new pusher pushes.
         */
        void onPusherSwitched(IPusher newPusher);

        // The names the factories call.

        default void onPusherStop(IPusher mPusher) {
            // Each default forwards to its abstract counterpart, so implementers supply only the
            // three abstract methods.
            onStopCurrentPusher(mPusher);
        }

        default void onPusherCreate(IPusher mPusher) {
            onPusherCreated(mPusher);
        }

        default void onPusherStart(IPusher iPusher) {
            onPusherSwitched(iPusher);
        }
    }
}

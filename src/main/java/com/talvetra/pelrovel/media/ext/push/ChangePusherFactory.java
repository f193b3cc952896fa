/*
 * Base of the pusher-switch classes: start checks and stores the activity, pipeline, params,
 * current pusher, target type and listener, then hands control to the subclass through onStart.
 * The protected fields are the state that subclasses read and overwrite during a switch, including
 * the two pipeline listeners they register and later remove, and stopSubject, on which they emit
 * "stop" to end their timeout. SwitchPusherListener is how a switch reports its progress.
 */
package com.talvetra.pelrovel.media.ext.push;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.ParamsModel;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.trello.rxlifecycle2.internal.Preconditions;

import io.reactivex.subjects.PublishSubject;

public abstract class ChangePusherFactory {

    /**
     * Has no default; createPusher in the subclasses needs it set through setPusherFactory first.
     */
    protected PusherFactory pusherFactory;

    protected Activity activity = null;
    protected Pipeline pipeline = null;
    protected ParamsModel params = null;
    protected IPusher pusher = null;
    /**
     * IJK until start overwrites it; start stores the argument as given, null included.
     */
    protected TypeConstant.PusherType pusherType = TypeConstant.PusherType.IJK;

    protected SwitchPusherListener switchListener = null;

    protected MomoPipelineModuleRegister.OnRecordStateListener recordStateListener = null;//切换推流器需要的停止回调
    protected MomoPipelineModuleRegister.OnInfoListener infoListener = null;//监听推流成功

    /**
     * A PublishSubject delivers only to current subscribers, so a timer bound to it must subscribe
     * before "stop" is emitted; it is created once per instance.
     */
    protected PublishSubject stopSubject = PublishSubject.create();

    public void setPusherFactory(PusherFactory factory) {
        pusherFactory = factory;
    }

    public final void start(final Activity activity,
                            Pipeline pipeline,
                            ParamsModel model,
                            IPusher pusher,
                            TypeConstant.PusherType pusherType,
                            SwitchPusherListener switchListener) {
        // Only these four are checked; pusherType and switchListener may be null, and the
        // subclasses test switchListener before each call.
        Preconditions.checkNotNull(activity, "activity == null");
        Preconditions.checkNotNull(pipeline, "pipeline == null");
        Preconditions.checkNotNull(model, "params == null");
        Preconditions.checkNotNull(pusher, "pusher == null");
        this.activity = activity;
        this.pipeline = pipeline;
        this.params = model;
        this.pusher = pusher;
        this.pusherType = pusherType;
        this.switchListener = switchListener;
        // Called last so the subclass sees every field already set.
        onStart();
    }

    protected abstract void onStart();

    /**
     * Only onPusherChanged, onPusherReady and onPusherStarted must be implemented; the two
     * defaults forward stop to changed and created to ready.
     */
    public interface SwitchPusherListener {

        void onPusherChanged(IPusher pusher);

        void onPusherReady(IPusher pusher);

        void onPusherStarted(IPusher pusher);

        /**
         * The current pusher has stopped and the new one takes its place.
         */
        default void onPusherStop(IPusher pusher) {
            onPusherChanged(pusher);
        }

        /**
         * The new pusher exists and is about to start.
         */
        default void onPusherCreated(IPusher pusher) {
            onPusherReady(pusher);
        }

    }

}

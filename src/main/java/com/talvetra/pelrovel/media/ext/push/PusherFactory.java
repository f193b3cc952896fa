/*
 * Builds the pusher object for a requested pusher type and records a matching query pub type on
 * the params model. Instances come from newInstance for a fresh factory or from getInstance for a
 * lazily created shared one, since the constructor is private. create only forwards to
 * createPusher.
 */
package com.talvetra.pelrovel.media.ext.push;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.ParamsModel;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.AbsBasePusher;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;
import com.talvetra.pelrovel.media.ext.push.connect.ConnectPusher;
import com.talvetra.pelrovel.media.ext.push.fulltime.FullTimePusher;
import com.talvetra.pelrovel.media.ext.push.multiple.MultiplePusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.trello.rxlifecycle2.internal.Preconditions;

public class PusherFactory {

    private PusherFactory() {
    }

    public static PusherFactory newInstance() {
        return new PusherFactory();
    }

    private static PusherFactory instance;

    /**
     * One shared factory for the change factories of a publisher.
     */
    public static synchronized PusherFactory getInstance() {
        // The method is synchronized so two first calls can't each build an instance.
        if (instance == null) {
            instance = newInstance();
        }
        return instance;
    }

    public IPusher create(Activity activity, Pipeline pipeline, ParamsModel model, TypeConstant.PusherType type) {
        return createPusher(activity, pipeline, model, type);
    }

    public IPusher createPusher(final Activity activity, Pipeline pipeline, ParamsModel model, TypeConstant.PusherType type) {
        // The type isn't checked: a null type throws NullPointerException at the switch statement.
        Preconditions.checkNotNull(activity, "activity == null");
        Preconditions.checkNotNull(pipeline, "pipeline == null");
        Preconditions.checkNotNull(model, "params == null");
        AbsBasePusher pusher;
        switch (type) {
            // AGORA and WEILA share one rule: a full-time room gets a FullTimePusher, any other a
            // ConnectPusher; only the query pub type set on the model differs.
            case AGORA:
                boolean isFullTime = model.isFullTimeRoom();
                Flow.getInstance().logFlow(getClass(), "创建Pusher：声网->" + isFullTime);
                model.setQueryPubType(1).notifyEmpty();
                pusher = isFullTime ? new FullTimePusher(activity, pipeline) : new ConnectPusher(activity, pipeline);
                break;
            case WEILA:
                boolean mEnableLian = model.isFullTimeRoom();
                Flow.getInstance().logFlow(getClass(), "创建Pusher：微辣->" + mEnableLian);
                model.setQueryPubType(4).notifyEmpty();
                pusher = mEnableLian ? new FullTimePusher(activity, pipeline) : new ConnectPusher(activity, pipeline);
                break;
            case IJK:
            // Any type without its own case falls through here with IJK and gets a MultiplePusher.
            default:
                Flow.getInstance().logFlow(getClass(), "创建Pusher：IJK");
                model.setQueryPubType(0).notifyEmpty();
                pusher = new MultiplePusher(activity, pipeline);
                break;
        }
        return pusher;
    }

}

/*
 * Builds the pusher for a given type and sets the query publish type in the params before
 * returning it. AGORA and WEILA produce a FullTimePusher or a ConnectPusher, depending on
 * isFullTimeRoom. Every other type gets a MultiplePusher. Instances are obtained through create.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.factory;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.RadioPipeline;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ModelManage;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ParamsModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.pusher.ConnectPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.pusher.FullTimePusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.pusher.MultiplePusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.trello.rxlifecycle2.internal.Preconditions;

/**
 * 推流器提供工厂
 */
public class RadioPusherFactory {

    public static RadioPusherFactory create() {
        return new RadioPusherFactory();
    }

    /**
     * Private, so instances come only from create.
     */
    private RadioPusherFactory() {
    }

    public IPusher createPusher(Activity activity, RadioPipeline pipeline, ModelManage modelManage, TypeConstant.PusherType pusherType) {
        Preconditions.checkNotNull(activity, "activity == null");
        Preconditions.checkNotNull(pipeline, "pipeline == null");
        Preconditions.checkNotNull(modelManage, "ModelManage == null");
        Preconditions.checkNotNull(modelManage.params, "params == null");

        ParamsModel params = modelManage.params;
        // A null pusherType makes this enum switch throw NullPointerException before any params
        // change.
        switch (pusherType) {
            case AGORA:
                boolean fullTimeRoom = modelManage.params.isFullTimeRoom();
                Flow.getInstance().trace(getClass(), "创建Pusher：声网->" + fullTimeRoom);
                // The query type is set and emitted before the pusher is constructed.
                params.setQueryPubType(1).emit();
                return fullTimeRoom ? new FullTimePusher(activity, pipeline, modelManage) : new ConnectPusher(activity, pipeline, modelManage);
            case WEILA:
                fullTimeRoom = params.isFullTimeRoom();
                Flow.getInstance().trace(getClass(), "创建Pusher：微辣->" + fullTimeRoom);
                params.setQueryPubType(4).emit();
                return fullTimeRoom ? new FullTimePusher(activity, pipeline, modelManage) : new ConnectPusher(activity, pipeline, modelManage);
        }
        // Reached by IJK and by any type without a case above, and always returns a
        // MultiplePusher.
        Flow.getInstance().trace(getClass(), "创建Pusher：IJK");
        params.setQueryPubType(0).emit();
        return new MultiplePusher(activity, pipeline, modelManage);
    }

}

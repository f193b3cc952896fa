/*
 * Extends a radio pusher with full-time flow callbacks, quality and pusher-type settings, and one
 * more push start call and one more push stop call.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;

public interface IFullTimePusher extends IRadioPusher {
    void setFlowListener(IFullTimeFlowListener flowListener);

    void setQualityLevel(int level);

    void setPusherType(TypeConstant.PusherType pusherType);

    void stopPush2();

    void startPush4();
}

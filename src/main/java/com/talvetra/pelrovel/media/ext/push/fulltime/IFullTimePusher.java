/*
 * Adds the always-on room lifecycle to the base pusher: create, go online, go offline by status,
 * and destroy, with results reported to a flow listener.
 */
package com.talvetra.pelrovel.media.ext.push.fulltime;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.IBasePusher;
import com.talvetra.pelrovel.media.fulltime.IFullTimeFlowListener;

public interface IFullTimePusher extends IBasePusher {

    void setFlowListener(IFullTimeFlowListener listener);

    void createRoom(TypeConstant.PusherType type);

    void onlineRoom();

    void offlineRoom(int status);

    void destroyRoom();
}

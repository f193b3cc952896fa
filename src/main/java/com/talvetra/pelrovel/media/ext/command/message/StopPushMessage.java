/*
 * Message of type "stop_push" holding the pusher to stop. PusherEngine.handleStopPush calls
 * stopPush on it, so it must be set.
 */
package com.talvetra.pelrovel.media.ext.command.message;

import com.talvetra.pelrovel.media.ext.command.Message;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;

public class StopPushMessage extends Message {
    private IPusher pusher;

    public StopPushMessage() {
        super("stop_push");
    }

    public IPusher getPusher() {
        return pusher;
    }

    public void setPusher(IPusher pusher) {
        this.pusher = pusher;
    }

}

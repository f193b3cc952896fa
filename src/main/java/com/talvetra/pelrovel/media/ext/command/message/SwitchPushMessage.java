/*
 * Message of type "switch_push" read by PusherEngine.handleSwitchPush. It holds the pusher in use,
 * the target pusher type and the target module type, and the reply handler comes from the base
 * Message.
 */
package com.talvetra.pelrovel.media.ext.command.message;

import com.talvetra.pelrovel.media.ext.command.Message;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;

public class SwitchPushMessage extends Message {

    private IPusher pusher;

    private TypeConstant.PusherType pusherType;
    /**
     * Checked as 0 or 1 against the current pusher's link state. It stays 0 when never set.
     */
    private int moduleType;

    public SwitchPushMessage() {
        super("switch_push");
    }

    public IPusher getPusher() {
        return pusher;
    }

    public void setPusher(IPusher pusher) {
        this.pusher = pusher;
    }

    public TypeConstant.PusherType getPusherType() {
        return pusherType;
    }

    public void setPusherType(TypeConstant.PusherType pusherType) {
        this.pusherType = pusherType;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }
}

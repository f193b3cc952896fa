/*
 * Routes a dequeued Message by id to a newly made PusherEngine: stop_push and switch_push each
 * call their handler, and any other id, or a null message, is dropped.
 */
package com.talvetra.pelrovel.media.ext.command;

import com.talvetra.pelrovel.media.ext.command.engine.PusherEngine;

public class MessageDispatcher {
    public void dispatch(Message message) {
        if (message == null) {
            return;
        }

        String id = message.getId();
        switch (id) {
            case MessageKeyConstant.STOP_PUSH:
                createEngine().handleStopPush(message);
                break;
            case MessageKeyConstant.SWITCH_PUSH:
                createEngine().handleSwitchPush(message);
                break;
        }
    }

    public static PusherEngine createEngine() {
        return new PusherEngine();
    }

}

package com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher;

/**
 * Posts room IM events (RoomIMMsgEvent, RoomIMSetEvent, RoomIMReceiveConnStatusEvent...).
 */
public class IMRoomDispatcher {

    public static void dispatch(Object event) {
        NotifyDispatcher.dispatch(event);
    }

    public static void dispatchEvent(Object event) {
        NotifyDispatcher.dispatch(event);
    }
}

/*
 * Wraps the AllDayRoomCreateSuccess protobuf as an event; getMsg returns the same object as
 * getMessage, under a shorter name.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbAllDayRoomCreateSuccess extends PbBaseMessage<DownProtos.Set.AllDayRoomCreateSuccess> {
    public PbAllDayRoomCreateSuccess(DownProtos.Set.AllDayRoomCreateSuccess message) {
        super(message);
    }

    public DownProtos.Set.AllDayRoomCreateSuccess getMsg() {
        return getMessage();
    }
}

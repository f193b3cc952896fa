/*
 * Wraps the AllDayRoomLink_StarAgree protobuf as an event, using only the PbBaseMessage accessors.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbAllDayRoomLinkStarAgree extends PbBaseMessage<DownProtos.Link.AllDayRoomLink_StarAgree> {
    public PbAllDayRoomLinkStarAgree(DownProtos.Link.AllDayRoomLink_StarAgree message) {
        super(message);
    }
}

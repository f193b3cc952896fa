/*
 * Wraps the AllDayRoomLink_StarRequestClose protobuf as an event, adding nothing beyond the
 * PbBaseMessage accessors and metadata.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbAllDayRoomLinkStarRequestClose extends PbBaseMessage<DownProtos.Link.AllDayRoomLink_StarRequestClose> {
    public PbAllDayRoomLinkStarRequestClose(DownProtos.Link.AllDayRoomLink_StarRequestClose message) {
        super(message);
    }
}

/*
 * Wraps the StarPkArenaLink_Stop protobuf as an event; getMsg is an alias for getMessage.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbStarPkArenaLinkStop extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_Stop> {
    public PbStarPkArenaLinkStop(DownProtos.Link.StarPkArenaLink_Stop message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_Stop getMsg() {
        return getMessage();
    }
}

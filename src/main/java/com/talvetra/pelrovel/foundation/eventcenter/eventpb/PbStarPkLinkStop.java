/*
 * Wraps a StarPkLink_Stop protobuf message as a PbBaseMessage event, with getMsg returning the
 * wrapped message under its concrete type.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbStarPkLinkStop extends PbBaseMessage<DownProtos.Link.StarPkLink_Stop> {

    public PbStarPkLinkStop(DownProtos.Link.StarPkLink_Stop message) {
        super(message);
    }

    public DownProtos.Link.StarPkLink_Stop getMsg() {
        return getMessage();
    }
}

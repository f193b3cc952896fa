package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StarPkArenaLink_LordStart protobuf and adds no state of its own.
 */
public class PbStarPkArenaLinkLordStart extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_LordStart> {
    public PbStarPkArenaLinkLordStart(DownProtos.Link.StarPkArenaLink_LordStart message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_LordStart getMsg() {
        return getMessage();
    }
}

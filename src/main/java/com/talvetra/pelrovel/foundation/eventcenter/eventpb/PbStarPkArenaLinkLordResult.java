package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StarPkArenaLink_LordResult protobuf and adds no state of its own.
 */
public class PbStarPkArenaLinkLordResult extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_LordResult> {
    public PbStarPkArenaLinkLordResult(DownProtos.Link.StarPkArenaLink_LordResult message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_LordResult getMsg() {
        return getMessage();
    }
}

package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StarPkArenaLink_LordAgain protobuf and adds no state of its own.
 */
public class PbStarPkArenaLinkLordAgain extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_LordAgain> {
    public PbStarPkArenaLinkLordAgain(DownProtos.Link.StarPkArenaLink_LordAgain message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_LordAgain getMsg() {
        return getMessage();
    }
}

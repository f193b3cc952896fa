package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StarPkArenaLink_Rob protobuf and adds no state of its own.
 */
public class PbStarPkArenaLinkRob extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_Rob> {
    public PbStarPkArenaLinkRob(DownProtos.Link.StarPkArenaLink_Rob message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_Rob getMsg() {
        return getMessage();
    }
}

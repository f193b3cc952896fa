package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StarPkArenaLink_Apply protobuf and adds no state of its own.
 */
public class PbStarPkArenaLinkApply extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_Apply> {
    public PbStarPkArenaLinkApply(DownProtos.Link.StarPkArenaLink_Apply message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_Apply getMsg() {
        return getMessage();
    }

    public String getUserId() {
        return getRemoteUserId2();
    }
}

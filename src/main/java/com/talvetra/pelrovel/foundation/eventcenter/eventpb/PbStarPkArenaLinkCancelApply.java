package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StarPkArenaLink_CancelApply protobuf and adds no state of its own.
 */
public class PbStarPkArenaLinkCancelApply extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_CancelApply> {
    public PbStarPkArenaLinkCancelApply(DownProtos.Link.StarPkArenaLink_CancelApply message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_CancelApply getMsg() {
        return getMessage();
    }

    public String getUserId() {
        return getRemoteUserId2();
    }
}

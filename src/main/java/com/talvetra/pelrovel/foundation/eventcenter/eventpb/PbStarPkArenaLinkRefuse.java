package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StarPkArenaLink_Refuse protobuf and adds no state of its own.
 */
public class PbStarPkArenaLinkRefuse extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_Refuse> {
    public PbStarPkArenaLinkRefuse(DownProtos.Link.StarPkArenaLink_Refuse message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_Refuse getMsg() {
        return getMessage();
    }

    public String getUserId() {
        return getRemoteUserId2();
    }
}

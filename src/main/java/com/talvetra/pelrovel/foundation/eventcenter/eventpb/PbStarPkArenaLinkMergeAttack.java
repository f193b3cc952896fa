package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StarPkArenaLink_MergeAttack protobuf and adds no state of its own.
 */
public class PbStarPkArenaLinkMergeAttack extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_MergeAttack> {
    public PbStarPkArenaLinkMergeAttack(DownProtos.Link.StarPkArenaLink_MergeAttack message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_MergeAttack getMsg() {
        return getMessage();
    }
}

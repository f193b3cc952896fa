package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StarPkArenaLink_ThumbsChange protobuf and adds no state of its own.
 */
public class PbStarPkArenaLinkThumbsChange extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_ThumbsChange> {
    public PbStarPkArenaLinkThumbsChange(DownProtos.Link.StarPkArenaLink_ThumbsChange message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_ThumbsChange getMsg() {
        return getMessage();
    }
}

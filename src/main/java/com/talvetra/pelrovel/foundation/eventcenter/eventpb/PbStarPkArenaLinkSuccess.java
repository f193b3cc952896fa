/*
 * Wraps the StarPkArenaLink_Success protobuf as an event; getMsg returns the same payload as
 * getMessage.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbStarPkArenaLinkSuccess extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_Success> {
    public PbStarPkArenaLinkSuccess(DownProtos.Link.StarPkArenaLink_Success message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_Success getMsg() {
        return getMessage();
    }
}

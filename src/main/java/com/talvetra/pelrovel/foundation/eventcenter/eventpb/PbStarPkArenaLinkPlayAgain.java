/*
 * Wraps the StarPkArenaLink_PlayAgain protobuf as an event; getMsg returns the same object as
 * getMessage.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbStarPkArenaLinkPlayAgain extends PbBaseMessage<DownProtos.Link.StarPkArenaLink_PlayAgain> {
    public PbStarPkArenaLinkPlayAgain(DownProtos.Link.StarPkArenaLink_PlayAgain message) {
        super(message);
    }

    public DownProtos.Link.StarPkArenaLink_PlayAgain getMsg() {
        return getMessage();
    }
}

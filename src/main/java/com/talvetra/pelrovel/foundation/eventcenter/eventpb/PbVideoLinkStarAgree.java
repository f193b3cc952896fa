/*
 * Wraps a VideoLink_StarAgree protobuf message as a PbBaseMessage event, with getMsg returning the
 * wrapped message typed as VideoLink_StarAgree.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbVideoLinkStarAgree extends PbBaseMessage<DownProtos.Link.VideoLink_StarAgree> {


    public PbVideoLinkStarAgree(DownProtos.Link.VideoLink_StarAgree message) {
        super(message);
    }

    public DownProtos.Link.VideoLink_StarAgree getMsg() {
        return getMessage();
    }
}

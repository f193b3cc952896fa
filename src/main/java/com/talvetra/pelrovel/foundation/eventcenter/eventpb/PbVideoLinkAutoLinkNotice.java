package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VideoLink_AutoLinkNotice protobuf and adds no state of its own.
 */
public class PbVideoLinkAutoLinkNotice extends PbBaseMessage<DownProtos.Link.VideoLink_AutoLinkNotice> {
    public PbVideoLinkAutoLinkNotice(DownProtos.Link.VideoLink_AutoLinkNotice message) {
        super(message);
    }
}

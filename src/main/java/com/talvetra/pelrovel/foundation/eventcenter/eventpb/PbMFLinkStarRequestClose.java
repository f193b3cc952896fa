package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the MFLink_StarRequestClose protobuf and adds no state of its own.
 */
public class PbMFLinkStarRequestClose extends PbBaseMessage<DownProtos.Link.MFLink_StarRequestClose> {
    public PbMFLinkStarRequestClose(DownProtos.Link.MFLink_StarRequestClose message) {
        super(message);
    }
}

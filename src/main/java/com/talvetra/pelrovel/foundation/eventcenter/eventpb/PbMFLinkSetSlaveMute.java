package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the MFLink_SetSlaveMute protobuf and adds no state of its own.
 */
public class PbMFLinkSetSlaveMute extends PbBaseMessage<DownProtos.Link.MFLink_SetSlaveMute> {
    public PbMFLinkSetSlaveMute(DownProtos.Link.MFLink_SetSlaveMute message) {
        super(message);
    }
}

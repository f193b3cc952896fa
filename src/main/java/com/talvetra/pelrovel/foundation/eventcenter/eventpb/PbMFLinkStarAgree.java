package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the MFLink_StarAgree protobuf and adds no state of its own.
 */
public class PbMFLinkStarAgree extends PbBaseMessage<DownProtos.Link.MFLink_StarAgree> {
    public PbMFLinkStarAgree(DownProtos.Link.MFLink_StarAgree message) {
        super(message);
    }

    public DownProtos.Link.MFLink_StarAgree getMsg() {
        return getMessage();
    }
}

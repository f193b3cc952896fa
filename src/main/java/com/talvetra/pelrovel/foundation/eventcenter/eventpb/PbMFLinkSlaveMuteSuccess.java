package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the MFLink_SlaveMuteSuccess protobuf and adds no state of its own.
 */
public class PbMFLinkSlaveMuteSuccess extends PbBaseMessage<DownProtos.Link.MFLink_SlaveMuteSuccess> {
    public PbMFLinkSlaveMuteSuccess(DownProtos.Link.MFLink_SlaveMuteSuccess message) {
        super(message);
    }

    public DownProtos.Link.MFLink_SlaveMuteSuccess getMsg() {
        return getMessage();
    }
}

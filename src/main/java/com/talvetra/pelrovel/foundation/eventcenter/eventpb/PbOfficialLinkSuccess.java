package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the OfficialLink_LinkSuccess protobuf and adds no state of its own.
 */
public class PbOfficialLinkSuccess extends PbBaseMessage<DownProtos.Link.OfficialLink_LinkSuccess> {
    public PbOfficialLinkSuccess(DownProtos.Link.OfficialLink_LinkSuccess message) {
        super(message);
    }
}

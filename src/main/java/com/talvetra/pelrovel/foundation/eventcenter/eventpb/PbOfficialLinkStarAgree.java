package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the OfficialLink_LinkStarAgree protobuf and adds no state of its own.
 */
public class PbOfficialLinkStarAgree extends PbBaseMessage<DownProtos.Link.OfficialLink_LinkStarAgree> {
    public PbOfficialLinkStarAgree(DownProtos.Link.OfficialLink_LinkStarAgree message) {
        super(message);
    }
}

package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RadioGameInvite protobuf and adds no state of its own.
 */
public class PbRadioGameInvite extends PbBaseMessage<DownProtos.Set.RadioGameInvite> {
    public PbRadioGameInvite(DownProtos.Set.RadioGameInvite message) {
        super(message);
    }
}

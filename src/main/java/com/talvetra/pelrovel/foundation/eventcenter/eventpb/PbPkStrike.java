package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the PkStrike protobuf and adds no state of its own.
 */
public class PbPkStrike extends PbBaseMessage<DownProtos.Set.PkStrike> {
    public PbPkStrike(DownProtos.Set.PkStrike message) {
        super(message);
    }

    public DownProtos.Set.PkStrike getMsg() {
        return getMessage();
    }
}

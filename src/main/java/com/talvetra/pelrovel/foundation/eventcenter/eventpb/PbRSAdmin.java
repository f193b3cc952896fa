package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RS_Admin protobuf and adds no state of its own.
 */
public class PbRSAdmin extends PbBaseMessage<DownProtos.Set.RS_Admin> {
    public PbRSAdmin(DownProtos.Set.RS_Admin message) {
        super(message);
    }

    public DownProtos.Set.RS_Admin getMsg() {
        return getMessage();
    }
}

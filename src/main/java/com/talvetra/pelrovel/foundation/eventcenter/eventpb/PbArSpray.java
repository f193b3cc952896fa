package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the ArSpray protobuf and adds no state of its own.
 */
public class PbArSpray extends PbBaseMessage<DownProtos.Set.ArSpray> {
    public PbArSpray(DownProtos.Set.ArSpray message) {
        super(message);
    }

    public DownProtos.Set.ArSpray getMsg() {
        return getMessage();
    }

    /**
     * The sender's momo id.
     */
    public String getSrcId() {
        return getRemoteUserId2();
    }
}

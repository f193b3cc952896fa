package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the FaceEffect protobuf and adds no state of its own.
 */
public class PbFaceEffect extends PbBaseMessage<DownProtos.Set.FaceEffect> {
    public PbFaceEffect(DownProtos.Set.FaceEffect message) {
        super(message);
    }

    public DownProtos.Set.FaceEffect getMsg() {
        return getMessage();
    }

    public String getSenderId() {
        return getRemoteUserId2();
    }

    /**
     * The momo id of the user the message is about (its remote user).
     */
    public String getTargetId() {
        return getRemoteUserId2();
    }
}

package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the UserProductGiftUpdate protobuf and adds no state of its own.
 */
public class PbUserProductGiftUpdate extends PbBaseMessage<DownProtos.Set.UserProductGiftUpdate> {
    public PbUserProductGiftUpdate(DownProtos.Set.UserProductGiftUpdate message) {
        super(message);
    }

    public DownProtos.Set.UserProductGiftUpdate getMsg() {
        return getMessage();
    }
}

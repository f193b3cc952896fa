package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the BuyNotice protobuf and adds no state of its own.
 */
public class PbBuyNotice extends PbBaseMessage<DownProtos.Set.BuyNotice> {
    public PbBuyNotice(DownProtos.Set.BuyNotice message) {
        super(message);
    }

    public DownProtos.Set.BuyNotice getMsg() {
        return getMessage();
    }
}

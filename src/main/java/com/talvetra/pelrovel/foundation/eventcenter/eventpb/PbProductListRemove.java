package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the ProductList_Remove protobuf and adds no state of its own.
 */
public class PbProductListRemove extends PbBaseMessage<DownProtos.Pay.ProductList_Remove> {
    public PbProductListRemove(DownProtos.Pay.ProductList_Remove message) {
        super(message);
    }

    public DownProtos.Pay.ProductList_Remove getMsg() {
        return getMessage();
    }
}

package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the ProductList_Update protobuf and adds no state of its own.
 */
public class PbProductListUpdate extends PbBaseMessage<DownProtos.Pay.ProductList_Update> {
    public PbProductListUpdate(DownProtos.Pay.ProductList_Update message) {
        super(message);
    }

    public DownProtos.Pay.ProductList_Update getMsg() {
        return getMessage();
    }
}

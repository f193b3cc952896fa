package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the ProductList_UpdateDefaultProduct protobuf and adds no state of its own.
 */
public class PbProductListUpdateDefaultProduct extends PbBaseMessage<DownProtos.Pay.ProductList_UpdateDefaultProduct> {
    public PbProductListUpdateDefaultProduct(DownProtos.Pay.ProductList_UpdateDefaultProduct message) {
        super(message);
    }

    public DownProtos.Pay.ProductList_UpdateDefaultProduct getMsg() {
        return getMessage();
    }
}

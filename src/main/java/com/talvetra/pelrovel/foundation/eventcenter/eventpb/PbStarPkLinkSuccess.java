/*
 * Wraps a StarPkLink_Success protobuf message as a PbBaseMessage event, with getMsg returning the
 * wrapped message typed as StarPkLink_Success.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbStarPkLinkSuccess extends PbBaseMessage<DownProtos.Link.StarPkLink_Success> {

    public PbStarPkLinkSuccess(DownProtos.Link.StarPkLink_Success message) {
        super(message);
    }

    public DownProtos.Link.StarPkLink_Success getMsg() {
        return getMessage();
    }
}

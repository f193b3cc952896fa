package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Bottom_Tip protobuf and adds no state of its own.
 */
public class PbBottomTip extends PbBaseMessage<DownProtos.Set.Bottom_Tip> {
    public PbBottomTip(DownProtos.Set.Bottom_Tip message) {
        super(message);
    }

    public DownProtos.Set.Bottom_Tip getMsg() {
        return getMessage();
    }
}

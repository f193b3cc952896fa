package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the UserCharmBar protobuf and adds no state of its own.
 */
public class PbUserCharmBar extends PbBaseMessage<DownProtos.Set.UserCharmBar> {
    public PbUserCharmBar(DownProtos.Set.UserCharmBar message) {
        super(message);
    }

    public DownProtos.Set.UserCharmBar getMsg() {
        return getMessage();
    }
}

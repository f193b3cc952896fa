package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the UserCharmLevelUp protobuf and adds no state of its own.
 */
public class PbUserCharmLevelUp extends PbBaseMessage<DownProtos.Set.UserCharmLevelUp> {
    public PbUserCharmLevelUp(DownProtos.Set.UserCharmLevelUp message) {
        super(message);
    }
}

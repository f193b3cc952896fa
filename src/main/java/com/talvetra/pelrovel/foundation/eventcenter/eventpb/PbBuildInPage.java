package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the BuildInPage protobuf and adds no state of its own.
 */
public class PbBuildInPage extends PbBaseMessage<DownProtos.Set.BuildInPage> {
    public PbBuildInPage(DownProtos.Set.BuildInPage message) {
        super(message);
    }
}

package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the WarningWindow protobuf and adds no state of its own.
 */
public class PbWarningWindow extends PbBaseMessage<DownProtos.Set.WarningWindow> {
    public PbWarningWindow(DownProtos.Set.WarningWindow message) {
        super(message);
    }

    public DownProtos.Set.WarningWindow getMsg() {
        return getMessage();
    }
}

package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the ClientSyncEvent protobuf and adds no state of its own.
 */
public class PbQASyncMessage extends PbBaseMessage<DownProtos.Set.ClientSyncEvent> {
    public PbQASyncMessage(DownProtos.Set.ClientSyncEvent message) {
        super(message);
    }

    public DownProtos.Set.ClientSyncEvent getMsg() {
        return getMessage();
    }

    /**
     * The IM id of the message (its tag).
     */
    public String getMsgId() {
        return getTag();
    }

    /**
     * The server time of the message.
     */
    public long getServerTime() {
        return getTimestamp();
    }

    public DownProtos.Set.ClientSyncEvent getSyncEvent() {
        return getMessage();
    }
}

package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkHeartBeatStop protobuf and adds no state of its own.
 */
public class PbLinkHeartBeatStop extends PbBaseMessage<DownProtos.Link.LinkHeartBeatStop> {
    public PbLinkHeartBeatStop(DownProtos.Link.LinkHeartBeatStop message) {
        super(message);
    }

    /**
     * The momo id of the user whose link heartbeat stopped (the remote user, as getMomoId); the
     * getters below return the same id.
     */
    public String getUserId() {
        return getRemoteUserId2();
    }

    public String getUid() {
        return getRemoteUserId2();
    }

    public String getStarId() {
        return getRemoteUserId2();
    }

    public String getPayload() {
        return getRemoteUserId2();
    }

    public String getStopInfo() {
        return getRemoteUserId2();
    }

    public String getStopData() {
        return getRemoteUserId2();
    }
}

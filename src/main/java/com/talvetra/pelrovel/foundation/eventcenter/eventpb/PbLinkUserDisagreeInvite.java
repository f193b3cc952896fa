package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkUserDisagreeStarInvites protobuf and adds no state of its own.
 */
public class PbLinkUserDisagreeInvite extends PbBaseMessage<DownProtos.Link.LinkUserDisagreeStarInvites> {
    public PbLinkUserDisagreeInvite(DownProtos.Link.LinkUserDisagreeStarInvites message) {
        super(message);
    }
}

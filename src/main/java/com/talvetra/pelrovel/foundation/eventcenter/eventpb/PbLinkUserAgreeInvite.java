/*
 * Wraps the LinkUserAgreeStarInvites protobuf as an event; getMsg is an alias that returns the
 * same payload as getMessage.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbLinkUserAgreeInvite extends PbBaseMessage<DownProtos.Link.LinkUserAgreeStarInvites> {
    public PbLinkUserAgreeInvite(DownProtos.Link.LinkUserAgreeStarInvites message) {
        super(message);
    }

    public DownProtos.Link.LinkUserAgreeStarInvites getMsg() {
        return getMessage();
    }
}

/*
 * Wraps the LinkStarInviteUserLink protobuf, and getMsg returns the same object as getMessage.
 * CODE_FIRST and CODE_SECOND are public int constants with values 1 and 2.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * 给用户的主播连麦邀请
 */
public class PbLinkStarInviteUserLink extends PbBaseMessage<DownProtos.Link.LinkStarInviteUserLink> {

    public static final int CODE_FIRST = 1;
    public static final int CODE_SECOND = 2;

    public PbLinkStarInviteUserLink(DownProtos.Link.LinkStarInviteUserLink message) {
        super(message);
    }

    public DownProtos.Link.LinkStarInviteUserLink getMsg() {
        return getMessage();
    }
}

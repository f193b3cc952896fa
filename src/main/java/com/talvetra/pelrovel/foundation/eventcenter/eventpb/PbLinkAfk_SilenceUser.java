package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkAfk_SilenceUser protobuf and adds no state of its own.
 */
public class PbLinkAfk_SilenceUser extends PbBaseMessage<DownProtos.Link.LinkAfk_SilenceUser> {
    public PbLinkAfk_SilenceUser(DownProtos.Link.LinkAfk_SilenceUser message) {
        super(message);
    }
}

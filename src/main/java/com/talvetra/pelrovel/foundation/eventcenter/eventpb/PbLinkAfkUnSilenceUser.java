package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkAfk_UnSilenceUser protobuf and adds no state of its own.
 */
public class PbLinkAfkUnSilenceUser extends PbBaseMessage<DownProtos.Link.LinkAfk_UnSilenceUser> {
    public PbLinkAfkUnSilenceUser(DownProtos.Link.LinkAfk_UnSilenceUser message) {
        super(message);
    }
}

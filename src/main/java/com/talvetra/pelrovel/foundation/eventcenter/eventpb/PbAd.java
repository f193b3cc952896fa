/*
 * Wraps a Set.Ad protobuf as an event, with no accessors beyond PbBaseMessage.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbAd extends PbBaseMessage<DownProtos.Set.Ad> {
    public PbAd(DownProtos.Set.Ad message) {
        super(message);
    }
}

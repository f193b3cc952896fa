/*
 * Accepts any GeneratedMessageV3, so handlers must check the payload's concrete type before
 * casting it.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.google.protobuf.GeneratedMessageV3;

public class PbDelaySyncMessage extends PbBaseMessage<GeneratedMessageV3> {

    public PbDelaySyncMessage(GeneratedMessageV3 message) {
        super(message);
    }

}

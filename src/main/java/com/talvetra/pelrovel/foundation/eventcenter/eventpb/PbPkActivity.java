package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the PkActivity protobuf and adds no state of its own.
 */
public class PbPkActivity extends PbBaseMessage<DownProtos.Set.PkActivity> {
    public PbPkActivity(DownProtos.Set.PkActivity message) {
        super(message);
    }

    public DownProtos.Set.PkActivity getPkActivity() {
        return getMessage();
    }

    /**
     * A message that came without a room id is meant for every room.
     */
    public boolean isGlobal() {
        return android.text.TextUtils.isEmpty(getRoomId());
    }
}

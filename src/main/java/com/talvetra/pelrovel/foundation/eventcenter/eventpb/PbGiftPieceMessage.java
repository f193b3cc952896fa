/*
 * Wraps the GiftPiece protobuf, reading piece id, count and actions straight from the payload;
 * unset fields give the protobuf defaults, "" or 0.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbGiftPieceMessage extends PbBaseMessage<DownProtos.Pay.GiftPiece> {

    public PbGiftPieceMessage(DownProtos.Pay.GiftPiece message) {
        super(message);
    }

    public String getPieceId2() {
        return getMessage().getPieceId();
    }

    public int getCount2() {
        return getMessage().getCount();
    }

    public String getActions2() {
        return getMessage().getActions();
    }

}

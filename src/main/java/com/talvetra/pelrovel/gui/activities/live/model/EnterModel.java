/*
 * Wraps an enter-room message, a buy notice, or both, so either kind of notice can travel as one
 * object. Each single-argument constructor sets the other part to null, and isEnterInfo tells
 * callers whether the enter-room part is usable.
 */
package com.talvetra.pelrovel.gui.activities.live.model;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBuyNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbEnterRoom;

public class EnterModel {
    private PbEnterRoom mPbEnterRoom;
    private PbBuyNotice mPbBuyNotice;

    public EnterModel(PbEnterRoom pbEnterRoom, PbBuyNotice pbBuyNotice) {
        mPbEnterRoom = pbEnterRoom;
        mPbBuyNotice = pbBuyNotice;
    }

    public EnterModel(PbEnterRoom pbEnterRoom) {
        mPbEnterRoom = pbEnterRoom;
        mPbBuyNotice = null;
    }

    public EnterModel(PbBuyNotice pbBuyNotice) {
        mPbEnterRoom = null;
        mPbBuyNotice = pbBuyNotice;
    }

    public PbEnterRoom getPbEnterRoom() {
        return mPbEnterRoom;
    }

    /**
     * Either part can be replaced after construction, and doing so changes what isEnterInfo
     * returns.
     */
    public void setPbEnterRoom(PbEnterRoom mPbEnterRoom) {
        this.mPbEnterRoom = mPbEnterRoom;
    }

    public PbBuyNotice getPbBuyNotice() {
        return mPbBuyNotice;
    }

    public void setPbBuyNotice(PbBuyNotice mPbBuyNotice) {
        this.mPbBuyNotice = mPbBuyNotice;
    }

    /**
     * True only when the enter-room message is present and its getMessage() is non-null. A model carrying
     * just a buy notice is never enter info.
     */
    public boolean isEnterInfo() {
        return mPbEnterRoom != null && mPbEnterRoom.getMessage() != null;
    }
}

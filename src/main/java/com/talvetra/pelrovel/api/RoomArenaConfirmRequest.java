/*
 * Builds the PK arena confirm request with three constructors that share setConfirmParams for the
 * ids and playAgain. The seven-argument form adds type and pkType, the six-argument form adds only
 * pkType, and the five-argument form adds neither.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomArenaConfirm;

/**
 * PK arena confirm
 */

public class RoomArenaConfirmRequest extends BaseApiRequeset<RoomArenaConfirm> {

    public RoomArenaConfirmRequest(String frMomoid, String toMomoid, String frRoomid,
                                   String toRoomid, String playAgain, String type, int pkType) {
        super("/room/arena/confirm");

        setConfirmParams(frMomoid, toMomoid, frRoomid, toRoomid, playAgain);
        mParams.put("type", type);
        mParams.put("pkType", String.valueOf(pkType));
    }

    /**
     * Called after super in every constructor, because it writes into the mParams set up by the
     * base class.
     */
    private void setConfirmParams(String frMomoid, String toMomoid, String frRoomid,
                                  String toRoomid, String playAgain) {
        mParams.put("frMomoid", frMomoid);
        mParams.put("toMomoid", toMomoid);
        mParams.put("frRoomid", frRoomid);
        mParams.put("toRoomid", toRoomid);
        mParams.put("playAgain", playAgain);
    }

    public RoomArenaConfirmRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid, String playAgain) {
        super("/room/arena/confirm");

        setConfirmParams(frMomoid, toMomoid, frRoomid, toRoomid, playAgain);
    }

    public RoomArenaConfirmRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid, String playAgain, int pktType) {
        super("/room/arena/confirm");

        setConfirmParams(frMomoid, toMomoid, frRoomid, toRoomid, playAgain);
        // The parameter is named pktType, but its value is sent under the "pkType" key.
        mParams.put("pkType", String.valueOf(pktType));
    }

}

/*
 * Builds the PK arena apply request. Every constructor sends the two user ids, two room ids and
 * playAgain through setApplyParams, and the overloads differ in whether type and pkType follow.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomArenaApply;

/**
 * PK arena apply
 */

public class RoomArenaApplyRequest extends BaseApiRequeset<RoomArenaApply> {


    /**
     * The seven-argument form is the only one that sends type.
     */
    public RoomArenaApplyRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid, String playAgain, String type, int pkType) {
        super("/room/arena/apply");

        setApplyParams(frMomoid, toMomoid, frRoomid, toRoomid, playAgain);
        mParams.put("type", type);
        mParams.put("pkType", pkType + "");

    }


    /**
     * Sends only the five shared keys, with no type or pkType.
     */
    public RoomArenaApplyRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid, String playAgain) {
        super("/room/arena/apply");

        setApplyParams(frMomoid, toMomoid, frRoomid, toRoomid, playAgain);
    }

    public RoomArenaApplyRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid, String playAgain, int pkType) {
        super("/room/arena/apply");

        setApplyParams(frMomoid, toMomoid, frRoomid, toRoomid, playAgain);
        // pkType is sent as decimal text by concatenation, e.g. 2 becomes "2".
        mParams.put("pkType", pkType + "");

    }

    private void setApplyParams(String frMomoid, String toMomoid, String frRoomid, String toRoomid, String playAgain){

        mParams.put("frMomoid", frMomoid);
        mParams.put("toMomoid", toMomoid);
        mParams.put("frRoomid", frRoomid);
        mParams.put("toRoomid", toRoomid);
        mParams.put("playAgain", playAgain);
    }

}

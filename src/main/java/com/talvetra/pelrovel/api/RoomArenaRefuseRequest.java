/*
 * Builds the PK arena refuse request. All three constructors fill the ids and playAgain through
 * setRefuseParams; type is sent only by the seven-argument form, and pkType by the seven- and
 * six-argument forms.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomArenaRefuse;

/**
 * PK arena refuse
 */

public class RoomArenaRefuseRequest extends BaseApiRequeset<RoomArenaRefuse> {


    public RoomArenaRefuseRequest(String frMomoid, String toMomoid, String frRoomid,
                                  String toRoomid, String playAgain, String type, int pkType) {
        super("/room/arena/refuse");

        setRefuseParams(frMomoid, toMomoid, frRoomid, toRoomid, playAgain);
        mParams.put("type", type);
        // pkType is written as decimal text, e.g. 3 becomes "3".
        mParams.put("pkType", String.valueOf(pkType));

    }

    public RoomArenaRefuseRequest(String frMomoid, String toMomoid, String frRoomid,
                                  String toRoomid, String playAgain, int pkType) {
        super("/room/arena/refuse");

        setRefuseParams(frMomoid, toMomoid, frRoomid, toRoomid, playAgain);
        mParams.put("pkType", String.valueOf(pkType));

    }

    /**
     * Shared by all three constructors so that the five common keys are the same in each.
     */
    private void setRefuseParams(String frMomoid, String toMomoid, String frRoomid,
                                 String toRoomid, String playAgain) {

        mParams.put("frMomoid", frMomoid);
        mParams.put("toMomoid", toMomoid);
        mParams.put("frRoomid", frRoomid);
        mParams.put("toRoomid", toRoomid);
        mParams.put("playAgain", playAgain);
    }

    /**
     * The five-argument form sends no type or pkType key.
     */
    public RoomArenaRefuseRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid, String playAgain) {
        super("/room/arena/refuse");

        setRefuseParams(frMomoid, toMomoid, frRoomid, toRoomid, playAgain);
    }

}

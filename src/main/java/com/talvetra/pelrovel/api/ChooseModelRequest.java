/*
 * Posts a room id to /room/lianmai/choosemodel and delivers the reply, parsed into ChooseModel, to
 * the callback given at construction.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ChooseModel;

public class ChooseModelRequest extends BaseApiRequeset<ChooseModel> {
    public ChooseModelRequest(String roomId, ResponseCallback<ChooseModel> cb) {
        super(cb, "/room/lianmai/choosemodel");
        mParams.put("roomid", roomId);
    }
}

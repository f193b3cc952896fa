/*
 * Builds the link-number request from a room id and a lines string that is sent as given.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectSetLinkNumberEntity;

import java.util.HashMap;

public class ConnectSetLinkNumberRequest extends BaseApiRequeset<ConnectSetLinkNumberEntity> {
    public ConnectSetLinkNumberRequest(String roomid, String lines) {
        super(ApiConfig.CONNECT_SET_LINK_NUMBER);
        // Creates the map if the base constructor left it null, so the puts below have a map to
        // write to.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomid);
        mParams.put("lines", lines);
    }
}

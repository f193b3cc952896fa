/*
 * Builds the inserttop request with room id, remote id, link type and connect type, with each int
 * sent as a string.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class LianMaiInserttopRequest extends BaseApiRequeset<BaseApiBean> {

    /**
     * These are named int values, and the constructor converts linktype and connectType with
     * String.valueOf without any range check.
     */
    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;


    public LianMaiInserttopRequest(String roomId, String remoteid, int linktype, int connectType) {
        super("/room/lianmai/inserttop");

        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteid);
        mParams.put("linktype", String.valueOf(linktype));
        mParams.put("connectType", String.valueOf(connectType));
    }
}

package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class PkArenaWatchLogRequest extends BaseApiRequeset<BaseApiBean> {

    public PkArenaWatchLogRequest(String masterMomoid, String slaveMomoid, String masterRoomid, String slaveRoomid, int modeType, int typeDetail) {
        super(ApiConfig.ROOM_ARENA_WATCH_LOG);
        mParams.put("momoid", masterMomoid);
        mParams.put("momoid", slaveMomoid);
        mParams.put("roomid", masterRoomid);
        mParams.put("roomid", slaveRoomid);
        mParams.put("modetype", String.valueOf(modeType));
        mParams.put("typedetail", String.valueOf(typeDetail));
    }
}

package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.EmotionSelecteEntity;

public class EmoticonSelectRequest extends BaseApiRequeset<EmotionSelecteEntity> {

    public EmoticonSelectRequest(boolean sync, String remoteUserId, String remoteUserId2, String emotionId, long seiTs, int finalState, int linkModel) {
        super(ApiConfig.ROOM_EMOTICON_SCHOOSE);
        mParams.put("sync", String.valueOf(sync));
        mParams.put("remoteuserid", remoteUserId);
        mParams.put("remoteuserid2", remoteUserId2);
        mParams.put("emotionid", emotionId);
        mParams.put("seits", String.valueOf(seiTs));
        mParams.put("finalstate", String.valueOf(finalState));
        mParams.put("linkmodel", String.valueOf(linkModel));
    }
}

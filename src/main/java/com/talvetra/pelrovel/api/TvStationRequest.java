package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.TvStationEntity;

public class TvStationRequest extends BaseApiRequeset<TvStationEntity> {

    public TvStationRequest(String stationId) {
        super(ApiConfig.ROOM_TV_SLIDE);
        mParams.put("stationid", stationId);
    }
}

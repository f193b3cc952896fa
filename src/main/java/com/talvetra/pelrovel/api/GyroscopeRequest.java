package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.GyroscopeEntity;

public class GyroscopeRequest extends BaseApiRequeset<GyroscopeEntity> {

    public GyroscopeRequest(double roll, double pitch, double azimuth, double accelPitch, double accelRoll) {
        super(ApiConfig.USER_INFO_GYRO);
        mParams.put("roll", String.valueOf(roll));
        mParams.put("pitch", String.valueOf(pitch));
        mParams.put("azimuth", String.valueOf(azimuth));
        mParams.put("accelpitch", String.valueOf(accelPitch));
        mParams.put("accelroll", String.valueOf(accelRoll));
    }
}

/*
 * Builds the toggle-setting request, which sends type as "1" when the flag is true and "0" when it
 * is false.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectToogleSettingEntity;

public class ConnectToogleSettingEntityRequest extends BaseApiRequeset<ConnectToogleSettingEntity> {
    public ConnectToogleSettingEntityRequest(boolean toogle) {
        super(ApiConfig.CONNECT_TOOGLE_SETTING);
        mParams.put("type", "" + (toogle ? 1 : 0));
    }
}

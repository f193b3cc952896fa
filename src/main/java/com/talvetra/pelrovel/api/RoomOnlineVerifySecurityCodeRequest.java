/*
 * Builds a request to verify an online security code. It hands the callback to the base request
 * and adds securityCode only if mParams is non-null.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomOnlineVerifySecurityCode;

public class RoomOnlineVerifySecurityCodeRequest extends BaseApiRequeset<RoomOnlineVerifySecurityCode> {

    public RoomOnlineVerifySecurityCodeRequest(String securityCode, ResponseCallback<RoomOnlineVerifySecurityCode> callback) {
        super(callback, ApiConfig.ROOM_ONLINE_VERIFYSECURITYCODE);
        if (mParams != null) {
            mParams.put("securityCode", securityCode);
        }
    }
}

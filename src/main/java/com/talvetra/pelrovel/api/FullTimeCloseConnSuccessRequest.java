/*
 * Reports a full-time link-close success with room id, error code and a reason flag derived from
 * the code.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class FullTimeCloseConnSuccessRequest extends BaseApiRequeset<BaseApiBean> {
    public FullTimeCloseConnSuccessRequest(String roomId, int errorCode) {
        super("/room/fulltime/linkCloseSuccess");
        mParams.put("roomid", roomId);
        mParams.put("error_code", "" + errorCode);
        // Unlike the close-connection request, codes 19 and 20 also give reason 0 here, while any
        // other code, for example 4, gives reason 1.
        switch (errorCode) {
            case 1:
            case 3:
            case 5:
            case 8:
            case 10:
            case 11:
            case 19:
            case 20:
                mParams.put("reason", String.valueOf(0));
                break;
            default:
                mParams.put("reason", String.valueOf(1));
                break;
        }
    }
}

/*
 * Fetches /user/setting/helper_quality, the same path as BitRateRequest, but parses the reply as a
 * ScreenParamBean.
 */
package com.talvetra.pelrovel.aid;

import com.talvetra.pelrovel.aid.beans.ScreenParamBean;

public class ScreenParameterRequest extends BaseApiRequeset<ScreenParamBean> {

    public ScreenParameterRequest(ResponseCallback callback) {
        super(callback, "/user/setting/helper_quality");
    }
}

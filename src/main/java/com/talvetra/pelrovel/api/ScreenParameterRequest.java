/*
 * Passes the caller's callback and the /user/setting/helper_quality path to the base request,
 * typed with ScreenParamBean.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ScreenParamBean;

public class ScreenParameterRequest extends BaseApiRequeset<ScreenParamBean> {


    public ScreenParameterRequest(ResponseCallback callback) {
        super(callback,"/user/setting/helper_quality");
    }
}

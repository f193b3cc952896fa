/*
 * Requests /user/setting/helper_quality with only the default uuid parameter and parses the reply
 * as a BitRateBean.
 */
package com.talvetra.pelrovel.aid;

import com.talvetra.pelrovel.aid.beans.BitRateBean;
import com.talvetra.pelrovel.foundation.util.Log4Android;

public class BitRateRequest extends BaseApiRequeset<BitRateBean> {
    private static Log4Android LOG = new Log4Android(BitRateRequest.class.getSimpleName());

    public BitRateRequest(ResponseCallback callback) {
        super(callback, "/user/setting/helper_quality");
    }
}

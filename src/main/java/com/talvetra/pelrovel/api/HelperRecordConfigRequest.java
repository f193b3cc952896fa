/*
 * Passes the caller's callback and the /user/setting/helper_config path to the base request, typed
 * with HelperRecordConfigBean.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.HelperRecordConfigBean;

public class HelperRecordConfigRequest extends BaseApiRequeset<HelperRecordConfigBean> {


    public HelperRecordConfigRequest(ResponseCallback callback) {
        super(callback,"/user/setting/helper_config");
    }
}

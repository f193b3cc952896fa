/*
 * Fetches /user/setting/helper_config with only the uuid parameter, parsing the reply as a
 * HelperRecordConfigBean.
 */
package com.talvetra.pelrovel.aid;

import com.talvetra.pelrovel.aid.beans.HelperRecordConfigBean;

public class HelperRecordConfigRequest extends BaseApiRequeset<HelperRecordConfigBean> {
    public HelperRecordConfigRequest(ResponseCallback rc) {
        super(rc, "/user/setting/helper_config");
    }
}

/*
 * Fetches /user/setting/options with only the uuid parameter and parses the reply as a
 * HelperUserSettingsOptionsBean.
 */
package com.talvetra.pelrovel.aid;

import com.talvetra.pelrovel.aid.beans.HelperUserSettingsOptionsBean;

public class HelperUserSettingsOptionsRequest extends BaseApiRequeset<HelperUserSettingsOptionsBean> {


    public HelperUserSettingsOptionsRequest(ResponseCallback rc) {
        super(rc, "/user/setting/options");
    }

}

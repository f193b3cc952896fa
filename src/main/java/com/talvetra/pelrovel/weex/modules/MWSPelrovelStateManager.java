/*
 * Passes JS logging calls straight through: logStat goes to StatManager.trackEvent and logPb goes
 * to NewPbLogHelper.log, each with the given name and map.
 */
package com.talvetra.pelrovel.weex.modules;

import com.talvetra.pelrovel.impb.log.NewPbLogHelper;
import com.talvetra.pelrovel.statistic.StatManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class MWSPelrovelStateManager extends WXModule {

    @JSMethod
    public void logStat(String status, Map<String, String> params) {
        StatManager.getManager().trackEvent(status, params);
    }

    @JSMethod
    public void logPb(String key, Map<String, String> map) {
        NewPbLogHelper.getInstance().log(key, map);
    }

}

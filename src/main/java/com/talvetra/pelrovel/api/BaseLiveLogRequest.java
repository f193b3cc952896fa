/*
 * Sends requests to the log API root: ApiConfig.API_ROOT in the URL built by the base class, after
 * any test-environment rewrite, is replaced with LOG_API_ROOT.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class BaseLiveLogRequest<T extends BaseApiBean> extends BaseApiRequeset<T> {
    protected BaseLiveLogRequest(String api) {
        super(api);
    }

    @Override
    protected String getUrl(String url) {
        return super.getUrl(url).replace(ApiConfig.API_ROOT, ApiConfig.LOG_API_ROOT);
    }
}

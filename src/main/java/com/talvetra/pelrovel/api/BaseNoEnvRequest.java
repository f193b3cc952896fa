/*
 * Builds its URL with ApiConfig.buildNoEnvUrl, skipping the base class's test-environment rewrite;
 * everything else is inherited by concrete subclasses.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public abstract class BaseNoEnvRequest<T extends BaseApiBean> extends BaseApiRequeset<T> {

    public BaseNoEnvRequest(String api) {
        super(api);
    }

    @Override
    protected String getUrl(String url) {
        return ApiConfig.buildNoEnvUrl(url);
    }

}

/*
 * Base for open-API requests: buildUrl joins the current ApiConfig.apiBaseUrl, a fixed "/open"
 * segment and the subclass path, so "/oauth/session" becomes base + "/open/oauth/session".
 */
package pelrovel.talvetra.com.liveapi.api;

import pelrovel.talvetra.com.liveapi.base.ApiConfig;
import pelrovel.talvetra.com.liveapi.base.ApiRequest;

public abstract class BaseOpenApiRequest<T> extends ApiRequest<T> {
    protected BaseOpenApiRequest(String path) {
        super(path);
    }

    @Override
    protected String buildUrl() {
        return ApiConfig.apiBaseUrl + "/open" + path;
    }

    public static final String sdkOpenIdKey = "sdk_open_id";
}

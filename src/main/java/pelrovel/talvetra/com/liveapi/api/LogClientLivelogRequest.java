/*
 * Builds a live-watch log upload addressed to the log host instead of the API host, with provider
 * sent as a decimal string and publisherType fixed.
 */
package pelrovel.talvetra.com.liveapi.api;

import pelrovel.talvetra.com.liveapi.base.ApiConfig;
import pelrovel.talvetra.com.liveapi.base.ApiRequest;

public class LogClientLivelogRequest extends ApiRequest<Object>  {

    public LogClientLivelogRequest(String roomid, String sessiontime, int provider, String type, String body) {
        super("/log/client/liveWatchLog");

        params.put("type", type);
        params.put("roomid", roomid);
        params.put("sessiontime", sessiontime);
        params.put("body", body);
        params.put("provider", String.valueOf(provider));
        params.put("publisherType", "LiveAid2");
    }

    @Override
    protected String buildUrl() {
        // With the constructor's path this yields logBaseUrl + "/v3/log/client/liveWatchLog", read
        // at call time.
        return ApiConfig.logBaseUrl  + "/v3" + this.path;
    }
}

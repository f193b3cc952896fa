/*
 * Builds a live check request whose path comes from the URL delegate rather than a constant,
 * carrying the publish type and, when isZhibo is set, a fixed src value.
 */
package pelrovel.talvetra.com.liveapi.api;

import java.util.HashMap;

import pelrovel.talvetra.com.liveapi.base.ApiRequest;
import pelrovel.talvetra.com.liveapi.bean.LiveCheck;
import pelrovel.talvetra.com.liveapi.delegate.DelegateCenter;

public class LiveCheckRequest extends ApiRequest<LiveCheck.DataBean> {
    private static final String gameAidCheckPath = "/v3/room/gameaid/check";

    public LiveCheckRequest(int pubType, boolean isZhibo) {
        super(DelegateCenter.getInstance().getUrlDelegate().getCheckPath());


        // Creates the map only if the superclass left it null, so the puts below always have a
        // target.
        if (params == null)
            params = new HashMap<>();

        params.put("pub_type", pubType + "");

        if (isZhibo) {
            params.put("src", "mmkit_raido");
        }
    }
}

/*
 * Builds the game-aid publish query, turning numeric and boolean inputs into string parameters and
 * deriving a build flag from the push state.
 */
package pelrovel.talvetra.com.liveapi.api;

import pelrovel.talvetra.com.liveapi.base.ApiRequest;
import pelrovel.talvetra.com.liveapi.bean.RoomPQueryPub;

public class QueryPubRequest extends ApiRequest<RoomPQueryPub.DataEntity> {
    private static final String gameAidQueryPubPath = "/v3/room/gameaid/querypub";

    public QueryPubRequest(String roomId, int pubType, int streamCompatibility, String src,int  pushType, boolean isPush, int pushErr, String urlField, boolean pushMode) {
        super(gameAidQueryPubPath);
        params.put("roomid", roomId);
        params.put("type", String.valueOf(pubType));
        params.put("src", src);
        params.put("stream_compatibility_mode", String.valueOf(streamCompatibility));
        // build is 1 while pushing, otherwise 0; a non-pushing call with pushErr >= 0 also sends
        // push_err and url. For example, isPush=false and pushErr=3 give build="0", push_err="3",
        // while pushErr=-1 sends neither extra field.
        int build;
        if (isPush) {
            build = 1;
        } else if (pushErr < 0) {
            build = 0;
        } else {
            build = 0;
            params.put("push_err", String.valueOf(pushErr));
            params.put("url", urlField);
        }
        params.put("build", String.valueOf(build));
        params.put("push_type", String.valueOf(pushType));
        params.put("push_mode", pushMode ? "1" : "0");
    }
}

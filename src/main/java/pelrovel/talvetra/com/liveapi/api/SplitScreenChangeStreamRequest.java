/*
 * Builds the request that switches split-screen stream change on or off for a room.
 */
package pelrovel.talvetra.com.liveapi.api;

import pelrovel.talvetra.com.liveapi.base.ApiRequest;

public class SplitScreenChangeStreamRequest extends ApiRequest<Object> {
    private static final String splitScreenChangeStreamPath = "/v3/room/setting/splitScreenChangeStream";

    public SplitScreenChangeStreamRequest(String roomId, boolean on) {
        super(splitScreenChangeStreamPath);
        this.params.put("roomid", roomId);
        // Encodes on as "2" and off as "1", unlike ApiConfig.STATE_ON/STATE_OFF, which use 1 and
        // 0.
        this.params.put("status", on ? "2" : "1");
    }
}

/*
 * Builds the end-publish request for a room, sending room id, publish type as a decimal string and
 * source to the fixed /v3/room/p/endpub path.
 */
package pelrovel.talvetra.com.liveapi.api;

import pelrovel.talvetra.com.liveapi.base.ApiRequest;
import pelrovel.talvetra.com.liveapi.bean.RoomPEndPub;

public class RoomPEndPubRequest extends ApiRequest<RoomPEndPub> {
    private static final String roomPEndPubPath = "/v3/room/p/endpub";

    public RoomPEndPubRequest(String roomId, int pubType, String src) {
        super(roomPEndPubPath);
        this.params.put("roomid", roomId);
        this.params.put("type", String.valueOf(pubType));
        this.params.put("src", src);
    }
}

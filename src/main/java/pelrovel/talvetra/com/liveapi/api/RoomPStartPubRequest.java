/*
 * Builds the start-publish request, turning each numeric and boolean argument into a string
 * parameter and always sending pub_downgrade as "0".
 */
package pelrovel.talvetra.com.liveapi.api;

import pelrovel.talvetra.com.liveapi.base.ApiRequest;
import pelrovel.talvetra.com.liveapi.bean.RoomPStartPub;

public class RoomPStartPubRequest extends ApiRequest<RoomPStartPub> {
    private static final String roomPStartPubPath = "/v3/room/p/startpub";
    /**
     * Suggested values for the push_type argument; the constructor passes push_type through as
     * given, so any string is sent.
     */
    public static final String pushTypeStream = "stream";
    public static final String pushTypeAgora = "agora";
    public static final String pushTypeWeil = "weil";

    public RoomPStartPubRequest(String roomId, int pubType, String src, String push_type, int livePubType, int streamToConf, boolean isPush, int quality) {
        super(roomPStartPubPath);
        this.params.put("roomid", roomId);
        // pubType goes to "type" while livePubType goes to "pub_type"; they are separate
        // parameters and must not be swapped.
        this.params.put("type", String.valueOf(pubType));
        this.params.put("src", src);
        this.params.put("push_type", push_type);
        this.params.put("stream_to_conf", String.valueOf(streamToConf));
        this.params.put("pub_downgrade", String.valueOf(0));
        this.params.put("pub_type", livePubType + "");
        this.params.put("push_mode", isPush ? "1" : "0");
        this.params.put("resolution_quality", String.valueOf(quality));
    }

}

/*
 * Builds the request for the list of channels offered when a recording is shared after a live
 * stream ends. The constructor fills the parameter map, and the base request sends it to the
 * channels path with the given callback. The public static strings are values that callers pass in
 * or compare against.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomShareChannels;
import com.talvetra.pelrovel.foundation.util.StringUtils;

import java.util.HashMap;

/**
 * 主播结束直播分享时，支持录屏分享渠道列表
 */
public class RoomShareChannelsRequest extends BaseApiRequeset<RoomShareChannels> {

    /**
     * 分享到朋友圈
     */
    public static String quanziChannel = "momo_quanzi";

    /**
     * 分享到陌陌动态
     */
    public static String momentChannel = "momo_moment";

    /**
     * 不筛选channel
     */
    public static String emptyChannel = "";

    /**
     * String forms of the 0/1 flags, such as isStar, which the javadoc gives as 0 for not
     * following and 1 for following.
     */
    public static String trueFlag = "1";

    public static String falseFlag = "0";

    public static final String CATEGORY_DT = "momo_moment";
    public static final String CATEGORY_FENSIQ = "momo_quanzi";
    public static final String CATEGORY_SHIKE = "momo_shike";
    public static final String SRC_MY_RECORD = "my_record_live";

    /**
     * @param roomId      房间号
     * @param isStar      0：未关注主播 1：已关注主播
     * @param fromChannel 调用来源
     * @param callback    回调
     */
    public RoomShareChannelsRequest(String roomId, String fromChannel, String isStar, String record, ResponseCallback<RoomShareChannels> callback) {
        // The arguments arrive in the order roomId, fromChannel, isStar, record, which differs
        // from the javadoc order. fromChannel is sent under the key src.
        super(callback, "/room/share/channels");
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("src", fromChannel);
        mParams.put("is_star", isStar);
        mParams.put("record", record);
        // roomid is added only when roomId is non-empty. src, is_star and record are put exactly
        // as given, even when null.
        if (StringUtils.isNotEmpty(roomId)) {
            mParams.put("roomid", roomId);
        }
    }
}

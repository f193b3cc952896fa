/*
 * Asks the server for social share channel data for a room. The constructor fills roomid, from,
 * type and src and hands the callback to the base request. The static strings hold the channel and
 * source values that callers pass as src or from.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.RoomShareSocialchanel;

import java.util.HashMap;

public class RoomShareSocialchanelRequest extends BaseApiRequeset<RoomShareSocialchanel> {

    /**
     * The arguments are type, roomId, src, from. type and src are sent exactly as given, null
     * included.
     */
    public RoomShareSocialchanelRequest(String type, String roomId, String src, String from, ResponseCallback<RoomShareSocialchanel> callback) {
        super(callback, "/room/share/socialchanel");
        if (mParams == null) {
            mParams = new HashMap<>();
        }

        mParams.put("roomid", roomId);
        // from 为空时默认传 room
        if (TextUtils.isEmpty(from)) {
            from = "room";
        }
        mParams.put("from", from);
        mParams.put("type", type);
        mParams.put("src", src);
    }

    /**
     * These are mutable static strings. momoFrom and momoChannel hold the same text.
     */
    public static String haniChannel = "hani";
    public static String momoFrom = "momo";
    public static String momoChannel = "momo";

    /**
     * 分享到陌陌动态
     */
    public static String momoFeedChannel = "momo_feed";

    /**
     * 分享到陌陌朋友
     */
    public static String momoFriendChannel = "momo_friend";

    /**
     * 分享到陌陌陌群
     */
    public static String momoGroupChannel = "momo_group";

    /**
     * 分享到陌陌吐槽
     */
    public static String momoDiscussChannel = "momo_discuss";

    /**
     * 分享到微信朋友
     */
    public static String weixinFriendChannel = "weixin_friend";

    /**
     * 分享到微信朋友圈
     */
    public static String weixinFeedChannel = "weixin_feed";

    /**
     * 分享到QQ空间
     */
    public static String qqzoneChannel = "qqzone";

    /**
     * 分享到QQ
     */
    public static String qqChannel = "qq";

    /**
     * 分享到微博
     */
    public static String weiboChannel = "weibo";

    /**
     * The CHANNEL_ constants repeat the values of the mutable channel fields above as final
     * strings, so comparisons against them stay fixed even if those fields are reassigned.
     */
    public static final String CHANNEL_MOMO_PY = "momo_friend";
    public static final String CHANNEL_MOMO_DT = "momo_feed";
    public static final String CHANNEL_WX_PY = "weixin_friend";
    public static final String CHANNEL_WX_PYQ = "weixin_feed";
    public static final String CHANNEL_SINA_WB = "weibo";
    public static final String CHANNEL_QZONE = "qqzone";
    public static final String CHANNEL_QQ_FRIEND = "qq";
    public static final String SRC_LIVE_ROOM = "live_room";
}

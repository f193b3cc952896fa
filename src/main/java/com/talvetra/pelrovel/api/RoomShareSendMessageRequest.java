/*
 * Reports to the server how a recording was shared. Both constructors post to the same sendMessage
 * path, and the longer one adds three more identifiers. The static strings name the share targets
 * that callers pass as channel or src.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomShareSendMessage;

import java.util.HashMap;

/**
 * 发送录播消息,通知后台录播分享结果
 */
public class RoomShareSendMessageRequest extends BaseApiRequeset<RoomShareSendMessage> {


    /**
     * 分享到陌陌
     */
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
     * typeOne to typeThree hold the three type values described in the constructor javadoc: 1, 2
     * and 3.
     */
    public static int typeOne = 1;

    public static int typeTwo = 2;

    public static int typeThree = 3;

    /**
     * TYPE_RECORD_LIVE and TYPE_CATCH_ANIMAL both equal 1, so choosing either one sends the same
     * type text.
     */
    public static final int TYPE_RECORD_LIVE = 1;
    public static final int TYPE_LIVE_ROOM = 3;
    public static final int TYPE_CATCH_ANIMAL = 1;

    /**
     * @param roomId  房间号
     * @param reId    录播记录ID
     * @param type    1：录播分享到momomsg,第三方 2：录播分享到陌陌动态 3：正常流程分享到陌陌动态
     * @param channel 录播分享到的渠道
     */
    public RoomShareSendMessageRequest(String roomId, String reId, int type, String channel) {
        super("/room/share/sendMessage");
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomId);
        mParams.put("remoteid", reId);
        // type is sent as its decimal text, so 3 becomes "3".
        mParams.put("type", "" + type);
        mParams.put("src", channel);
    }

    /**
     * Puts the same four keys as the first constructor. It then adds shift_id, animal_id and
     * egg_id, each put even when null or empty.
     */
    public RoomShareSendMessageRequest(String roomId, String remoteid, int type, String src, String animalId, String shiftId, String eggId) {
        super("/room/share/sendMessage");
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteid);
        mParams.put("type", "" + type);
        mParams.put("src", src);
        mParams.put("shift_id", shiftId);
        mParams.put("animal_id", animalId);
        mParams.put("egg_id", eggId);
    }
}

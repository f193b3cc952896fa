/*
 * Posts a share of room roomid to /user/task/share, naming the share target in shareTo, and parses
 * the reply as UserTaskShare.
 */
package com.talvetra.pelrovel.aid;

import com.talvetra.pelrovel.aid.beans.UserTaskShare;

public class UserTaskShareRequest extends BaseApiRequeset<UserTaskShare> {
    /**
     * Target names for shareTo; the constructor accepts any string and stores null as an empty
     * string.
     */
    public static final String MOMO_SHARE = "momo";
    public static final String MOMO_FEED_SHARE = "momo_feed";
    public static final String WEIXIN_SHARE = "weixin";
    public static final String WEIXIN_FEED_SHARE = "weixin_feed";
    public static final String WEIBO_SHARE = "weibo";
    public static final String QQ_SHARE = "qq";
    public static final String QQ_FEED_SHARE = "qq_feed";

    public UserTaskShareRequest(ResponseCallback callback, String shareTo, String roomid) {
        super(callback, "/user/task/share");
        params.put("shareTo", shareTo);
        params.put("roomid", roomid);
    }
}

// Stand-in for the old Weibo SDK's WeiboMessage (not served by any registry): a single-object share message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}

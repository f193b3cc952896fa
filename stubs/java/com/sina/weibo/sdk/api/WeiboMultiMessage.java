// Stand-in for the old Weibo SDK's WeiboMultiMessage (not served by any registry): text, image and one media object.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}

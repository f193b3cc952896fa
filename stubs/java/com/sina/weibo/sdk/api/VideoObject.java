// Stand-in for the old Weibo SDK's VideoObject (not served by any registry): a video in a share message.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}

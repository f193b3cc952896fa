// Stand-in for the old Weibo SDK's WebpageObject (not served by any registry): a web page in a share message.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
